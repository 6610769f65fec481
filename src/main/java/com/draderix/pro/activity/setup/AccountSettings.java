package com.draderix.pro.activity.setup;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draderix.pro.Account;
import com.draderix.pro.ColorPicker;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.activity.LeftSwipeRuleActivity;
import com.draderix.pro.activity.MessageListColorThemes;
import com.draderix.pro.activity.SpamRuleActivity;
import com.draderix.pro.theme.ThemeManager;
import com.nostra13.example.universalimageloader.Constants;

/**
 * Settings hub of one account: message-list colours, left-swipe rules, blocked senders, font
 * colour and app settings.
 */
public class AccountSettings extends ListActivity {
    private static final String EXTRA_ACCOUNT = "account";
    private static final int REQUEST_FONT_COLOR = 1;

    private Account mAccount;

    public static void actionSettings(Context context, Account account) {
        Intent i = new Intent(context, AccountSettings.class);
        i.putExtra(EXTRA_ACCOUNT, account.getUuid());
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        setTitle(mAccount.getDescription());
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.home_account_settings_rows)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        switch (position) {
            case 0:
                Intent colors = new Intent(this, MessageListColorThemes.class);
                colors.putExtra("accountUuids", mAccount.getUuid());
                startActivity(colors);
                break;
            case 1:
                LeftSwipeRuleActivity.show(this);
                break;
            case 2:
                SpamRuleActivity.show(this);
                break;
            case 3:
                Intent picker = new Intent(this, ColorPicker.class);
                picker.putExtra(Constants.Extra.ACTIVITY_SELECTED_COLOR, ThemeManager.getSharedManager(this).getFontColor(this));
                startActivityForResult(picker, REQUEST_FONT_COLOR);
                break;
            default:
                WindroidPreferences.actionPrefs(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FONT_COLOR && resultCode == RESULT_OK) {
            ThemeManager.getSharedManager(this).saveFontColor(this, data.getStringExtra("MESSAGE"));
        }
    }
}
