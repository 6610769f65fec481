package com.draderix.pro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.MessageContactHelper;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.theme.ThemeManager;

/**
 * The launcher: the home screen with the Inbox, Folders and Favorites shortcuts of the displayed
 * account and the drawer. Device contacts are imported on a worker thread while it is shown.
 */
public class Accounts extends K9Activity {
    /** Read by MessageContactHelper to show the import progress. */
    public ProgressBar progBar;
    private MessageContactHelper mContactHelper;
    private TextView mAccountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounts);
        progBar = (ProgressBar) findViewById(R.id.progBar);
        mAccountText = (TextView) findViewById(R.id.home_account_text_view);

        initMenu();

        findViewById(R.id.inbox_text_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Account account = Preferences.getPreferences(Accounts.this).getDisplayedAccount();
                if (account != null) {
                    MessageList.actionHandleFolder(Accounts.this, account, account.getInboxFolderName());
                }
            }
        });
        findViewById(R.id.folders_text_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Account account = Preferences.getPreferences(Accounts.this).getDisplayedAccount();
                if (account != null) {
                    FolderList.actionHandleAccount(Accounts.this, account);
                }
            }
        });
        findViewById(R.id.favorites_text_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageList.actionHandle(Accounts.this, getString(R.string.text_accounts_favorites),
                        mMenuView.getUnreadAccount(), true);
            }
        });

        mContactHelper = new MessageContactHelper(this);
        new Thread(new Runnable() {
            public void run() {
                mContactHelper.populateContacts();
                runOnUiThread(new Runnable() {
                    public void run() {
                        progBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Back from ThemeList or account setup, the theme and the displayed account may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyCurrentTheme();
        onDisplayedAccountChanged(Preferences.getPreferences(this).getDisplayedAccount());
    }

    @Override
    protected void applyCurrentTheme() {
        ThemeManager themeManager = ThemeManager.getSharedManager(this);
        View root = findViewById(R.id.drawer_layout);
        themeManager.applyTheme(this);
        themeManager.applyThemeOnAccountsBottomApps(root);
        themeManager.applyThemeOnAccountsBottomMenu(root);
    }

    @Override
    protected void onDisplayedAccountChanged(Account account) {
        mAccountText.setText(account != null ? account.getDescription() : null);
    }

    @Override
    protected void onDestroy() {
        mContactHelper.cancelLoadContacts();
        super.onDestroy();
    }
}
