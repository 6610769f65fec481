package com.draderix.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.Contact;
import com.draderix.pro.Identity;
import com.draderix.pro.PersonAdapter;
import com.draderix.pro.PersonAdapter.Person;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.Windroid;
import com.draderix.pro.dialog.SendAsDialog;
import com.draderix.pro.helper.ObjectSerializer;
import com.draderix.pro.view.ContactsCompletionView;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.tokenautocomplete.ViewSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/** Compose screen: recipients from contacts, the From identities dialog, sending. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageComposeTest {
    /** Stand-in contacts provider: one row per e-mail address with its contact's name. */
    public static class ContactsProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "data1"});
            c.addRow(new Object[] {1, "Alice Smith", "alice@example.com"});
            c.addRow(new Object[] {2, "Bob Stone", "bob@example.com"});
            c.addRow(new Object[] {3, "Carol", "al.c@example.org"});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    private Preferences mPrefs;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // PersonAdapter reads the contacts once per process: start from this test's provider.
        java.lang.reflect.Field adapter = PersonAdapter.class.getDeclaredField("sInstance");
        adapter.setAccessible(true);
        adapter.set(null, null);
        mPrefs = Preferences.getPreferences(mApp);
    }

    private Account account(String description, String name, String email, String transport) {
        Account account = mPrefs.newAccount();
        account.setDescription(description);
        account.setName(name);
        account.setEmail(email);
        account.setTransportUri(transport);
        account.save(mPrefs);
        return account;
    }

    private MessageCompose compose(Account account) {
        // The same intent actionCompose starts.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MessageCompose.actionCompose(caller, account);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(MessageCompose.class, started).setup().get();
    }

    /** Types text into To, returns what it offers and picks the first offer. */
    private static List<Person> typeAndPick(ContactsCompletionView to, String text, int expectedOffers) throws Exception {
        to.append(text);
        for (int i = 0; i < 200 && to.getAdapter().getCount() != expectedOffers; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expectedOffers, to.getAdapter().getCount());
        List<Person> offered = new ArrayList<Person>();
        for (int i = 0; i < expectedOffers; i++) offered.add((Person) to.getAdapter().getItem(i));
        to.performCompletion();
        return offered;
    }

    private static View tokenView(ContactsCompletionView to, int index) throws Exception {
        Object[] spans = to.getText().getSpans(0, to.getText().length(), ViewSpan.class);
        java.lang.reflect.Field view = ViewSpan.class.getDeclaredField("view");
        view.setAccessible(true);
        return (View) view.get(spans[index]);
    }

    private static int photoColour(View token) {
        return ((BitmapDrawable) ((ImageView) token.findViewById(R.id.image)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void toOffersMatchingContactsAddsTokensWithPhotosAndBackShowsTheBars() throws Exception {
        // Alice's photo comes from the contacts provider; every stream opened for it is closed.
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        final List<Boolean> closed = new ArrayList<Boolean>();
        Uri photo = Uri.parse("content://com.android.contacts/contacts/1/photo");
        shadowOf(mApp.getContentResolver()).registerInputStreamSupplier(photo, new Supplier<InputStream>() {
            public InputStream get() {
                final int index = closed.size();
                closed.add(false);
                return new ByteArrayInputStream(bytes) {
                    public void close() { closed.set(index, true); }
                };
            }
        });
        Windroid.mContacts = new ArrayList<Contact>(Arrays.asList(
                new Contact(new String[] {"alice@example.com"}, "alice smith", photo)));
        MessageCompose activity = compose(account("Work", "Ann", "ann@example.com", null));
        ContactsCompletionView to = (ContactsCompletionView) activity.findViewById(R.id.to);
        to.requestFocus();

        // "al" starts Alice's name and Carol's address, not Bob's.
        List<Person> offered = typeAndPick(to, "al", 2);
        assertEquals("alice@example.com", offered.get(0).getEmail());
        assertEquals("al.c@example.org", offered.get(1).getEmail());
        assertEquals("Bob Stone", typeAndPick(to, "bo", 1).get(0).getName());

        List<Person> tokens = to.getObjects();
        assertEquals(2, tokens.size());
        assertEquals("alice@example.com", tokens.get(0).getEmail());
        assertEquals("bob@example.com", tokens.get(1).getEmail());
        assertEquals("Alice Smith", ((TextView) tokenView(to, 0).findViewById(R.id.name)).getText().toString());
        assertEquals(Color.RED, photoColour(tokenView(to, 0)));
        assertFalse(closed.isEmpty() || closed.contains(false));
        int defaultPhoto = BitmapFactory.decodeResource(mApp.getResources(), R.drawable.default_contact_photo).getPixel(1, 1);
        assertFalse(defaultPhoto == Color.RED);
        assertEquals(defaultPhoto, photoColour(tokenView(to, 1)));

        // Typing hid the bars; Back in To brings them back.
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
        to.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.composeBottomBar).getVisibility());
    }

    private static ListView rows(SendAsDialog dialog, String... texts) {
        ListView list = (ListView) dialog.findViewById(R.id.list_view);
        assertEquals(texts.length, list.getAdapter().getCount());
        for (int i = 0; i < texts.length; i++)
            assertEquals(texts[i], ((SendAsDialog.SendAsItem) list.getAdapter().getItem(i)).displayName);
        return list;
    }

    @Test
    public void fromDialogListsAccountsAndIdentitiesAndChangesThem() throws Exception {
        Account work = account("Work", "Ann", "ann@example.com", null);
        Account home = account("Home", "Ben", "ben@example.com", null);
        Identity alt = new Identity();
        alt.setName("Ann Alt");
        alt.setEmail("alt@example.com");
        List<Identity> identities = new ArrayList<Identity>(work.getIdentities());
        identities.add(alt);
        work.setIdentities(identities);
        work.save(mPrefs);
        mPrefs.setDefaultAccount(work);
        MessageCompose activity = compose(home);
        TextView from = (TextView) activity.findViewById(R.id.unified_account_title);
        assertTrue(from.getText().toString().contains("ben@example.com"));

        from.performClick();
        SendAsDialog dialog = (SendAsDialog) ShadowDialog.getLatestDialog();
        ListView list = rows(dialog, "Work (Ann)", "Home (Ben)", "Work (Ann Alt)");
        list.performItemClick(null, 2, 0);
        assertFalse(dialog.isShowing());
        assertTrue(from.getText().toString().contains("alt@example.com"));

        from.performClick();
        dialog = (SendAsDialog) ShadowDialog.getLatestDialog();
        list = rows(dialog, "Work (Ann)", "Home (Ben)", "Work (Ann Alt)");
        list.getAdapter().getView(2, null, list).findViewById(R.id.delete_button).performClick();
        rows(dialog, "Work (Ann)", "Home (Ben)");
        assertEquals(1, work.getIdentities().size());
        assertTrue(from.getText().toString().contains("ann@example.com"));

        dialog.findViewById(R.id.plus_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(ask).getView();
        ((EditText) fields.getChildAt(0)).setText("Ann New");
        ((EditText) fields.getChildAt(1)).setText("new@example.com");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rows(dialog, "Work (Ann)", "Home (Ben)", "Work (Ann New)");
        assertEquals("new@example.com", work.getIdentity(1).getEmail());
        // Saved: the stored identities have it too.
        List<?> saved = (List<?>) ObjectSerializer.deserialize(
                mPrefs.getPreferences().getString(work.getUuid() + ".identities", null));
        assertEquals(2, saved.size());
        assertEquals("new@example.com", ((Identity) saved.get(1)).getEmail());
    }

    @Test
    public void sendDeliversToSmtpAndNeedsARecipient() throws Exception {
        GreenMail green = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        green.start();
        try {
            green.setUser("ann@example.com", "ann@example.com", "secret");
            Account work = account("Work", "Ann", "ann@example.com",
                    "smtp://ann%40example.com:secret@127.0.0.1:" + green.getSmtp().getPort());
            PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("signature", "Sent by Ann").commit();
            MessageCompose activity = compose(work);
            ((TextView) activity.findViewById(R.id.subject)).setText("Hello");
            ((TextView) activity.findViewById(R.id.message_content)).setText("See you at noon");
            View send = activity.findViewById(R.id.send);

            send.performClick();
            assertEquals(mApp.getString(R.string.compose_no_recipient), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            ((ContactsCompletionView) activity.findViewById(R.id.to)).addObject(new Person("Bob Stone", "bob@example.com"));
            shadowOf(Looper.getMainLooper()).idle();
            send.performClick();
            assertTrue(activity.isFinishing());
            assertTrue(green.waitForIncomingEmail(10000, 1));
            jakarta.mail.internet.MimeMessage got = green.getReceivedMessages()[0];
            assertEquals("Ann <ann@example.com>", got.getFrom()[0].toString());
            assertEquals("Bob Stone <bob@example.com>", got.getRecipients(jakarta.mail.Message.RecipientType.TO)[0].toString());
            assertEquals("Hello", got.getSubject());
            String body = GreenMailUtil.getBody(got);
            assertTrue(body, body.indexOf("See you at noon") >= 0 && body.indexOf("Sent by Ann") > body.indexOf("See you at noon"));
        } finally {
            green.stop();
        }
    }
}
