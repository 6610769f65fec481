/*
 * Adapts the intent and the screen of a message list activity to what it is showing. newIntent
 * must run first: it copies the intent's account, query, flags and titles into the activity's
 * fields and sets the activity's controller, and the other methods read those fields.
 * setupFolderNamesLayout builds the header and, when no account or search is given, wires the sort
 * buttons; getTitle picks the folder caption; showMessagesInFolder loads or refreshes the adapter
 * through the controller. The helper keeps the account id and account from newIntent, plus four
 * sort toggles that only the button listeners change.
 */
package com.draderix.pro;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderix.pro.activity.MessageList;
import com.draderix.pro.controller.MessagingController;
import com.draderix.pro.helper.AutoFitTextView;
import com.draderix.pro.mail.Flag;
import com.draderix.pro.theme.ThemeManager;

public class MessageListHelper {

    /*Variables*/

    String mAccountUuidHelper;
    /**
     * Account re-fetched by isCurrentGroupFolder using mAccountUuidHelper, so it follows the
     * preferences entry for that id.
     */
    public Account mAccountHelper;

    /**
     * At most one of these four toggles is true after any click; each records whether its own sort
     * key is active.
     */
    private boolean accountBtnIsOn = false;
    private boolean arrivalBtnIsOn = false;
    private boolean unreadBtnIsOn = false;
    private boolean senderBtnIsOn = false;

    /*Functions*/

    /**
     * On new intent.
     */
    public void newIntent(MessageList activity, Intent intent, String folderName) {
        Log.d("windroid", "MessageList::onNewIntent");
        activity.setIntent(intent);
        // The account id is stored on both the activity and this helper so that
        // isCurrentGroupFolder can look the account up again later.
        String accId = intent.getStringExtra("account");
        activity.mAccount = Preferences.getPreferences(activity).getAccount(accId);
        mAccountUuidHelper = accId;
        mAccountHelper = activity.mAccount;
        activity.mQueryString = intent.getStringExtra("query");
        // An unavailable account ends setup here, so the query flags, footer and controller are
        // left as they were.
        if (activity.mAccount != null && !activity.mAccount.isAvailable(activity)) {
            Log.i("windroid", "not opening MessageList of unavailable account");
            activity.onAccountUnavailable();
            return;
        }
        // The extra is a comma-separated list of Flag enum names, e.g. "A,B" gives a two-element
        // array; each part must match a constant exactly, otherwise Flag.valueOf throws
        // IllegalArgumentException.
        String queryFlags = intent.getStringExtra("queryFlags");
        if (queryFlags != null) {
            String[] flagStrings = queryFlags.split(",");
            activity.mQueryFlags = new Flag[flagStrings.length];
            for (int i = 0; i < flagStrings.length; i++) {
                activity.mQueryFlags[i] = Flag.valueOf(flagStrings[i]);
            }
        }
        final String forbiddenFlags = intent.getStringExtra("forbiddenFlags");
        if (forbiddenFlags != null) {
            final String[] nonFlags = forbiddenFlags.split(",");
            activity.mForbiddenFlags = new Flag[nonFlags.length];
            for (int i = 0, len = nonFlags.length; i < len; i++) {
                activity.mForbiddenFlags[i] = Flag.valueOf(nonFlags[i]);
            }
        }
        // Defaults to false when the extra is absent; the same value is later passed to every load
        // and search call.
        activity.mIntegrate = intent.getBooleanExtra("integrate", false);
        activity.mAccountUuids = intent.getStringArrayExtra("accountUuids");
        activity.mFolderNames = intent.getStringArrayExtra("folderNames");
        activity.mTitle = intent.getStringExtra("title");
        String folderAutoExpand = null;
        // The auto-expand folder is only looked up for a plain account view, with no folder and no
        // query.
        if (activity.mAccount != null && folderName == null && activity.mQueryString == null) {
            folderAutoExpand =
                    activity.mAccount
                            .getAutoExpandFolderName();
        } else if (folderName != null && !folderName
                .equals("Sent") && !folderName.equals("Unread")) {
            folderName = Character.toUpperCase(folderName.charAt(0)) + folderName.substring(1).toLowerCase(); //convert to title case
        }
        activity.restorePreviousData();
        // The footer is hidden for searches and shown for every other list.
        activity.mCurrentFooterView
                .setVisibility((activity.mQueryString == null) ? View.VISIBLE : View.GONE);
        activity.mController = MessagingController.getInstance(activity.getApplication());
    }

    /**
     * All messages or Inbox view header. On which all unread and Sort by button.
     */
    public void setupFolderNamesLayout(MessageList activity, View view, String folderName) {
        // Reads the activity's current intent, which newIntent replaces via setIntent.
        Intent intent = activity.getIntent();
        // The reduced header applies to searches, to lists with no folder, and to any folder
        // outside the current group's folders and the sent folder.
        if (activity.mQueryString != null || folderName == null
                || (folderName != null && !isCurrentGroupFolder(activity, folderName))) {
            LinearLayout header1 = (LinearLayout) view.findViewById(R.id.l001);
            LinearLayout header2 = (LinearLayout) view.findViewById(R.id.l002);
            LinearLayout header3 = (LinearLayout) view.findViewById(R.id.l003);
            header1.setGravity(Gravity.CENTER);
            header2.setVisibility(View.GONE);
            header3.setVisibility(View.GONE);
            if (activity.mTitle == null || (activity.mTitle != null && !activity.mTitle
                    .equals("All messages"))) {
                header3.setVisibility(View.GONE);
            }
            TextView f1TextView = (TextView) view.findViewById(R.id.txt_inbox_name);
            // A search intent shows the query text as the title; all other cases go through
            // getTitle.
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEARCH)) {
                f1TextView.setText(activity.mQueryString);
            } else if (activity.mTitle != null) {
                f1TextView.setText(MessageListHelper.getTitle(activity, folderName));
            } else {
                f1TextView.setText(MessageListHelper.getTitle(activity, folderName));
            }
            View messageListSent = activity.findViewById(R.id.message_list_sent);
            View messageListUnread = activity.findViewById(R.id.message_list_unread);
            // The sent page is always removed from the horizontal pager in this case; the unread
            // page is kept only for the "All messages" title.
            ViewGroup parent = (ViewGroup) activity.findViewById(R.id.horizontal_page);
            parent.removeView(messageListSent);
            if (activity.mTitle == null || (activity.mTitle != null && !activity.mTitle
                    .equals("All messages"))) {
                parent.removeView(messageListUnread);
            }
        }
        // The account extra is read again from the intent; its absence marks a list that is not
        // tied to one account.
        String accountId = intent.getStringExtra("account");

        LinearLayout header1 = (LinearLayout) view.findViewById(R.id.l001);
        LinearLayout header2 = (LinearLayout) view.findViewById(R.id.sort_by_layout);
        //Check for search
        if ((activity.mQueryString == null || activity.mQueryString
                .equalsIgnoreCase("")) && accountId == null) {
            header1.setVisibility(View.GONE);
            setupSortByButtons(activity, view);
        }

    }

    /**
     * Reads indexes 0 to 3 of the current group's folder names, so that array must hold at least
     * four entries; matching ignores case. It also matches the account's sent folder.
     */
    private boolean isCurrentGroupFolder(MessageList activity, String folder) {
        String[] groupFolderPath = activity.mAccount
                .getGroupFoldersName(activity.mAccount.getCurrentGroup());
        // Refreshes mAccountHelper from preferences with the id saved by newIntent, so newIntent
        // must have run before this.
        mAccountHelper = Preferences.getPreferences(activity).getAccount(mAccountUuidHelper);
        return folder.equalsIgnoreCase(groupFolderPath[0]) || folder
                .equalsIgnoreCase(groupFolderPath[1]) || folder.equalsIgnoreCase(groupFolderPath[2]) || folder
                .equalsIgnoreCase(groupFolderPath[3]) || folder
                .equalsIgnoreCase(mAccountHelper.getSentFolderName());
    }

    /**
     * Picks the base name first (INBOX gives the localized inbox name, else mTitle, else the raw
     * folder). The special-folder checks below then override it in order, so a later match wins.
     * For example, a folder equal to the trash folder name shows the trash string even when mTitle
     * is set. A null folder returns mTitle, which may itself be null.
     */
    public static String getTitle(MessageList activity, String folder) {
        String folderName;
        if (folder != null) {
            if (folder.equalsIgnoreCase("INBOX")) {
                folderName = activity.getString(R.string.special_mailbox_name_inbox);
            } else if (activity.mTitle != null) {
                folderName = activity.mTitle;
            } else {
                folderName = folder;
            }
            // Any exception from the account lookups, such as a null mAccount, is caught, and the
            // name chosen so far is kept.
            try {
                if (folder.equals(activity.mAccount.getOutboxFolderName())) {
                    folderName = activity.getString(R.string.special_mailbox_name_outbox);
                }
                if (folder.equals(activity.mAccount.getDraftsFolderName())) {
                    folderName = activity.getString(R.string.special_mailbox_name_drafts);
                }
                if (folder.equals(activity.mAccount.getTrashFolderName())) {
                    folderName = activity.getString(R.string.special_mailbox_name_trash);
                }
                if (folder.equals(activity.mAccount.getSentFolderName())) {
                    folderName = (activity.getString(R.string.special_mailbox_name_sent));
                }
                if (folder.equals(activity.mAccount.getArchiveFolderName())) {
                    folderName = activity.getString(R.string.special_mailbox_name_archive);
                }
                // "Unread" is matched case-sensitively here, unlike the case-insensitive INBOX
                // check.
                if (folder.equals("Unread")) {
                    folderName = activity.getString(R.string.special_mailbox_name_unread);
                }
            } catch (Exception e) {
                //No implementation continue with folder name
                e.printStackTrace();
            }
        } else {
            folderName = activity.mTitle;

        }
        return folderName;
    }

    /**
     * One font asset is loaded per call and shared by all four listeners.
     */
    private void setupSortByButtons(final MessageList activity, final View view) {
        final AutoFitTextView accountBtnTxt = (AutoFitTextView) view.findViewById(R.id.txt_account_btn);
        final Typeface titleFont = Typeface
                .createFromAsset(activity.getAssets(), "fonts/SegoeWP-Semilight.ttf");
        final AutoFitTextView arrivalBtnTxt = (AutoFitTextView) view.findViewById(R.id.txt_arrival_btn);
        final AutoFitTextView unreadBtnTxt = (AutoFitTextView) view.findViewById(R.id.txt_unread_btn);
        final AutoFitTextView senderBtnTxt = (AutoFitTextView) view.findViewById(R.id.txt_sender_btn);
        // The theme call resets all four headings, then arrival is highlighted. That highlight is
        // visual only: arrivalBtnIsOn still starts false.
        ThemeManager.getSharedManager(activity).applyThemeOnMessageListSortHeader(activity, view);
        arrivalBtnTxt.setTextAppearance(activity.getApplicationContext(), R.style.HeadingHighlightedStyle);
        arrivalBtnTxt.setTypeface(titleFont, Typeface.NORMAL);
        accountBtnTxt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clicking a button flips its own toggle and clears the others. A first click on a
                // new button therefore passes true, and a repeat click passes false. For example,
                // arrival, arrival, sender gives true, false, then true for sender. The same
                // pattern holds in each listener below.
                accountBtnIsOn = !accountBtnIsOn;
                arrivalBtnIsOn = false;
                unreadBtnIsOn = false;
                senderBtnIsOn = false;
                // The theme is reapplied before highlighting, so only the clicked heading keeps
                // the highlighted style.
                ThemeManager.getSharedManager(activity).applyThemeOnMessageListSortHeader(activity, view);
                accountBtnTxt.setTextAppearance(activity.getApplicationContext(), R.style.HeadingHighlightedStyle);
                accountBtnTxt.setTypeface(titleFont, Typeface.NORMAL);
                activity.sort(MessagingController.SORT_TYPE.SORT_ACCOUNT, accountBtnIsOn);
            }
        });
        arrivalBtnTxt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                arrivalBtnIsOn = !arrivalBtnIsOn;
                accountBtnIsOn = false;
                unreadBtnIsOn = false;
                senderBtnIsOn = false;
                ThemeManager.getSharedManager(activity).applyThemeOnMessageListSortHeader(activity, view);
                arrivalBtnTxt.setTextAppearance(activity.getApplicationContext(), R.style.HeadingHighlightedStyle);
                arrivalBtnTxt.setTypeface(titleFont, Typeface.NORMAL);
                activity.sort(MessagingController.SORT_TYPE.SORT_DATE, arrivalBtnIsOn);
            }
        });
        unreadBtnTxt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                unreadBtnIsOn = !unreadBtnIsOn;
                arrivalBtnIsOn = false;
                accountBtnIsOn = false;
                senderBtnIsOn = false;
                ThemeManager.getSharedManager(activity).applyThemeOnMessageListSortHeader(activity, view);
                unreadBtnTxt.setTextAppearance(activity.getApplicationContext(), R.style.HeadingHighlightedStyle);
                unreadBtnTxt.setTypeface(titleFont, Typeface.NORMAL);
                activity.sort(MessagingController.SORT_TYPE.SORT_UNREAD, unreadBtnIsOn);
            }
        });
        senderBtnTxt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                senderBtnIsOn = !senderBtnIsOn;
                unreadBtnIsOn = false;
                arrivalBtnIsOn = false;
                accountBtnIsOn = false;
                ThemeManager.getSharedManager(activity).applyThemeOnMessageListSortHeader(activity, view);
                senderBtnTxt.setTextAppearance(activity.getApplicationContext(), R.style.HeadingHighlightedStyle);
                senderBtnTxt.setTypeface(titleFont, Typeface.NORMAL);
                activity.sort(MessagingController.SORT_TYPE.SORT_SENDER, senderBtnIsOn);
            }
        });
    }

    /**
     * Show messages in a folder.
     */
    public void showMessagesInFolder(final MessageList activity, final MessageList.MessageListAdapter adapter, final String folderName) {
        // Debug logging of the inputs that decide which load path runs.
        Log.d("test", "activity : " + activity);
        Log.d("test", "folder : " + folderName);
        Log.d("test", "activity.mQueryString  : " + activity.mQueryString);
        Log.d("test", "mAccount : " + activity.mAccount);
        Log.d("test", "adapter.messages.isEmpty() : " + adapter.messages.isEmpty());
        Log.d("test", "-------------------------------------------------------------");

        // Pending work for this account is cancelled through the controller before a new load
        // starts.
        if (activity.mAccount != null) {
            activity.mController
                    .notifyAccountCancel(activity, activity.mAccount);
        }
        String[] selectedFolder = null;
        // Restrict the search to the selected folder, if any
        if (MessageList.SELECTED_FOLDER != null && (!MessageList.SELECTED_FOLDER.isEmpty())) {
            selectedFolder = new String[]{MessageList.SELECTED_FOLDER};
        }
        // A refresh searches the same folders as the first load.
        final String[] refreshFolders = selectedFolder;
        // The first load is asynchronous. Favorites take priority over a folder, and a folder over
        // a query; if none applies, nothing is loaded.
        if (adapter.messages.isEmpty()) {
            if (activity.mListType == MessageList.LIST_TYPE_FAVORITES) {
                activity.mController
                        .loadFavoritedMessages(activity.mAccountUuids,
                                activity.mFolderNames, activity.mIntegrate, adapter.mListener);
            } else if (folderName != null) {
                activity.mController
                        .listLocalMessages(activity.mAccount, folderName, adapter.mListener);
            } else if (activity.mQueryString != null) {
                activity.mController
                        .searchLocalMessages(activity.mAccountUuids, selectedFolder, null,
                                activity.mQueryString, activity.mIntegrate, activity.mQueryFlags,
                                activity.mForbiddenFlags, adapter.mListener);
            }
        } else {
            // A refresh runs on a new thread using the synchronous controller calls. The UI update
            // must then be posted back to the main thread.
            new Thread() {
                @Override
                public void run() {
                    // Every current message is marked dirty before the reload and dirty ones are
                    // pruned after it. The reload must run between these two calls.
                    adapter.markAllMessagesAsDirty();
                    if (activity.mListType == MessageList.LIST_TYPE_FAVORITES) {
                        activity.mController
                                .loadFavoritedMessagesSynchronous(activity.mAccountUuids,
                                        activity.mFolderNames, activity.mIntegrate, adapter.mListener);
                    } else if (folderName != null) {
                        activity.mController
                                .listLocalMessagesSynchronous(activity.mAccount, folderName, adapter.mListener);
                    } else if (activity.mQueryString != null) {
                        activity.mController
                                .searchLocalMessagesSynchronous(activity.mAccountUuids,
                                        refreshFolders, null, activity.mQueryString,
                                        activity.mIntegrate,
                                        activity.mQueryFlags, activity.mForbiddenFlags, adapter.mListener);
                    }
                    adapter.pruneDirtyMessages();
                    // notifyDataSetChanged and restoreListState touch views, so they run on the UI
                    // thread once pruning is done.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            activity.restoreListState();
                        }
                    });
                }
            }.start();
        }
        // The unread count is requested whenever both an account and a folder are set, in either
        // branch. It does not wait for the background refresh.
        if ((activity.mAccount != null && folderName != null)) {
            activity.mController.getFolderUnreadMessageCount(activity.mAccount, folderName, adapter.mListener);
        }
    }
}
