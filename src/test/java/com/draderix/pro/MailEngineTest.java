package com.draderix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.draderix.pro.activity.ActivityListener;
import com.draderix.pro.activity.FolderInfoHolder;
import com.draderix.pro.activity.MessageInfoHolder;
import com.draderix.pro.activity.UserFeedBack;
import com.draderix.pro.controller.MessagingController;
import com.draderix.pro.dialog.LeftSwipeRuleDialog;
import com.draderix.pro.mail.Address;
import com.draderix.pro.mail.Flag;
import com.draderix.pro.mail.Message;
import com.draderix.pro.mail.internet.MimeMessage;
import com.draderix.pro.mail.internet.TextBody;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The mail engine: sending feedback, the local store behind folders, lists, search and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MailEngineTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private Account account(String email, int smtpPort) {
        Preferences prefs = Preferences.getPreferences(mApp);
        Account account = prefs.newAccount();
        account.setDescription(email);
        account.setName("Ann");
        account.setEmail(email);
        account.setStoreUri("imap://ann%40example.com:secret@127.0.0.1:143");
        account.setTransportUri("smtp://" + email.replace("@", "%40") + ":secret@127.0.0.1:" + smtpPort);
        account.save(prefs);
        return account;
    }

    private static void put(Account account, String folder, String from, String subject, Flag... flags) throws Exception {
        MimeMessage m = new MimeMessage();
        m.setFrom(new Address(from, null));
        m.setSubject(subject);
        m.addSentDate(new Date());
        m.setBody(new TextBody("About " + subject));
        for (Flag flag : flags) {
            m.setFlag(flag, true);
        }
        account.getLocalStore().getFolder(folder).appendMessage(m);
    }

    /** Subjects delivered to the message list's callbacks, sorted. */
    static class Collected extends ActivityListener {
        final List<String> subjects = new ArrayList<String>();
        boolean finished;

        @Override
        public void listLocalMessagesAddMessages(Account account, String folder, List<Message> messages) {
            for (Message m : messages) {
                subjects.add(m.getSubject());
            }
            Collections.sort(subjects);
        }

        @Override
        public void listLocalMessagesFinished(Account account, String folder) {
            finished = true;
        }
    }

    private String sendFeedback(Account account) {
        Intent intent = new Intent(mApp, UserFeedBack.class).putExtra("AccountUuid", account.getUuid());
        UserFeedBack screen = Robolectric.buildActivity(UserFeedBack.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.txtFeedback)).setText("Great app");
        ((RatingBar) screen.findViewById(R.id.ratingBar1)).setRating(4);
        screen.findViewById(R.id.sendfeedback).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && "Sending feedback...".equals(ShadowToast.getTextOfLatestToast())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackIsMailedFromIdentityZeroToTheFeedbackAddress() throws Exception {
        GreenMail green = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        green.start();
        try {
            green.setUser("ann@example.com", "ann@example.com", "secret");
            Account account = account("ann@example.com", green.getSmtp().getPort());
            assertEquals("Message sent successfully", sendFeedback(account));
            assertTrue(green.waitForIncomingEmail(5000, 1));
            jakarta.mail.internet.MimeMessage got = green.getReceivedMessages()[0];
            assertEquals(mApp.getString(R.string.comments_address), got.getAllRecipients()[0].toString());
            assertEquals("Ann <ann@example.com>", got.getFrom()[0].toString());
            assertEquals("User Feedback", got.getSubject());
            String body = GreenMailUtil.getBody(got);
            assertTrue(body, body.startsWith("Great app") && body.contains("Rating=4.0") && body.contains("Model: ")
                    && body.contains("Windroid Version: 1.0"));
        } finally {
            green.stop();
        }
    }

    @Test
    public void feedbackWithNoServerListeningReportsFailureOnlyOnTheScreenThatSent() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        Account account = account("ann@example.com", port);
        Intent left = new Intent(mApp, UserFeedBack.class).putExtra("AccountUuid", account.getUuid());
        Robolectric.buildActivity(UserFeedBack.class, left).setup().pause().stop().destroy();
        assertEquals("Failed to send message", sendFeedback(account));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, ShadowToast.shownToastCount()); // "Sending feedback..." and the failure
    }

    @Test
    public void leftSwipeDialogListsTheStoredFolders() throws Exception {
        Account account = account("ann@example.com", 25);
        put(account, "INBOX", "bob@example.com", "Lunch");
        put(account, "INBOX", "carol@example.com", "Report", Flag.SEEN);
        put(account, "Work", "bob@example.com", "Plans");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeftSwipeRuleDialog dialog = new LeftSwipeRuleDialog.Builder(activity).create();
        MessageInfoHolder holder = new MessageInfoHolder();
        holder.account = account;
        holder.senderAddress = "bob@example.com";
        dialog.setMessage(holder);

        ListAdapter adapter = ((ListView) dialog.findViewById(R.id.list_view)).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            FolderInfoHolder folder = (FolderInfoHolder) adapter.getItem(i);
            rows.add(folder.displayName + ":" + folder.messageCount);
        }
        // The inbox is the top group, the rest in name order (no drafts); Work was made by the append.
        assertEquals("[Inbox:2, Archive:0, Outbox:0, Sent:0, Trash:0, Work:1]", rows.toString());
    }

    @Test
    public void folderListingSearchAndFavoritesReturnWhatWasStored() throws Exception {
        Account ann = account("ann@example.com", 25);
        Account bea = account("bea@example.com", 25);
        put(ann, "INBOX", "bob@example.com", "Lunch", Flag.FLAGGED);
        put(ann, "INBOX", "carol@example.com", "Report", Flag.SEEN);
        put(ann, "Work", "bob@example.com", "Lunch plans", Flag.SEEN, Flag.FLAGGED);
        put(bea, "INBOX", "dave@example.com", "lunch?");
        MessagingController controller = MessagingController.getInstance(mApp);

        Collected list = new Collected();
        controller.listLocalMessagesSynchronous(ann, "INBOX", list);
        assertEquals("[Lunch, Report]", list.subjects.toString());
        assertTrue(list.finished);
        final int[] unreadInbox = { -1 };
        final CountDownLatch counted = new CountDownLatch(1);
        controller.getFolderUnreadMessageCount(ann, "INBOX", new ActivityListener() {
            @Override
            public void folderStatusChanged(Account account, String folder, int unread) {
                unreadInbox[0] = unread;
                counted.countDown();
            }
        });
        assertTrue(counted.await(5, TimeUnit.SECONDS));
        assertEquals(1, unreadInbox[0]);

        // "UnifiedInbox" (the drawer's unified inbox) is each account's inbox; the query ignores case.
        Collected unified = new Collected();
        controller.searchLocalMessagesSynchronous(null, new String[] { "UnifiedInbox" }, null, "LUNCH", false, null, null, unified);
        assertEquals("[Lunch, lunch?]", unified.subjects.toString());

        // The query also matches the sender; flags must all be present / all be absent.
        Collected bob = new Collected();
        controller.searchLocalMessagesSynchronous(new String[] { ann.getUuid() }, null, null, "bob@", false,
                new Flag[] { Flag.FLAGGED }, new Flag[] { Flag.SEEN }, bob);
        assertEquals("[Lunch]", bob.subjects.toString());

        Collected unread = new Collected();
        controller.searchLocalMessagesSynchronous(null, null, null, "", false, null, new Flag[] { Flag.SEEN }, unread);
        assertEquals("[Lunch, lunch?]", unread.subjects.toString());

        Collected favorites = new Collected();
        controller.loadFavoritedMessagesSynchronous(null, null, false, favorites);
        assertEquals("[Lunch, Lunch plans]", favorites.subjects.toString());

        // Marking stored messages read empties the unread count.
        for (Message m : ann.getLocalStore().getFolder("INBOX").getMessages()) {
            m.setFlag(Flag.SEEN, true);
        }
        assertEquals(0, ann.getLocalStore().getFolder("INBOX").getUnreadMessageCount());
    }
}
