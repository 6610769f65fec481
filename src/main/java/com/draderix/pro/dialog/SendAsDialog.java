/*
 * Shows a top-anchored dialog listing send-as choices: one row per account plus one row per extra
 * identity of the default account. Builder.create inflates the layout, hands the stored listener
 * to the dialog, wires row taps and an optional plus button, then calls updateList, which builds
 * SendAsItems and installs a fresh SendAsAdapter. A row tap reports the item and dismisses; the
 * delete button, shown only on alternate-identity rows, reports the item without dismissing, and
 * updateList can be called again to rebuild the rows.
 */
package com.draderix.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.Identity;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;

import java.util.ArrayList;
import java.util.List;

public class SendAsDialog extends Dialog {
	ListView listView;
	/**
	 * Copied from the Builder in create and passed to every adapter that updateList builds.
	 */
	private OnSendAsItemClickListener onItemClickListener;
	
	public SendAsDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public SendAsDialog(Context context) {		
		super(context);
	}
	
	/**
	 * Each account row gets identity position 0 and the label "account (name)". For the default
	 * account, identities from index 1 onward become alternate rows whose position is their index;
	 * for example three identities add two rows with positions 1 and 2. Index 0 is left out, as
	 * the account rows already carry position 0. Requires listView, which only create assigns.
	 */
	public void updateList(Context context) {
		Account[] accounts = Preferences.getPreferences(context).getAccounts();		
		Account defaultAccount = Preferences.getPreferences(context).getDefaultAccount();
		
		ArrayList<SendAsItem> itemList = new ArrayList<SendAsItem>();
		
		for (int i = 0; i < accounts.length; i++) {
			String displayName = accounts[i].toString()+" ("+accounts[i].getName()+")";
			itemList.add(new SendAsItem(accounts[i], 0, displayName, false));
		}
		
		List<Identity> identities = defaultAccount.getIdentities();
		if (identities.size() > 1) {
			for (int i = 1; i < identities.size(); i++) {
				Identity identity = identities.get(i);
				String displayName = defaultAccount.toString()+" ("+identity.getName()+")";
				itemList.add(new SendAsItem(defaultAccount, i, displayName, true));
			}			
		} 
				
		// A new adapter replaces the old one on every call, so the list reflects the accounts and
		// identities as they are now.
		listView.setAdapter(new SendAsAdapter(context, itemList, onItemClickListener));
	}
	
	/**
	 * Binds SendAsItems to rows and forwards delete taps to the listener given at construction.
	 */
	public static class SendAsAdapter extends BaseAdapter {		
		private ArrayList<SendAsItem> items;
		private Context context;
		private OnSendAsItemClickListener onItemClickListener;
		
		public SendAsAdapter(Context context, ArrayList<SendAsItem> items, OnSendAsItemClickListener listener) {
			this.context = context;
			this.items = items;
			this.onItemClickListener = listener;
		}		
						
		public int getCount() {
			return items.size();
		}

		public SendAsItem getItem(int pos) {
			return items.get(pos);
		}

		/**
		 * Every row reports id 0; the item itself is read through getItemAtPosition instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Alternate-identity rows show orange text and a visible delete button; other rows show
		 * gray text and an INVISIBLE button, which keeps its space so labels stay aligned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	    	
				convertView = inflater.inflate(R.layout.item_send_as_dialog, null);
			}	    			
			
			final SendAsItem item = items.get(position);
			TextView textView = (TextView)convertView.findViewById(R.id.text);
			textView.setText(item.displayName);
			
			ImageButton deleteButton = (ImageButton)convertView.findViewById(R.id.delete_button);
			if (item.isAlternateIdentity) {
				textView.setTextColor(context.getResources().getColor(R.color.orange_like));
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				textView.setTextColor(context.getResources().getColor(R.color.light_gray));
				deleteButton.setVisibility(View.INVISIBLE);
			}
			// The click listener is reset on every bind because a recycled row would otherwise
			// still report the item it showed before.
			deleteButton.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onSendAsItemDeleteClick(item);
					}
				}
			});
			
			return convertView;
		}
	}

	public static class Builder {		
		private Context context;
		private OnSendAsItemClickListener onItemClickListener;
		private View.OnClickListener onPlusClickListener;
		
		public Builder(Context context) {
			this.context = context;
		}
				
		/**
		 * Setters return the builder for chaining and must be called before create, which copies
		 * their values.
		 */
		public Builder setOnItemClickListener(OnSendAsItemClickListener listener) {
			onItemClickListener = listener;
			return this;
		}
		
		public Builder setOnPlusClickListener(View.OnClickListener listener) {
			onPlusClickListener = listener;
			return this;
		}
		
		public SendAsDialog create() {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			final SendAsDialog dialog = new SendAsDialog(context, R.style.Dialog);
			
			View layout = inflater.inflate(R.layout.dialog_send_as, null);			
			// Added with full width and content height instead of replacing the content view.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						
			final ListView listView = (ListView)layout.findViewById(R.id.list_view);
			dialog.listView = listView;		
			dialog.onItemClickListener = onItemClickListener;
						
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Without a listener a tap does nothing and the dialog stays open; with one, the
				// tapped item is reported first and the dialog is dismissed afterwards.
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (onItemClickListener != null) {
						onItemClickListener.onSendAsItemClick((SendAsItem)listView.getItemAtPosition(position));
						dialog.dismiss();
					}
				}				
			});	
			
			// Without a plus listener the plus button gets no handler.
			if (onPlusClickListener != null) {
				layout.findViewById(R.id.plus_button).setOnClickListener(onPlusClickListener);
			}
			
			dialog.updateList(context);
			
			// Shows the window at the top over a transparent background, so only the inflated
			// layout is visible.
			dialog.getWindow().setGravity(Gravity.TOP);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
			
			return dialog;
		}
	}
	
	/**
	 * One row's data: the account to send as, the index into that account's identities (0 for
	 * account rows), the label, and whether it is a deletable alternate identity.
	 */
	public static class SendAsItem {
		public Account account;
		public int identityPosition;
		public String displayName;
		public boolean isAlternateIdentity;
		
		public SendAsItem(Account account, int identityPosition, String displayName, boolean isAlternateIdentity) {
			this.account = account;
			this.identityPosition = identityPosition;
			this.displayName = displayName;
			this.isAlternateIdentity = isAlternateIdentity;
		}
	}
	
	/**
	 * Receives row taps and delete taps; both carry the SendAsItem of the row.
	 */
	public interface OnSendAsItemClickListener {
		public void onSendAsItemClick(SendAsItem item);
		public void onSendAsItemDeleteClick(SendAsItem item);
	}
}
