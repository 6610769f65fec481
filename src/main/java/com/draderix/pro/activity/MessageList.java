/*
 * Shows messages on three pages of a ViewAnimator, each backed by a MessageListAdapter: the main
 * list, Sent and Unread. handleIntent stores the folder and list type and passes the intent to
 * MessageListHelper, which can end the activity. Otherwise it sets the title, the folder layout
 * and the theme, and onResume then loads the pages through showMessages. The controller fills each
 * adapter through its ActivityListener from a worker thread. Rows are merged by MessageInfoHolder
 * equality and ordered by one shared comparator, and a leftward fling moves a message by its
 * left-swipe rule. A static reference to the latest created instance lets other code reach the
 * screen until it is destroyed.
 */
package com.draderix.pro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draderix.pro.Account;
import com.draderix.pro.MessageListHelper;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.SearchAccount;
import com.draderix.pro.controller.MessagingController;
import com.draderix.pro.dialog.LeftSwipeRuleDialog;
import com.draderix.pro.helper.RulesManager;
import com.draderix.pro.mail.Flag;
import com.draderix.pro.mail.Message;
import com.draderix.pro.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list of messages: a folder of an account (with the account's Sent and Unread pages while the
 * folder is one of its current group), the unified inbox, the favorites or a search. The intent
 * carries what MessageListHelper.newIntent reads, plus "folder" and "listType".
 */
public class MessageList extends K9Activity {
    /**
     * Sent as the "listType" extra; handleIntent reads 0 when the extra is absent.
     */
    public static final int LIST_TYPE_FAVORITES = 1;

    /**
     * The folder shown last; the drawer's unified inbox row sets "UnifiedInbox". A search's first
     * load is restricted to it.
     */
    public static String SELECTED_FOLDER;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so an older screen going away never clears a newer one.
     */
    private static MessageList sCurrentInstance;

    public Account mAccount;
    public String mQueryString;
    public Flag[] mQueryFlags;
    public Flag[] mForbiddenFlags;
    public boolean mIntegrate;
    public String[] mAccountUuids;
    public String[] mFolderNames;
    public String mTitle;
    public int mListType;
    public MessagingController mController;
    public View mCurrentFooterView;
    public View mFooterView;
    public View mFooterViewSent;
    public View mFooterViewUnread;

    private MessageListHelper mHelper = new MessageListHelper();
    private MessageListAdapter mAdapter;
    private MessageListAdapter mSentAdapter;
    private MessageListAdapter mUnreadAdapter;
    private ListView mListView;
    private String mFolderName;
    /**
     * Scroll position saved in onPause, used once by restoreListState.
     */
    private Parcelable mListState;
    private MessagingController.SORT_TYPE mSortType = MessagingController.SORT_TYPE.SORT_DATE;
    /**
     * SORT_DATE with descending order puts the newest messages first, because the comparator
     * negates its result.
     */
    private boolean mSortAscending = false;

    public static MessageList getCurrentCreatedInstance() {
        return sCurrentInstance;
    }

    public static void actionHandleFolder(Context context, Account account, String folder) {
        Intent intent = new Intent(context, MessageList.class);
        // Carries only the account uuid and the folder, with no query extras.
        intent.putExtra("account", account.getUuid());
        intent.putExtra("folder", folder);
        context.startActivity(intent);
    }

    /**
     * Shows folder, or the first folder of the group when folder is null.
     */
    public static void actionHandleGroupFolders(Context context, Account account, String[] groupFolders, String folder) {
        // When folder is null, groupFolders must hold at least one entry.
        actionHandleFolder(context, account, folder != null ? folder : groupFolders[0]);
    }

    public static void actionHandle(Context context, String title, SearchAccount searchAccount) {
        actionHandle(context, title, searchAccount, false);
    }

    /**
     * A search with the empty query over all accounts; with favorites, the FLAGGED messages.
     */
    public static void actionHandle(Context context, String title, SearchAccount searchAccount, boolean favorites) {
        Intent intent = new Intent(context, MessageList.class);
        intent.putExtra("query", "");
        intent.putExtra("integrate", searchAccount.isIntegrate());
        intent.putExtra("queryFlags", joinFlags(searchAccount.getRequiredFlags()));
        intent.putExtra("forbiddenFlags", joinFlags(searchAccount.getForbiddenFlags()));
        intent.putExtra("title", title);
        if (favorites) {
            intent.putExtra("listType", LIST_TYPE_FAVORITES);
        }
        context.startActivity(intent);
    }

    /**
     * The flag names comma separated, as MessageListHelper parses them; null for no flag.
     */
    private static String joinFlags(Flag[] flags) {
        // [SEEN, FLAGGED] gives "SEEN,FLAGGED"; no flags gives null, so the extra is stored as
        // null.
        if (flags == null || flags.length == 0) return null;
        StringBuilder sb = new StringBuilder(flags[0].name());
        for (int i = 1; i < flags.length; i++) {
            sb.append(',').append(flags[i].name());
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);
        initMenu();
        // Set first, so the instance can be reached while the rest of onCreate runs.
        sCurrentInstance = this;

        // Three separate inflations, because a view can have only one parent and each list needs
        // its own footer.
        mFooterView = getLayoutInflater().inflate(R.layout.message_list_footer, null);
        mFooterViewSent = getLayoutInflater().inflate(R.layout.message_list_footer, null);
        mFooterViewUnread = getLayoutInflater().inflate(R.layout.message_list_footer, null);
        mCurrentFooterView = mFooterView;
        mListView = (ListView) findViewById(R.id.inbox_navigation_list_view);
        // The adapter constructor attaches the footer, the adapter, the click handler and the
        // fling handler to the list.
        mAdapter = new MessageListAdapter(mListView, mFooterView);
        mSentAdapter = new MessageListAdapter((ListView) findViewById(R.id.message_list_sent), mFooterViewSent);
        mUnreadAdapter = new MessageListAdapter((ListView) findViewById(R.id.message_list_unread), mFooterViewUnread);

        View.OnClickListener back = new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.btn_nav_back).setOnClickListener(back);
        findViewById(R.id.text_nav_back).setOnClickListener(back);
        // The headers l001, l002 and l003 show the main, Sent and Unread pages.
        View.OnClickListener pages = new View.OnClickListener() {
            public void onClick(View v) {
                ViewAnimator pager = (ViewAnimator) findViewById(R.id.horizontal_page);
                int page = v.getId() == R.id.l002 ? R.id.message_list_sent
                        : v.getId() == R.id.l003 ? R.id.message_list_unread : R.id.inbox_navigation_list_view;
                pager.setDisplayedChild(pager.indexOfChild(findViewById(page)));
            }
        };
        findViewById(R.id.l001).setOnClickListener(pages);
        findViewById(R.id.l002).setOnClickListener(pages);
        findViewById(R.id.l003).setOnClickListener(pages);
        findViewById(R.id.compose_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unified and search lists have no mAccount, so the account being displayed is
                // used instead.
                MessageCompose.actionCompose(MessageList.this, mAccount != null ? mAccount
                        : Preferences.getPreferences(MessageList.this).getDisplayedAccount());
            }
        });
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        mFolderName = intent.getStringExtra("folder");
        mListType = intent.getIntExtra("listType", 0);
        mHelper.newIntent(this, intent, mFolderName);
        // If the helper ended the activity, the screen is left as it is.
        if (isFinishing()) return;
        if (mFolderName != null) {
            // A list without a folder, such as a search, keeps the previous value.
            SELECTED_FOLDER = mFolderName;
        }
        ((TextView) findViewById(R.id.txt_inbox_name)).setText(MessageListHelper.getTitle(this, mFolderName));
        mHelper.setupFolderNamesLayout(this, findViewById(R.id.drawer_layout), mFolderName);
        // The sort buttons take the place of the hidden title header.
        findViewById(R.id.sort_by_layout).setVisibility(
                findViewById(R.id.l001).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        applyCurrentTheme();
    }

    /**
     * The theme; one account's folder then shows its list on the background of the colour theme
     * picked for the account in MessageListColorThemes.
     */
    @Override
    protected void applyCurrentTheme() {
        ThemeManager.getSharedManager(this).applyTheme(this);
        if (mAccount != null && mAccount.getThemeColor() != null) {
            // The theme colour is a comma-separated list and only its first entry is parsed;
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            mListView.setBackgroundColor(Color.parseColor(mAccount.getThemeColor().split(",")[0]));
        }
    }

    /**
     * The main list through the helper; the Sent and Unread pages, while they stay, are reloaded.
     * Runs on resume, which follows both onCreate and onNewIntent.
     */
    private void showMessages() {
        mHelper.showMessagesInFolder(this, mAdapter, mFolderName);
        if (findViewById(R.id.message_list_sent) != null) {
            // These pages are cleared and listed again rather than merged; the notify empties them
            // on screen while the load runs.
            mSentAdapter.messages.clear();
            mSentAdapter.notifyDataSetChanged();
            // Needs a non-null mAccount whenever the Sent page is present.
            mController.listLocalMessages(mAccount, mAccount.getSentFolderName(), mSentAdapter.mListener);
        }
        if (findViewById(R.id.message_list_unread) != null) {
            mUnreadAdapter.messages.clear();
            mUnreadAdapter.notifyDataSetChanged();
            mController.searchLocalMessages(mAccount != null ? new String[] { mAccount.getUuid() } : mAccountUuids,
                    null, null, null, false, null, new Flag[] { Flag.SEEN }, mUnreadAdapter.mListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing()) {
            // Skipped when handleIntent has already ended the activity.
            showMessages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mListState = mListView.onSaveInstanceState();
    }

    @Override
    protected void onDestroy() {
        if (sCurrentInstance == this) {
            sCurrentInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands over the main adapter's own list; restorePreviousData adds its rows into the new
        // instance's list.
        return mAdapter.messages;
    }

    /**
     * Takes back the rows kept over a configuration change.
     */
    @SuppressWarnings("unchecked")
    public void restorePreviousData() {
        List<MessageInfoHolder> previous = (List<MessageInfoHolder>) getLastNonConfigurationInstance();
        if (previous != null) {
            mAdapter.messages.addAll(previous);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the list back where it was when the screen was left.
     */
    public void restoreListState() {
        if (mListState != null) {
            mListView.onRestoreInstanceState(mListState);
            // Cleared after use, so later reloads do not jump back to an old position.
            mListState = null;
        }
    }

    public void onAccountUnavailable() {
        finish();
    }

    @Override
    protected void onDisplayedAccountChanged(Account account) {
        if (account != null) {
            // Opens the new account's inbox in a fresh screen and closes this one; a null account
            // leaves the list as it is.
            actionHandleFolder(this, account, account.getInboxFolderName());
            finish();
        }
    }

    public void applyHeaderThemeColor(int colorResourceId) {
        int color = getResources().getColor(colorResourceId);
        ((TextView) findViewById(R.id.txt_inbox_name)).setTextColor(color);
        ((TextView) findViewById(R.id.txt_sent_name)).setTextColor(color);
        ((TextView) findViewById(R.id.txt_unread_name)).setTextColor(color);
    }

    /**
     * Orders the main list's rows by the key, ascending when ascending is true; rows added later
     * keep that order.
     */
    public void sort(MessagingController.SORT_TYPE sortType, boolean ascending) {
        // Only the main list is sorted now; the Sent and Unread pages use the same comparator on
        // their next batch of rows.
        mSortType = sortType;
        mSortAscending = ascending;
        mAdapter.sortMessages();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads mSortType and mSortAscending on every comparison, so whatever sort() stores takes
     * effect at the next sort.
     */
    private final Comparator<MessageInfoHolder> mComparator = new Comparator<MessageInfoHolder>() {
        public int compare(MessageInfoHolder a, MessageInfoHolder b) {
            int result;
            switch (mSortType) {
                case SORT_ACCOUNT:
                    // String.valueOf turns a null description into the text "null", which is then
                    // sorted like any other word.
                    result = String.valueOf(a.account.getDescription()).compareToIgnoreCase(
                            String.valueOf(b.account.getDescription()));
                    break;
                case SORT_UNREAD:
                    // Unread counts as 0 and read as 1; ascending puts unread rows first, and the
                    // default descending order puts read rows first.
                    result = (a.read ? 1 : 0) - (b.read ? 1 : 0);
                    break;
                case SORT_SENDER:
                    result = String.valueOf(a.sender).compareToIgnoreCase(String.valueOf(b.sender));
                    break;
                default:
                    // A missing date counts as 0, so those rows come last in the default
                    // newest-first order.
                    result = Long.compare(a.date == null ? 0 : a.date.getTime(), b.date == null ? 0 : b.date.getTime());
            }
            return mSortAscending ? result : -result;
        }
    };

    private void showLeftSwipeRuleDialog(MessageInfoHolder message) {
        final LeftSwipeRuleDialog dialog = new LeftSwipeRuleDialog.Builder(this).create();
        dialog.setMessage(message);
        dialog.setOnSaveClickListener(new LeftSwipeRuleDialog.OnSaveClickListener() {
            public void onSaveClick(MessageInfoHolder holder) {
                moveByLeftSwipeRule(holder);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                // The dialog's close step runs however it is dismissed, whether saved or
                // cancelled.
                dialog.close(MessageList.this);
            }
        });
        dialog.show();
    }

    /**
     * Moves the message to the folder of the left-swipe rule for its sender and account, and drops
     * its row; without such a rule (the address was edited in the dialog) it stays.
     */
    private void moveByLeftSwipeRule(MessageInfoHolder holder) {
        RulesManager.LeftSwipeRule rule = RulesManager.getSharedManager().getLeftSwipeRule(this,
                holder.senderAddress == null ? "" : holder.senderAddress, holder.account.getUuid());
        // Nothing moves when the rule's folder is the one the message is already in.
        if (rule == null || rule.getFolderName().equals(holder.folder)) return;
        mController.moveMessage(holder.account, holder.folder, holder.uid, rule.getFolderName());
        // Removes the row from the main and Sent pages by key; the Unread page keeps it until its
        // next reload.
        for (MessageListAdapter adapter : new MessageListAdapter[] { mAdapter, mSentAdapter }) {
            synchronized (adapter.messages) {
                adapter.messages.remove(holder);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the text views of one row layout; it is stored as the row's tag so a recycled row
     * skips findViewById.
     */
    public static class MessageViewHolder {
        public TextView from;
        public TextView subject;
        public TextView messageDate;
        public TextView preview;
        public TextView previewFull;
        public TextView date;
    }

    /**
     * The rows of one page. The controller reports on its worker thread: rows are changed on the
     * UI thread, and the worker only reads them and sets their dirty marks (under the list's lock).
     */
    public class MessageListAdapter extends BaseAdapter {
        /**
         * Also serves as the lock that guards the rows against the worker thread.
         */
        public final List<MessageInfoHolder> messages = new ArrayList<MessageInfoHolder>();
        private final TextView mFooterText;
        /**
         * Only written on the UI thread through setLoading, then read by notifyDataSetChanged for
         * the footer text.
         */
        private boolean mLoading;

        public final ActivityListener mListener = new ActivityListener() {
            @Override
            public void listLocalMessagesStarted(Account account, String folder) {
                setLoading(true);
            }

            @Override
            public void listLocalMessagesAddMessages(Account account, String folder, List<Message> list) {
                // On the worker thread, under the lock, a message whose key is already present
                // only has its dirty mark cleared. The existing holder is kept, so its fields are
                // not refreshed; new keys are collected for the UI thread.
                final List<MessageInfoHolder> added = new ArrayList<MessageInfoHolder>();
                synchronized (messages) {
                    for (Message message : list) {
                        MessageInfoHolder holder = new MessageInfoHolder(message, account);
                        int index = messages.indexOf(holder);
                        if (index >= 0) {
                            messages.get(index).dirty = false;
                        } else {
                            added.add(holder);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        synchronized (messages) {
                            for (MessageInfoHolder holder : added) {
                                // Checked again because another batch may have added the same key
                                // before this runnable ran; the list therefore never holds two
                                // rows with one key.
                                if (!messages.contains(holder)) messages.add(holder);
                            }
                        }
                        // The whole list is re-sorted after every batch.
                        sortMessages();
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void listLocalMessagesFinished(Account account, String folder) {
                setLoading(false);
            }

            @Override
            public void listLocalMessagesFailed(Account account, String folder, String message) {
                // A failure ends the loading state just as a finish does, so the footer then shows
                // the row count.
                setLoading(false);
            }

            @Override
            public void folderStatusChanged(Account account, String folderName, final int unreadMessageCount) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ((TextView) findViewById(R.id.notification1))
                                .setText(unreadMessageCount > 0 ? String.valueOf(unreadMessageCount) : "");
                    }
                });
            }
        };

        MessageListAdapter(final ListView list, View footer) {
            mFooterText = (TextView) footer.findViewById(R.id.main_text);
            // Passing false makes the footer unselectable, so its position, equal to
            // messages.size(), never reaches the click handler.
            list.addFooterView(footer, null, false);
            list.setAdapter(this);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MessageView.actionView(MessageList.this, messages.get(position).makeMessageReference());
                }
            });
            // A leftward fling on a row opens the left-swipe rule dialog for its message.
            final GestureDetector detector = new GestureDetector(MessageList.this,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                            // The fling counts only when it goes left, more across than down, and
                            // starts on a row. For example, dx -120 with dy 40 opens the dialog,
                            // while dx -30 with dy 50 does not. pointToPosition gives -1 off the
                            // rows, and the footer's position equals messages.size(); both are
                            // rejected.
                            float dx = e2.getX() - e1.getX();
                            int position = list.pointToPosition((int) e1.getX(), (int) e1.getY());
                            if (dx >= 0 || -dx < Math.abs(e2.getY() - e1.getY()) || position < 0
                                    || position >= messages.size()) return false;
                            showLeftSwipeRuleDialog(messages.get(position));
                            return true;
                        }
                    });
            list.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (detector.onTouchEvent(event)) {
                        // The list sees a cancel, so the fling does not also click the row.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    // Returning false lets the list still scroll and handle the touch itself.
                    return false;
                }
            });
        }

        private void setLoading(final boolean loading) {
            // The listener calls this from the worker thread, so the state change and the redraw
            // are posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    mLoading = loading;
                    notifyDataSetChanged();
                }
            });
        }

        void sortMessages() {
            synchronized (messages) {
                Collections.sort(messages, mComparator);
            }
        }

        /**
         * Used around a reload: mark every row, let the listener unmark each one delivered again,
         * then pruneDirtyMessages drops the rest.
         */
        public void markAllMessagesAsDirty() {
            synchronized (messages) {
                for (MessageInfoHolder holder : messages) {
                    holder.dirty = true;
                }
            }
        }

        /**
         * Drops the rows still marked dirty, on the UI thread.
         */
        public void pruneDirtyMessages() {
            // The dirty rows are collected under the lock first and removed later on the UI
            // thread; removeAll matches by key.
            final List<MessageInfoHolder> dirty = new ArrayList<MessageInfoHolder>();
            synchronized (messages) {
                for (MessageInfoHolder holder : messages) {
                    if (holder.dirty) dirty.add(holder);
                }
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    synchronized (messages) {
                        messages.removeAll(dirty);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Shows the loading text while a load runs, and otherwise the count text formatted
            // with the number of rows.
            mFooterText.setText(mLoading ? getString(R.string.lists_loading)
                    : getString(R.string.lists_message_count, messages.size()));
        }

        public int getCount() {
            return messages.size();
        }

        public Object getItem(int position) {
            return messages.get(position);
        }

        public long getItemId(int position) {
            // The id is the position, so a row's id changes whenever the list is re-sorted.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.message_list_item, parent, false);
                holder = new MessageViewHolder();
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.subject = (TextView) convertView.findViewById(R.id.subject);
                holder.messageDate = (TextView) convertView.findViewById(R.id.message_date);
                holder.preview = (TextView) convertView.findViewById(R.id.preview);
                holder.previewFull = (TextView) convertView.findViewById(R.id.preview_full);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }
            MessageInfoHolder message = messages.get(position);
            holder.from.setText(message.sender);
            holder.subject.setText(message.subject);
            holder.preview.setText(message.preview);
            holder.previewFull.setText(message.preview);
            // Both use the device's locale formats: the date goes in one view and the time in
            // messageDate, and a missing date leaves both empty.
            holder.date.setText(message.date == null ? "" : DateFormat.getDateFormat(MessageList.this).format(message.date));
            holder.messageDate.setText(message.date == null ? "" : DateFormat.getTimeFormat(MessageList.this).format(message.date));
            // The item theme is applied again on every bind, so a recycled row picks up the
            // current theme.
            ThemeManager.getSharedManager(MessageList.this).applyItemTheme(MessageList.this, holder);
            return convertView;
        }
    }
}
