/*
 * Shows a bottom-anchored dialog with a title, a list of strings with optional per-row icons, and
 * a cancel button. Builder.create inflates the layout, sets the title, installs a DialogAdapter
 * over the given lists and makes cancel dismiss; handling taps on rows is left to the caller
 * through setOnItemClickListener.
 */
package com.draderix.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.pro.R;

import java.util.ArrayList;

public class ListDialog extends Dialog {
	/**
	 * Assigned only by Builder.create, so setOnItemClickListener needs a dialog obtained from
	 * create.
	 */
	ListView listView;
	
	public ListDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public ListDialog(Context context) {		
		super(context);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * When icons are given, getView indexes them by row position, so the icon list must be at
	 * least as long as items.
	 */
	public static class DialogAdapter extends BaseAdapter {		
		private ArrayList<String> items;
		private ArrayList<Integer> icons;
		private Context context;
		
		public DialogAdapter(Context context, ArrayList<Integer> icons, ArrayList<String> items) {
			this.context = context;
			this.items = items;
			this.icons = icons;
		}		
		
		/**
		 * Leaves icons null, so every row hides its icon view.
		 */
		public DialogAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			this.items = items;
		}
						
		public int getCount() {
			return items.size();
		}

		public String getItem(int pos) {
			return items.get(pos);
		}

		/**
		 * Every row reports id 0; callers work from the position instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled, so icon visibility is set on each bind rather than only when
		 * inflating.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	    	
				convertView = inflater.inflate(R.layout.item_list_dialog, null);
			}	    			
			TextView textView = (TextView)convertView.findViewById(R.id.text);
			textView.setText(items.get(position));
			
			ImageView iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
			if (icons != null) {
				iconView.setImageResource(icons.get(position));
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.GONE);
			}			
			return convertView;
		}	
	}
	
	public static class Builder {		
		private Context context;
		
		public Builder(Context context) {
			this.context = context;
		}
				
		public ListDialog create(String title, ArrayList<String> values) {
			return create(title, values, null);
		}
		
		public ListDialog create(String title, ArrayList<String> values, ArrayList<Integer> icons) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			final ListDialog dialog = new ListDialog(context, R.style.BottomDialog);

			View layout = inflater.inflate(R.layout.dialog_list, null);
			dialog.setContentView(layout);

			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
			((TextView)layout.findViewById(R.id.title)).setText(title);

			ListView listView = (ListView)layout.findViewById(R.id.list_view);
			dialog.listView = listView;			
			listView.setAdapter(new DialogAdapter(context, icons, values));
			// Looked up through the dialog, which works because the layout became its content view
			// earlier.
			dialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					dialog.dismiss();	
				}
			});						
			
			return dialog;
		}
		
	}
}
