/*
 * Lists the left-swipe rules of the currently displayed account, and each row shows an email
 * address, a folder name and a delete button. The adapter fetches the rules from the shared
 * RulesManager when it is created. A row's delete click goes back to the adapter through
 * OnLeftSwipeRuleViewListener, and the adapter removes the rule, fetches the list again and
 * refreshes the ListView.
 */
package com.draderix.pro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.helper.RulesManager;
import com.draderix.pro.helper.RulesManager.LeftSwipeRule;

import java.util.ArrayList;

public class LeftSwipeRuleActivity extends Activity {
	private ListView mListView;
	private LeftSwipeRuleAdapter mAdapter;
	
	/**
	 * Opens the screen from the given context; no extras are needed because the adapter reads the
	 * displayed account itself.
	 */
	public static void show(Context context) {
		context.startActivity(new Intent(context, LeftSwipeRuleActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.left_swipe_rule);
		
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new LeftSwipeRuleAdapter(this);
		mListView.setAdapter(mAdapter);
	}
	
	private static class LeftSwipeRuleAdapter extends BaseAdapter implements OnLeftSwipeRuleViewListener {
		private Context mContext;
		private ArrayList<LeftSwipeRule> mValues;
		private Account mAccount;
		
		public LeftSwipeRuleAdapter(Context context) {
			mContext = context;
			
			// Read only once, so the list stays tied to the account displayed when the screen
			// opened, and deletions reload rules for that same account.
			mAccount = Preferences.getPreferences(context).getDisplayedAccount();
			mValues = RulesManager.getSharedManager().getLeftSwipeRules(context, mAccount.getUuid());
		}
		
		@Override
		public int getCount() {
			return mValues.size();
		}

		@Override
		public LeftSwipeRule getItem(int index) {
			return mValues.get(index);
		}

		@Override
		public long getItemId(int position) {
			// Rows carry no stable id; every position returns 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and rebound to the rule at this position; the cast holds
			// because this adapter creates only LeftSwipeRuleView rows.
			LeftSwipeRuleView view = (LeftSwipeRuleView) convertView;
			
			if(view == null)
				view = new LeftSwipeRuleView(mContext, this);
			
			view.setRule(mValues.get(position));
			
			return view;
		}

		@Override
		public void onRuleDeleteClick(LeftSwipeRule rule) {
			// After removal the list is fetched again rather than edited in place, so the display
			// matches what RulesManager now holds.
			RulesManager.getSharedManager().removeLeftSwipeRule(mContext, rule);
			
			mValues = RulesManager.getSharedManager().getLeftSwipeRules(mContext, mAccount.getUuid());
			
			notifyDataSetChanged();
		}
		
	}
	
	private static class LeftSwipeRuleView extends RelativeLayout {
		private TextView mEmailAddressTextView;
		private TextView mFolderTextView;
		protected Button mDeleteButton;
		private LeftSwipeRule mRule;
		private OnLeftSwipeRuleViewListener mListener;
		private Context mContext;
		
		public LeftSwipeRuleView(Context context, OnLeftSwipeRuleViewListener listener) {
			super(context);
			
			mContext = context;
			mListener = listener;
			
			LayoutInflater.from(context).inflate(R.layout.item_left_swipe_rule, this);
			
			mEmailAddressTextView = (TextView) findViewById(R.id.item_left_swipe_email_text_view);
			mFolderTextView = (TextView) findViewById(R.id.item_left_swipe_folder_text_view);
			mDeleteButton = (Button) findViewById(R.id.item_left_swipe_delete_button);
		}		
		
		/**
		 * Called on each bind, including when a recycled row is reused for another rule.
		 */
		public void setRule(LeftSwipeRule rule) {
			mRule = rule;
			
			updateView();
		}
		
		private void updateView() {
			if(mRule == null)
				return;
			
			mEmailAddressTextView.setText(mRule.getEmailAddress());
			mFolderTextView.setText(mRule.getFolderName());
			// A new listener is set on each bind; it reads mRule when clicked, so it reports the
			// rule currently bound to this row.
			mDeleteButton.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mListener != null)
						mListener.onRuleDeleteClick(mRule);
				}
			});
		}
	}
	
	/**
	 * Callback from a row to its adapter, so rows never call RulesManager themselves.
	 */
	private interface OnLeftSwipeRuleViewListener {
		public void onRuleDeleteClick(LeftSwipeRule rule);
	}
}
