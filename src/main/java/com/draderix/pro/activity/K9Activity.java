package com.draderix.pro.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.draderix.pro.Account;
import com.draderix.pro.MenuView;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.SearchAccount;
import com.draderix.pro.Windroid;

/**
 * Base of the screens that show the navigation drawer. A screen whose layout has a DrawerLayout
 * root (drawer_layout) including drawer_menu and a topbar_slidingmenu button calls initMenu()
 * after setContentView.
 */
public class K9Activity extends Activity {
    protected MenuView mMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when views are built.
        setTheme(Windroid.getK9Theme());
        super.onCreate(savedInstanceState);
    }

    protected void initMenu() {
        mMenuView = new MenuView(this);
        mMenuView.init(findViewById(R.id.drawer_layout));
        mMenuView.setupAccountViews();
        SearchAccount favorites = new SearchAccount(this, false, null, null);
        favorites.setDescription(getString(R.string.text_accounts_favorites));
        mMenuView.setUnreadAccount(favorites);
        mMenuView.setCallback(new MenuView.MenuViewListener() {
            public void onAccountSelected(Account account) {
                Preferences.getPreferences(K9Activity.this).setDisplayedAccount(account);
                onDisplayedAccountChanged(account);
            }

            public void onDeleteAccount(Account account) {
                confirmDeleteAccount(account);
            }

            public void onMenuOpen() {
            }

            public void onMenuclose() {
                // Light and Dark close the drawer without starting a screen.
                applyCurrentTheme();
            }
        });
        findViewById(R.id.topbar_slidingmenu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mMenuView.toggleMenu();
            }
        });
    }

    /**
     * Called when the drawer has closed; screens that ThemeManager themes apply the current theme
     * again, as onCreate does.
     */
    protected void applyCurrentTheme() {
    }

    /**
     * Called when the drawer changes the displayed account; screens override it to show it.
     */
    protected void onDisplayedAccountChanged(Account account) {
    }

    private void confirmDeleteAccount(final Account account) {
        new AlertDialog.Builder(this).setTitle(R.string.home_delete_account)
                .setMessage(account.getDescription())
                .setPositiveButton(R.string.home_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences prefs = Preferences.getPreferences(K9Activity.this);
                        prefs.deleteAccount(account);
                        // setupAccountViews refills the drawer's account list.
                        mMenuView.setupAccountViews();
                        onDisplayedAccountChanged(prefs.getDisplayedAccount());
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
