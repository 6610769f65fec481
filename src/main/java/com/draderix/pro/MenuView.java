/*
 * Drives a left-side navigation drawer: it binds the drawer's rows to screens of the app, shows
 * the account list, and remembers which of three collapsible sections are open. init must run
 * first, because it stores the DrawerLayout that setupAccountViews searches. setupAccountViews in
 * turn assigns the account grid that openAccountsList fills, once 200 ms after setup and again
 * each time the drawer opens. Rows that open a screen close the drawer and post the launch 200 ms
 * later on a Handler. Account taps, long presses and drawer open/close are reported through the
 * MenuViewListener set with setCallback.
 */
package com.draderix.pro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draderix.pro.activity.FolderList;
import com.draderix.pro.activity.MessageList;
import com.draderix.pro.activity.ThemeList;
import com.draderix.pro.activity.help.HelpList;
import com.draderix.pro.activity.setup.AccountSettings;
import com.draderix.pro.activity.setup.AccountSetupAccount;
import com.draderix.pro.adapter.AccountArrayAdapter;
import com.draderix.pro.billing.BillingManager;
import com.draderix.pro.controller.MessagingController;
import com.draderix.pro.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuView {
    private GridView mAccountsListView = null;
    private DrawerLayout mDrawerLayout = null;
    /**
     * Receives the drawer and account events. Each use is null-checked, so the menu works without
     * a listener, but the account-list refresh on drawer open then does not run.
     */
    private MenuViewListener mCallback = null;

    private Context context = null;

    private ImageView ivDropDown1;
    private ImageView ivDropDown2;
    private ImageView ivDropDown3;
    /**
     * Preferences file "menu" holding the keys expc1, expc2 and expc3. Each key stores true while
     * its section is shown.
     */
    SharedPreferences sharedPreferences;

    /**
     * Search account opened by the favorites row. It stays null until setUnreadAccount is called,
     * and while it is null that row only closes the drawer.
     */
    private SearchAccount unreadAccount = null;
    private ActionBarDrawerToggle mDrawerToggle = null;



    private RelativeLayout rltDark = null;
    private RelativeLayout rltInbox = null;
    private RelativeLayout rltfavorites = null;
    private RelativeLayout rltSettings = null;
    private RelativeLayout rltHelp = null;


    /**
     * The context is cast to Activity for dialogs, transitions, billing and the drawer toggle, so
     * it must be an Activity.
     */
    public MenuView(Context c) {
        this.context = c;
    }

    /**
     * Events raised by the drawer: a tap on an account row, a long press on one, and the drawer
     * finishing its open or close.
     */
    public interface MenuViewListener {
        public void onAccountSelected(final Account account);
        public void onDeleteAccount(Account account);

        public void onMenuOpen();
        public void onMenuclose();

    }

    public SearchAccount getUnreadAccount() {
        return unreadAccount;
    }

    public void setUnreadAccount(SearchAccount unreadAccount) {
        this.unreadAccount = unreadAccount;
    }

    /**
     * Takes the drawer root view, wires the ActionBarDrawerToggle and the three section toggles,
     * and restores each section's stored visibility. It must be called before setupAccountViews,
     * and toggleMenu does nothing until it has run.
     */
    public void init(View view) {
        mDrawerLayout = (DrawerLayout) view;

        sharedPreferences = context.getSharedPreferences("menu", Context.MODE_PRIVATE);
        mDrawerToggle = new ActionBarDrawerToggle((Activity) context, mDrawerLayout, R.string.openDrawer, R.string
                .closeDrawer) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                if (mCallback != null)
                    mCallback.onMenuclose();
            }

            // Each time the drawer opens, the unread flags in the account list are refreshed, but
            // only when a callback is set.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if(mCallback != null) {
                    mCallback.onMenuOpen();
                    openAccountsList();
                }
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        rltDark = (RelativeLayout) view.findViewById(R.id.rlt_dark);
        rltInbox = (RelativeLayout) view.findViewById(R.id.rlt_u_inbox);
        rltfavorites = (RelativeLayout) view.findViewById(R.id.rlt_favorites);
        rltSettings = (RelativeLayout) view.findViewById(R.id.rlt_settings);
        rltHelp = (RelativeLayout) view.findViewById(R.id.rlt_help);

        ivDropDown1 = (ImageView) view.findViewById(R.id.iv_dropdown_1);
        ivDropDown2 = (ImageView) view.findViewById(R.id.iv_dropdown_2);
        ivDropDown3 = (ImageView) view.findViewById(R.id.iv_dropdown_3);

        // Each click swaps the arrow, flips the section's visibility and stores the inverse of the
        // old value. Trace: a stored true hides rltDark and stores false; the next click shows it
        // and stores true. The stored value therefore always matches whether the section is
        // visible.
        ivDropDown1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("expc1", true)) {
                    ivDropDown1.setImageResource(R.drawable.ic_action_collapse_arrow_100);

                    rltDark.setVisibility(View.GONE);

                } else {
                    ivDropDown1.setImageResource(R.drawable.ic_action_expand_arrow_100);
                    rltDark.setVisibility(View.VISIBLE);

                }
                sharedPreferences.edit().putBoolean("expc1", !sharedPreferences.getBoolean("expc1", true)).apply();


            }
        });


        // This is the same toggle for the second section, which covers the inbox and favorites
        // rows. Its default of false differs from the true used at start-up in init. Because init
        // writes the key before any click, this default is read only if the key is missing.
        ivDropDown2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("expc2", false)){
                    ivDropDown2.setImageResource(R.drawable.ic_action_collapse_arrow_100);
                    rltInbox.setVisibility(View.GONE);
                    rltfavorites.setVisibility(View.GONE);

                }
                else
                {
                    ivDropDown2.setImageResource(R.drawable.ic_action_expand_arrow_100);
                    rltInbox.setVisibility(View.VISIBLE);
                    rltfavorites.setVisibility(View.VISIBLE);

                }
                sharedPreferences.edit().putBoolean("expc2", !sharedPreferences.getBoolean("expc2", false)).apply();


            }
        });

        // This is the same toggle for the third section, which covers the settings and help rows.
        ivDropDown3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("expc3", true)){
                    ivDropDown3.setImageResource(R.drawable.ic_action_collapse_arrow_100);
                    rltSettings.setVisibility(View.GONE);
                    rltHelp.setVisibility(View.GONE);

                }
                else
                {
                    ivDropDown3.setImageResource(R.drawable.ic_action_expand_arrow_100);
                    rltSettings.setVisibility(View.VISIBLE);
                    rltHelp.setVisibility(View.VISIBLE);

                }
                sharedPreferences.edit().putBoolean("expc3", !sharedPreferences.getBoolean("expc3", true)).apply();

            }
        });

        // flip each stored state, then click to flip it back and apply it to the views

        sharedPreferences.edit().putBoolean("expc1",!sharedPreferences.getBoolean("expc1", true)).apply();
        // Trace with stored value s: the line above stores !s, and the click then sees !s, sets
        // the visibility to s and stores s again. On first run no key exists, so the defaults of
        // true give s = true and every section starts shown.
        ivDropDown1.performClick();

        sharedPreferences.edit().putBoolean("expc2",!sharedPreferences.getBoolean("expc2", true)).apply();
        ivDropDown2.performClick();

        sharedPreferences.edit().putBoolean("expc3",!sharedPreferences.getBoolean("expc3", true)).apply();
        ivDropDown3.performClick();



    }

    /**
     * Binds every drawer row, so mDrawerLayout from init must already be set. Rows that open a
     * screen close the drawer and post the launch 200 ms later, so the drawer starts closing
     * before the next activity appears.
     */
    public void setupAccountViews() {
        mAccountsListView = (GridView) mDrawerLayout.findViewById(R.id.accounts_list);
        mAccountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

                if (mCallback != null)
                    mCallback.onAccountSelected((Account) mAccountsListView.getItemAtPosition(position));
            }
        });
        // Returning true consumes the long press, so the plain click handler does not also fire
        // for it.
        mAccountsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
                // to call delete account
                if (mCallback != null)
                    mCallback.onDeleteAccount((Account) mAccountsListView.getItemAtPosition(position));
                return true;
            }
        });

        mDrawerLayout.findViewById(R.id.rlt_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the limit is reached, the drawer stays open and the unlock dialog is shown
                // instead of account setup.
                if (!isLimitReached()) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            AccountSetupAccount.actionNewAccount(context);
                            ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_frombottom, R.anim.zoom_out);

                        }
                    }, 200);
                } else {
                    showPurchaseDialog();
                }
            }
        });


        mDrawerLayout.findViewById(R.id.rlt_favorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Uses the field set by setUnreadAccount. The current MessageList
                        // instance, if any, is finished before the new one is started.
                        if (unreadAccount != null) {
                            // build intent to open message
                            if (MessageList.getCurrentCreatedInstance() != null)
                                MessageList.getCurrentCreatedInstance().finish();
                            MessageList.actionHandle(context, context.getString(R.string.text_accounts_favorites), unreadAccount, true);
                            ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_frombottom, R.anim.zoom_out);

                        }
                    }
                }, 200);
            }
        });


        mDrawerLayout.findViewById(R.id.rlt_u_inbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(context!=null) {
                            // Marks the unified inbox as the selected folder in MessageList's
                            // static field before it is opened.
                            MessageList.SELECTED_FOLDER = "UnifiedInbox";
                            // This is a fresh SearchAccount local to the runnable, not the
                            // unreadAccount field. onOpenAccount sees a SearchAccount and opens a
                            // MessageList titled with its description.
                            SearchAccount unreadAccount = new SearchAccount(context, false, null, null);
                            unreadAccount.setDescription(context.getString(R.string.integrated_inbox_title));
                            unreadAccount.setEmail(context.getString(R.string.integrated_inbox_detail));
                            if (unreadAccount != null) {
                                // build intent to open message
                                onOpenAccount(unreadAccount);
                                ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_frombottom, R.anim.zoom_out);
                            }
                        }



                    }
                }, 200);
            }
        });

        mDrawerLayout.findViewById(R.id.rlt_folders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open current account
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Opens the folder list of the account that Preferences reports as
                        // displayed. If there is no such account, nothing opens.
                        Account account = Preferences.getPreferences(context).getDisplayedAccount();
                        if (account != null) {
                            FolderList.actionHandleAccount((Activity) context, account, true);
                            ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_frombottom, R.anim.zoom_out);

                        }
                    }
                }, 200);
            }
        });

        mDrawerLayout.findViewById(R.id.rlt_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ThemeList.show(context);
                        ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_frombottom, R.anim.zoom_out);
                    }
                }, 200);
            }
        });

        mDrawerLayout.findViewById(R.id.rlt_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Settings need a displayed account, but the transition override below
                        // runs even when there is none.
                        Account account = Preferences.getPreferences(context).getDisplayedAccount();
                        if (account != null) {
                            AccountSettings.actionSettings(context, account);

                        }
                        ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_frombottom, R.anim.zoom_out);
                    }
                }, 200);

            }
        });

        mDrawerLayout.findViewById(R.id.rlt_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        HelpList.show(context);
                        ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_frombottom, R.anim.zoom_out);
                    }
                }, 200);
            }
        });



        mDrawerLayout.findViewById(R.id.rlt_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The light and dark rows apply a theme at once: they save its name, call
                // setupCurrentTheme, and then close the drawer without any delay.
                ThemeManager.getSharedManager(context).getThemes();
                ThemeManager.getSharedManager(context).saveTheme(context, "theme_default_light_new");
                ThemeManager.getSharedManager(context).setupCurrentTheme(context);

                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });


        mDrawerLayout.findViewById(R.id.rlt_dark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeManager.getSharedManager(context).getThemes();
                ThemeManager.getSharedManager(context).saveTheme(context, "theme_basic_dark");
                ThemeManager.getSharedManager(context).setupCurrentTheme(context);

                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });

        // Fills the account list once, 200 ms after setup, independently of the drawer opening.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openAccountsList();
            }
        }, 200);
    }

    /**
     * Returns true when purchases are not unlocked and at least two accounts exist. For example, 2
     * accounts with no unlock give true, while 1 account gives false. The theme unlock flag also
     * governs the account limit.
     */
    private boolean isLimitReached() {

        Account[] accounts = Preferences.getPreferences(context).getAccounts();

        boolean areUnlocked = BillingManager.getSharedManager((Activity) context).areThemesUnlocked(context);
        if (!areUnlocked && accounts.length >= 2)
            return true;
        return false;
    }

    /**
     * Offers the unlock purchase: Unlock calls onBuyAppClick, and No just dismisses the dialog.
     */
    private void showPurchaseDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("Limit Reached").setMessage("Free version limited to 2 accounts\n\nTo add more accounts please " +
                        "unlock Air mail.").setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBuyAppClick();
                    }
                }).setNegativeButton("No", null).create();
        // Dialog buttons are only available once the dialog is shown, so their text colors are set
        // in the show listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#28B463"));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#CB4335"));
            }
        });
        alertDialog.show();
    }

    /**
     * Rebuilds the adapter from the current account array on every call. Each account's unread
     * flag is set from its local inbox stats: an unreadMessageCount above 0 sets it, while null
     * stats or 0 clear it, so a stale true is never kept. The array is copied into a new ArrayList
     * for the adapter, shown in one column with black text.
     */
    private void openAccountsList() {
        Account[] accounts = Preferences.getPreferences(context).getAccounts();
        mAccountsListView.setNumColumns(1);
        int listViewTextColor = Color.BLACK;

        for (int i = 0; i < accounts.length; i++) {
            Account account = accounts[i];


            AccountStats stats = MessagingController.getInstance(((Activity) context).getApplication()).getLocalInboxAccountStats(account);
            if (stats != null && stats.unreadMessageCount > 0) {
                account.setHasUnreadMessage(true);
            } else {
                account.setHasUnreadMessage(false);
            }
        }
        mAccountsListView.setAdapter(new AccountArrayAdapter((Activity) context, new ArrayList<Account>(Arrays.asList(accounts)), listViewTextColor));

        mAccountsListView.setVisibility(View.VISIBLE);

    }


    /**
     * Opens a closed drawer or closes an open one. It does nothing before init.
     */
    public void toggleMenu()
    {
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            else
                mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public MenuViewListener getCallback() {
        return mCallback;
    }


    public void setCallback(MenuViewListener listener) {
        mCallback = listener;
    }

    /**
     * Returns false only when a real account is not available; a SearchAccount always opens. Any
     * current MessageList is finished first.
     */
    private boolean onOpenAccount(BaseAccount account) {
        if (MessageList.getCurrentCreatedInstance() != null)
            MessageList.getCurrentCreatedInstance().finish();

        if (account instanceof SearchAccount) {
            SearchAccount searchAccount = (SearchAccount)account;

            MessageList.actionHandle(context,
                    searchAccount.getDescription(), searchAccount);
        } else {
            Account realAccount = (Account)account;
            if (!realAccount.isAvailable(context)) {
                Log.i("k9", "refusing to open account that is not available");
                return false;
            }
            // An auto-expand folder name of -NONE- opens the folder list. Any other name opens the
            // group folders of the account's current group.
            if ("-NONE-".equals(realAccount.getAutoExpandFolderName())) {
                FolderList.actionHandleAccount((Activity)context, realAccount);
            } else {
                MessageList.actionHandleGroupFolders(context, realAccount, realAccount.getGroupFoldersName(realAccount.getCurrentGroup()),
                        null);
            }
        }
        return true;
    }



    /**
     * Starts the unlock purchase. On success, setAreThemesUnlocked(true) is called; the failure
     * callback does nothing.
     */
    public void onBuyAppClick() {

        BillingManager.getSharedManager((Activity) context).buyUnlockAllThemes((Activity) context, new BillingManager.OnBuyThemeListener() {
            @Override
            public void onBuyThemeListenerFinished() {
                BillingManager.getSharedManager((Activity) context).setAreThemesUnlocked(context, true);

            }

            @Override
            public void onBuyThemeListenerFailed() {

            }
        });


    }


}
