/*
 * Lists the spam rules of the currently displayed account and lets the user delete them one at a
 * time. SpamRuleAdapter loads the rules from the shared RulesManager using that account's UUID and
 * binds each rule to a SpamRuleView row. Each row's delete button reports back to the adapter
 * through OnSpamRuleViewListener. On a delete, the adapter asks the manager to remove the rule,
 * reloads the whole list from the manager and notifies the ListView, which then redraws.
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

import java.util.ArrayList;

public class SpamRuleActivity extends Activity {

    private ListView mListView;
    private SpamRuleAdapter mAdapter;

    public static void show(Context context) {
        Intent intent = new Intent(context, SpamRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This has to come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spam_rule);

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new SpamRuleAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private interface OnSpamRuleViewListener {
        public void onRuleDeleteClick(RulesManager.SpamRule rule);
    }

    private static class SpamRuleView extends RelativeLayout {

        private Context mContext;
        private RulesManager.SpamRule mRule;
        private TextView mEmailAddressTextView;
        protected Button mDeleteButton;
        private OnSpamRuleViewListener mListener;

        public SpamRuleView(Context context, OnSpamRuleViewListener listener) {
            super(context);
            mContext = context;
            mListener = listener;
            // The row layout is inflated into this view itself. The folder label in that layout is
            // hidden, so only the email address is shown.
            LayoutInflater.from(context).inflate(R.layout.item_left_swipe_rule, this);
            mEmailAddressTextView = (TextView) findViewById(R.id.item_left_swipe_email_text_view);
            mDeleteButton = (Button) findViewById(R.id.item_left_swipe_delete_button);
            findViewById(R.id.item_left_swipe_folder_text_view).setVisibility(View.GONE);
        }

        public void setRule(RulesManager.SpamRule rule) {
            mRule = rule;
            updateView();
        }

        private void updateView() {
            if (mRule != null) {
                mEmailAddressTextView.setText(mRule.getEmailAddress());
                // A new click listener is attached on every bind. The callback reads mRule at
                // click time, so a recycled row deletes the rule it currently shows.
                mDeleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onRuleDeleteClick(mRule);
                        }
                    }
                });
            }
        }
    }

    private static class SpamRuleAdapter extends BaseAdapter implements OnSpamRuleViewListener {

        private Context mContext;
        private ArrayList<RulesManager.SpamRule> mValues;
        private Account mAccount;

        public SpamRuleAdapter(Context context) {
            mContext = context;
            // The account is captured once here. Deletes later reload the rules for this same
            // UUID, even if the displayed account changes.
            mAccount = Preferences.getPreferences(context).getDisplayedAccount();
            mValues = RulesManager.getSharedManager().getSpamRules(context, mAccount.getUuid());
        }

        @Override
        public int getCount() {
            return mValues.size();
        }

        @Override
        public RulesManager.SpamRule getItem(int i) {
            return mValues.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so item ids cannot tell the rules apart.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // The cast holds because this adapter only ever returns SpamRuleView rows for
            // recycling.
            SpamRuleView ruleView = (SpamRuleView) view;
            if (ruleView == null) {
                ruleView = new SpamRuleView(mContext, this);
            }
            ruleView.setRule(mValues.get(i));
            return ruleView;
        }

        @Override
        public void onRuleDeleteClick(RulesManager.SpamRule rule) {
            RulesManager.getSharedManager().removeSpamRule(mContext, rule);
            // The list is re-read from the manager rather than edited locally, so the rows match
            // what the manager holds after the removal.
            mValues = RulesManager.getSharedManager().getSpamRules(mContext, mAccount.getUuid());
            notifyDataSetChanged();
        }
    }
}
