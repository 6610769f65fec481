/*
 * Runs the mail app's list screens under Robolectric against a fixed set of stored messages.
 * putMessages fills two accounts' local folders before each test. A test then opens a screen by
 * clicking through the home screen from home(), or by starting an activity directly, and starts
 * the launched activity with next() or folder(). It reads the row subjects through adapter() and
 * rows(). Every screen start is followed by settle() before rows are read, and the expected orders
 * all follow from the sent minutes given to put().
 */
package com.draderix.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.helper.RulesManager;
import com.draderix.pro.mail.Address;
import com.draderix.pro.mail.Flag;
import com.draderix.pro.mail.internet.MimeMessage;
import com.draderix.pro.mail.internet.TextBody;
import com.draderix.pro.theme.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The message list, unified inbox, favorites, search, left swipe, message view and folder list. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    /**
     * Robolectric's application for the current test; the accounts, preferences and theme settings
     * below are all stored against it.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private Account mAnn;
    private Account mBob;

    @Before
    public void putMessages() throws Exception {
        mAnn = HomeScreenTest.account(mApp, "ann@a.example");
        mBob = HomeScreenTest.account(mApp, "bob@b.example");
        // The last number is the sent minute, so newest-first order is Lunch plans (3), Lunch
        // tomorrow (2), Report (1), with Lunch offer (5) only in Spam. Report and Lunch tomorrow
        // are the only FLAGGED messages, which the favourites test expects.
        put(mAnn, "INBOX", "carol@c.example", "Lunch plans", 3);
        put(mAnn, "INBOX", "dave@d.example", "Report", 1, Flag.FLAGGED, Flag.SEEN);
        put(mAnn, "Sent", "ann@a.example", "Sent note", 4, Flag.SEEN);
        put(mAnn, "Spam", "spam@s.example", "Lunch offer", 5);
        put(mAnn, "Blocked Mail", "x@s.example", "Blocked", 6);
        put(mBob, "INBOX", "erin@e.example", "Lunch tomorrow", 2, Flag.FLAGGED, Flag.SEEN);
        // SELECTED_FOLDER is static, so a value left by an earlier test would carry over; the
        // home-inbox test checks that opening the inbox sets it to INBOX.
        MessageList.SELECTED_FOLDER = null;
    }

    private static void put(Account account, String folder, String from, String subject, int minute, Flag... flags)
            throws Exception {
        MimeMessage m = new MimeMessage();
        m.setFrom(new Address(from, from.substring(0, from.indexOf('@'))));
        m.setSubject(subject);
        m.addSentDate(new Date(1500000000000L + minute * 60000L));
        m.setBody(new TextBody("Text of " + subject));
        for (Flag flag : flags) {
            m.setFlag(flag, true);
        }
        account.getLocalStore().getFolder(folder).appendMessage(m);
    }

    /**
     * Eight rounds each advance the paused main looper by 250 ms, two seconds of looper time in
     * all. The 25 ms real sleep gives work on other threads time to post results before the next
     * round runs them.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
        }
    }

    /** Starts the activity the given one started last. */
    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so a second call gives the
        // following one or null; a null here throws on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible with the launching
        // intent, and settle() then lets its loading finish.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * The cast assumes ListView has wrapped its adapter in a HeaderViewListAdapter, which it does
     * once header or footer views are added; the wrapped MessageListAdapter holds the message
     * holders.
     */
    private static MessageList.MessageListAdapter adapter(Activity list) {
        ListView listView = (ListView) list.findViewById(R.id.inbox_navigation_list_view);
        return (MessageList.MessageListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    /** The subjects of the main list's rows, in order. */
    private static List<String> rows(Activity list) {
        List<String> subjects = new ArrayList<String>();
        // Reads the adapter's messages field rather than the laid-out children, so rows scrolled
        // out of view still count.
        for (MessageInfoHolder holder : adapter(list).messages) {
            subjects.add(holder.subject);
        }
        return subjects;
    }

    private Accounts home() {
        // Making Ann the displayed account before the home screen starts is what makes its inbox
        // and folder buttons open Ann's mail.
        Preferences.getPreferences(mApp).setDisplayedAccount(mAnn);
        return Robolectric.buildActivity(Accounts.class).setup().get();
    }

    @Test
    public void accountInboxOpensFromHomeAndDrawerInFontColour() throws Exception {
        // The colour is saved as the decimal text of the int, so Color.RED is stored as "-65536";
        // the sender text of the first row must then be red.
        ThemeManager.getSharedManager(mApp).saveFontColor(mApp, String.valueOf(Color.RED));
        Accounts home = home();
        home.findViewById(R.id.inbox_text_view).performClick();
        Activity inbox = next(home);
        // Only Ann's INBOX, newest first: Lunch plans (minute 3) above Report (minute 1).
        assertEquals(Arrays.asList("Lunch plans", "Report"), rows(inbox));
        assertEquals("INBOX", MessageList.SELECTED_FOLDER);
        ListView listView = (ListView) inbox.findViewById(R.id.inbox_navigation_list_view);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("carol", ((TextView) row.findViewById(R.id.from)).getText().toString());
        assertEquals(Color.RED, ((TextView) row.findViewById(R.id.from)).getCurrentTextColor());

        // The drawer's account list: picking Bob shows Bob's inbox.
        GridView accounts = (GridView) inbox.findViewById(R.id.accounts_list);
        // Position 1 of the drawer grid is Bob, the second account; the current inbox finishes and
        // Bob's inbox, holding only Lunch tomorrow, starts.
        accounts.performItemClick(null, 1, 1);
        assertTrue(inbox.isFinishing());
        assertEquals(Arrays.asList("Lunch tomorrow"), rows(next(inbox)));
    }

    @Test
    public void unifiedInboxListsBothInboxesAlsoAfterRefreshAndSorts() throws Exception {
        Accounts home = home();
        home.findViewById(R.id.rlt_u_inbox).performClick();
        settle();
        // Built by hand rather than through next() so that the controller is kept and pause and
        // resume can be driven on the same activity.
        ActivityController<MessageList> controller =
                Robolectric.buildActivity(MessageList.class, shadowOf(home).getNextStartedActivity()).setup();
        settle();
        MessageList unified = controller.get();
        List<String> byDate = Arrays.asList("Lunch plans", "Lunch tomorrow", "Report");
        assertEquals(byDate, rows(unified));
        // A pause then resume reloads the list; the rows must come back unchanged and not
        // duplicated.
        controller.pause().resume();
        settle();
        assertEquals(byDate, rows(unified));

        // Sort by sender (carol, dave, erin); a second tap reverses.
        unified.findViewById(R.id.txt_sender_btn).performClick();
        // Ascending by sender name gives carol, dave, erin.
        assertEquals(Arrays.asList("Lunch plans", "Report", "Lunch tomorrow"), rows(unified));
        unified.findViewById(R.id.txt_sender_btn).performClick();
        assertEquals(Arrays.asList("Lunch tomorrow", "Report", "Lunch plans"), rows(unified));
    }

    @Test
    public void favoritesListTheFlaggedMessages() throws Exception {
        Accounts home = home();
        home.findViewById(R.id.rlt_favorites).performClick();
        settle();
        // Flagged messages from both accounts, newest first: Lunch tomorrow (minute 2), then
        // Report (minute 1).
        assertEquals(Arrays.asList("Lunch tomorrow", "Report"), rows(next(home)));
    }

    @Test
    public void searchListsTheMatches() throws Exception {
        Intent intent = new Intent(mApp, Search.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "lunch");
        Activity search = Robolectric.buildActivity(Search.class, intent).setup().get();
        settle();
        // Lowercase "lunch" must match the three capitalised subjects, including Ann's Spam
        // message, in newest-first order (minutes 5, 3, 2); the header then shows the query.
        assertEquals(Arrays.asList("Lunch offer", "Lunch plans", "Lunch tomorrow"), rows(search));
        assertEquals("lunch", ((TextView) search.findViewById(R.id.txt_inbox_name)).getText().toString());
    }

    @Test
    public void leftSwipeSavesARuleAndMovesTheMessageThatTheRulesScreenListsAndDeletes() throws Exception {
        Accounts home = home();
        home.findViewById(R.id.inbox_text_view).performClick();
        Activity inbox = next(home);
        Dialog dialog = swipeLeft(inbox, 0);
        assertEquals("carol@c.example", ((TextView) dialog.findViewById(R.id.sender_edit_text)).getText().toString());
        ListView folders = (ListView) dialog.findViewById(R.id.list_view);
        ListAdapter folderAdapter = folders.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < folderAdapter.getCount(); i++) {
            names.add(((FolderInfoHolder) folderAdapter.getItem(i)).displayName);
        }
        // The move dialog expects only these five of Ann's folders; Blocked Mail, Drafts and Spam,
        // which the folder list shows, are left out.
        assertEquals(Arrays.asList("Inbox", "Archive", "Outbox", "Sent", "Trash"), names);
        // Position 1 picks Archive. Saving must close the dialog, move carol's message there and
        // leave only Report in both the open inbox and a freshly loaded INBOX.
        folders.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.saveButton).performClick();
        assertTrue(!dialog.isShowing());
        settle();
        assertEquals(Arrays.asList("Report"), rows(inbox));
        assertEquals(Arrays.asList("Lunch plans"), rows(folder(mAnn, "Archive")));
        assertEquals(Arrays.asList("Report"), rows(folder(mAnn, "INBOX")));

        // Started directly with no intent; it must list the one rule just saved, naming its target
        // folder.
        LeftSwipeRuleActivity rules = Robolectric.buildActivity(LeftSwipeRuleActivity.class).setup().get();
        ListView ruleList = (ListView) rules.findViewById(R.id.list_view);
        assertEquals(1, ruleList.getAdapter().getCount());
        View ruleRow = ruleList.getAdapter().getView(0, null, ruleList);
        assertEquals("Archive", ((TextView) ruleRow.findViewById(R.id.item_left_swipe_folder_text_view)).getText().toString());
        ruleRow.findViewById(R.id.item_left_swipe_delete_button).performClick();
        // Deleting must empty both the screen's adapter and the rules stored for Ann's uuid.
        assertEquals(0, ruleList.getAdapter().getCount());
        assertEquals(0, RulesManager.getSharedManager().getLeftSwipeRules(mApp, mAnn.getUuid()).size());

        // A rule saved for an edited address matches no sender: the message stays.
        dialog = swipeLeft(inbox, 0);
        ((TextView) dialog.findViewById(R.id.sender_edit_text)).setText("other@o.example");
        ((ListView) dialog.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        // Row 0 is carol's message again, since the edited rule cannot match it.
        dialog.findViewById(R.id.saveButton).performClick();
        settle();
        assertEquals(Arrays.asList("Report"), rows(inbox));
        assertEquals(Arrays.asList("Report"), rows(folder(mAnn, "INBOX")));
    }

    /** Flings the row leftward, as a finger would, and returns the dialog it opens. */
    private static Dialog swipeLeft(Activity list, int position) {
        ListView listView = (ListView) list.findViewById(R.id.inbox_navigation_list_view);
        View row = listView.getChildAt(position);
        // Touches at the row's vertical centre. getChildAt counts visible children, so the
        // position is relative to the first visible row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down, three moves and an up, 10 ms apart, from x 300 to x 20: 280 px leftward in 40
        // ms.
        float[] xs = { 300, 230, 160, 90, 20 };
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
        }
        // A swipe must open a dialog and not start an activity; ShadowDialog then returns the
        // dialog shown last.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        return ShadowDialog.getLatestDialog();
    }

    private Activity folder(Account account, String folder) throws Exception {
        // Opens MessageList for one account's folder through its "account" and "folder" extras,
        // without the home screen.
        Intent intent = new Intent(mApp, MessageList.class).putExtra("account", account.getUuid()).putExtra("folder", folder);
        Activity list = Robolectric.buildActivity(MessageList.class, intent).setup().get();
        settle();
        return list;
    }

    @Test
    public void anAccountsColourThemeShowsBehindItsOwnListOnly() throws Exception {
        Intent pick = new Intent(mApp, MessageListColorThemes.class).putExtra("accountUuids", mAnn.getUuid());
        Activity themes = Robolectric.buildActivity(MessageListColorThemes.class, pick).setup().get();
        ((ListView) themes.findViewById(R.id.theme_list)).performItemClick(null, 4, 4);
        assertTrue(themes.isFinishing());
        Accounts home = home();
        home.findViewById(R.id.inbox_text_view).performClick();
        // Ann's inbox must get a plain colour drawable, while Bob's inbox keeps the drawable built
        // from the theme manager's background resource.
        assertEquals(Color.parseColor("#2F4F4F"), ((ColorDrawable) listBackground(next(home))).getColor());
        assertEquals(ThemeManager.getSharedManager(mApp).getBackgroundResourceId(mApp),
                shadowOf(listBackground(folder(mBob, "INBOX"))).getCreatedFromResId());
    }

    private static Drawable listBackground(Activity list) {
        return list.findViewById(R.id.inbox_navigation_list_view).getBackground();
    }

    @Test
    public void tapShowsTheMessage() throws Exception {
        Accounts home = home();
        home.findViewById(R.id.inbox_text_view).performClick();
        Activity inbox = next(home);
        ListView listView = (ListView) inbox.findViewById(R.id.inbox_navigation_list_view);
        // Position 1 is Report, the second row after Lunch plans.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        Activity view = next(inbox);
        assertEquals("Report", ((TextView) view.findViewById(R.id.subject)).getText().toString());
        assertEquals("dave@d.example", ((TextView) view.findViewById(R.id.from_email)).getText().toString());
        assertEquals("Text of Report", ((TextView) view.findViewById(R.id.message_content)).getText().toString());
    }

    @Test
    public void folderListShowsCountsAndOpensAFolder() throws Exception {
        Accounts home = home();
        home.findViewById(R.id.rlt_folders).performClick();
        settle();
        Activity folderList = next(home);
        ListView listView = (ListView) folderList.findViewById(R.id.folder_navigation_list_view);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            shown.add(((TextView) row.findViewById(R.id.folder_name)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.folder_messages_count)).getText());
        }
        // Inbox comes first and the rest follow by name; a folder with no messages shows an empty
        // count rather than 0, and Inbox shows 1 though it holds two messages.
        assertEquals(Arrays.asList("Inbox:1", "Archive:", "Blocked Mail:1", "Drafts:", "Outbox:", "Sent:1",
                "Spam:1", "Trash:"), shown);
        // Position 5 is Sent in the order above; picking it finishes the folder list and opens
        // Sent, titled Sent.
        listView.performItemClick(null, 5, 5);
        assertTrue(folderList.isFinishing());
        Activity sent = next(folderList);
        assertEquals(Arrays.asList("Sent note"), rows(sent));
        assertEquals("Sent", ((TextView) sent.findViewById(R.id.txt_inbox_name)).getText().toString());
    }
}
