package com.draderix.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.Windroid;
import com.draderix.pro.WindroidDb;
import com.draderix.pro.activity.help.HelpList;
import com.draderix.pro.activity.setup.AccountSettings;
import com.draderix.pro.activity.setup.AccountSetupAccount;
import com.draderix.pro.mail.Flag;
import com.draderix.pro.mail.internet.MimeMessage;
import com.draderix.pro.theme.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launcher and the drawer it shares with the other screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    static Account account(Application app, String email) {
        Preferences prefs = Preferences.getPreferences(app);
        Account account = prefs.newAccount();
        account.setDescription(email);
        account.setEmail(email);
        account.setStoreUri("imap://" + email.replace("@", "%40") + ":secret@127.0.0.1:143");
        account.save(prefs);
        return account;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void put(Account account, String folder, Flag... flags) throws Exception {
        MimeMessage m = new MimeMessage();
        m.setSubject("Hi");
        for (Flag flag : flags) m.setFlag(flag, true);
        account.getLocalStore().getFolder(folder).appendMessage(m);
    }

    private static Class<?> clickAndNext(Accounts home, int id) {
        home.findViewById(id).performClick();
        idle();
        return classOf(shadowOf(home).getNextStartedActivity());
    }

    static Class<?> classOf(android.content.Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Accounts home() {
        Accounts home = Robolectric.buildActivity(Accounts.class).setup().get();
        idle();
        return home;
    }

    /** The device's contacts, with photos: Carol, with two addresses, and one with an address but no name. */
    public static class DeviceContacts extends ContentProvider {
        static int sCarolId = 1;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c;
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                c = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID });
                c.addRow(new Object[] { sCarolId, "Carol Day", 5 });
                c.addRow(new Object[] { 2, null, 6 });
            } else if (uri.equals(Email.CONTENT_URI)) {
                c = new MatrixCursor(new String[] { Email.DATA });
                if (selection.endsWith(" 2")) {
                    c.addRow(new Object[] { "nameless@n.example" });
                } else {
                    c.addRow(new Object[] { "carol@c.example" });
                    c.addRow(new Object[] { "carol@work.example" });
                }
            } else {
                c = new MatrixCursor(new String[] { Contacts._ID });
                c.addRow(new Object[] { 5 });
            }
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void lightTheme() {
        ThemeManager.getSharedManager(mApp).saveTheme(mApp, "theme_default_light_new");
        ThemeManager.getSharedManager(mApp).setupCurrentTheme(mApp);
    }

    @Test
    public void launcherOpensWithoutAccountImportsContactsOnceAndOffersAddAccount() throws Exception {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        DeviceContacts.sCarolId = 1;
        Accounts home = imported(home());
        assertEquals(2, Windroid.mContacts.size());
        assertEquals("carol day", Windroid.mContacts.get(0).getDisplayName());
        assertEquals("carol@c.example", Windroid.mContacts.get(0).getContactAddresses()[0]);
        assertEquals("nameless@n.example", Windroid.mContacts.get(1).getContactAddresses()[0]);
        assertTrue(home.findViewById(R.id.inbox_text_view).isShown());
        assertEquals(AccountSetupAccount.class, clickAndNext(home, R.id.rlt_add_account));

        // The next start finds Carol in the cache and does not store her again, but keeps her new photo.
        DeviceContacts.sCarolId = 3;
        imported(home());
        WindroidDb db = new WindroidDb(mApp);
        assertEquals(2, db.getAllContacts().size());
        assertEquals("content://com.android.contacts/contacts/3/photo",
                db.getContact(Windroid.mContacts.get(0)).getPhotoUri().toString());
        db.close();
    }

    private static Accounts imported(Accounts home) throws InterruptedException {
        for (int i = 0; i < 50 && home.progBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, home.progBar.getVisibility());
        return home;
    }

    @Test
    public void drawerButtonTogglesDrawerListingAccountsWithUnreadMarkToPickFrom() throws Exception {
        Account ann = account(mApp, "ann@a.example");
        put(ann, "INBOX");
        Account bob = account(mApp, "bob@b.example");
        put(bob, "INBOX", Flag.SEEN);
        put(bob, "Work"); // only the inbox counts for the mark
        Accounts home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        toggle(home, drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        GridView grid = (GridView) home.findViewById(R.id.accounts_list);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, unreadMark(grid, 0));
        assertEquals(View.GONE, unreadMark(grid, 1));
        toggle(home, drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // Picking an account shows it on the home screen.
        grid.performItemClick(null, 1, 1);
        assertEquals("bob@b.example", Preferences.getPreferences(mApp).getDisplayedAccount().getEmail());
        assertEquals("bob@b.example", ((TextView) home.findViewById(R.id.home_account_text_view)).getText().toString());
    }

    /** Taps the drawer button; Robolectric draws no frames, so the slide is stepped as a frame would. */
    private static void toggle(Accounts home, DrawerLayout drawer) {
        home.findViewById(R.id.topbar_slidingmenu).performClick();
        slide(drawer);
    }

    private static void slide(DrawerLayout drawer) {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private static int unreadMark(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_account_unread_image_view).getVisibility();
    }

    @Test
    public void drawerRowsAndHomeTextsOpenTheirScreens() {
        account(mApp, "ann@a.example");
        Accounts home = home();
        assertEquals(MessageList.class, clickAndNext(home, R.id.rlt_u_inbox));
        assertEquals(MessageList.class, clickAndNext(home, R.id.rlt_favorites));
        assertEquals(FolderList.class, clickAndNext(home, R.id.rlt_folders));
        assertEquals(ThemeList.class, clickAndNext(home, R.id.rlt_theme));
        assertEquals(AccountSettings.class, clickAndNext(home, R.id.rlt_settings));
        assertEquals(HelpList.class, clickAndNext(home, R.id.rlt_help));
        assertEquals(AccountSetupAccount.class, clickAndNext(home, R.id.rlt_add_account));
        assertEquals(MessageList.class, clickAndNext(home, R.id.inbox_text_view));
        assertEquals(FolderList.class, clickAndNext(home, R.id.folders_text_view));
        assertEquals(MessageList.class, clickAndNext(home, R.id.favorites_text_view));
    }

    @Test
    public void darkAndLightShowOnTheHomeUnderTheDrawerWhenItCloses() {
        Accounts home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        TextView inbox = (TextView) home.findViewById(R.id.inbox_text_view);
        TextView header = (TextView) home.findViewById(R.id.home_account_text_view);
        toggle(home, drawer);
        home.findViewById(R.id.rlt_dark).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        int dark = mApp.getResources().getColor(R.color.theme_basic_dark_text);
        assertEquals(dark, inbox.getCurrentTextColor());
        assertEquals(dark, header.getCurrentTextColor());
        assertEquals(R.drawable.theme_basic_dark, shadowOf(home.findViewById(R.id.bg_account_screen).getBackground()).getCreatedFromResId());

        toggle(home, drawer);
        home.findViewById(R.id.rlt_light).performClick();
        slide(drawer);
        assertEquals(mApp.getResources().getColor(ThemeManager.getSharedManager(mApp).getCurrentTheme()
                .getHomeTextColorResourceId()), header.getCurrentTextColor());
        assertFalse(dark == header.getCurrentTextColor());
    }

    @Test
    public void backOnHomeAThemePickedInTheListAndAnAddedAccountShow() {
        ActivityController<Accounts> controller = Robolectric.buildActivity(Accounts.class).setup();
        controller.pause().stop();
        ThemeList themes = Robolectric.buildActivity(ThemeList.class).setup().get();
        ((ListView) themes.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        account(mApp, "ann@a.example");
        controller.restart().resume();
        TextView header = (TextView) controller.get().findViewById(R.id.home_account_text_view);
        assertEquals("ann@a.example", header.getText().toString());
        assertEquals(mApp.getResources().getColor(ThemeManager.getSharedManager(mApp).getCurrentTheme()
                .getHomeTextColorResourceId()), header.getCurrentTextColor());
    }

    @Test
    public void collapsedSectionsStayCollapsedAfterRestart() {
        ActivityController<Accounts> first = Robolectric.buildActivity(Accounts.class).setup();
        first.get().findViewById(R.id.iv_dropdown_2).performClick();
        assertEquals(View.GONE, first.get().findViewById(R.id.rlt_u_inbox).getVisibility());
        first.pause().stop().destroy();

        Accounts again = home();
        assertEquals(View.GONE, again.findViewById(R.id.rlt_u_inbox).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rlt_favorites).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.rlt_dark).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.rlt_help).getVisibility());
        again.findViewById(R.id.iv_dropdown_2).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rlt_u_inbox).getVisibility());
    }

    @Test
    public void longPressDeletesAnAccountOnlyAfterConfirming() {
        Account ann = account(mApp, "ann@a.example");
        Account bob = account(mApp, "bob@b.example");
        Accounts home = home();
        GridView grid = (GridView) home.findViewById(R.id.accounts_list);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, Preferences.getPreferences(mApp).getAccounts().length);

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Account[] left = Preferences.getPreferences(mApp).getAccounts();
        assertEquals(1, left.length);
        assertEquals(ann.getUuid(), left[0].getUuid());
        assertEquals(1, grid.getAdapter().getCount());
        for (String key : Preferences.getPreferences(mApp).getPreferences().getAll().keySet()) {
            assertFalse(key, key.startsWith(bob.getUuid()));
        }
    }
}
