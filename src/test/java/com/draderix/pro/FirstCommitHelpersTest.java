package com.draderix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.pro.activity.ApplicationList;
import com.draderix.pro.activity.K9ExpandableListActivity;
import com.draderix.pro.adapter.AppLauncherArrayAdapter;
import com.draderix.pro.dialog.ListDialog;
import com.draderix.pro.helper.SizeFormatter;
import com.draderix.pro.helper.SoundManager;
import com.draderix.pro.preferences.MailPreferences;
import com.draderix.pro.view.ColorChip;
import com.nostra13.example.universalimageloader.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** The first commit's public helpers that no screen starts, each through its own code. */
@RunWith(RobolectricTestRunner.class)
public class FirstCommitHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sizeFormatterPicksTheUnitAndTruncatesToOneDecimal() {
        assertEquals("500B", SizeFormatter.formatSize(app, 500));
        assertEquals("2.0KB", SizeFormatter.formatSize(app, 2048));
        assertEquals("4.8MB", SizeFormatter.formatSize(app, 5000000));
        assertEquals("1.9GB", SizeFormatter.formatSize(app, 2000000000L));
    }

    @Test
    public void soundManagerPlaysAddedSoundsOnceAndLooped() throws Exception {
        SoundManager sounds = new SoundManager();
        sounds.initSounds(app);
        sounds.addSound(1, 42);
        sounds.addSound(2, 43);
        sounds.playLoopedSound(1);
        sounds.playSound(2);
        Field pool = SoundManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(sounds)).wasResourcePlayed(42));
        assertTrue(shadowOf((SoundPool) pool.get(sounds)).wasResourcePlayed(43));
    }

    @Test
    public void colorChipIsFilledWithItsColour() {
        assertEquals(Color.RED, new ColorChip(Color.RED).drawable().getPaint().getColor());
    }

    @Test
    public void listDialogShowsItsRowsAndReportsTheClickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListDialog dialog = new ListDialog.Builder(activity).create("Pick",
                new ArrayList<String>(Arrays.asList("One", "Two")));
        final int[] clicked = {-1};
        dialog.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> p, View v, int position, long id) {
                clicked[0] = position;
            }
        });
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Two", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.iv_icon).getVisibility());
        list.performItemClick(row, 1, 0);
        assertEquals(1, clicked[0]);
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
    }

    private PackageInfo install(String packageName, CharSequence label) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        installed.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(installed);
        return installed;
    }

    @Test
    public void appLauncherShowsInstalledAppsAndBlanksMissingOnes() {
        PackageInfo installed = install("org.example.calendar", "Calendar");
        shadowOf(app.getPackageManager()).setApplicationIcon(installed.packageName,
                new android.graphics.drawable.ColorDrawable(Color.BLUE));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLauncherArrayAdapter adapter = new AppLauncherArrayAdapter(activity,
                Arrays.asList(installed.packageName, "no.such.app"));
        GridView grid = new GridView(activity);
        View found = adapter.getView(0, null, grid);
        View missing = adapter.getView(1, null, grid);
        assertEquals(installed.packageName, found.getTag());
        assertEquals("Calendar", ((TextView) found.findViewById(R.id.item_app_name)).getText().toString());
        assertEquals(View.VISIBLE, found.findViewById(R.id.item_app_icon).getVisibility());
        assertEquals(View.INVISIBLE, missing.findViewById(R.id.item_app_icon).getVisibility());
        assertEquals("", ((TextView) missing.findViewById(R.id.item_app_name)).getText().toString());
        adapter.setItems(Arrays.asList("a", "b", "c"));
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void applicationListShowsAnAppWhoseLabelIsStyled() throws Exception {
        SpannableString label = new SpannableString("Notes");
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        install("org.example.notes", label);
        ApplicationList list = Robolectric.buildActivity(ApplicationList.class).setup().get();
        ListView view = (ListView) list.findViewById(R.id.list_view);
        for (int i = 0; i < 100 && view.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean shown = false;
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            shown |= "Notes".equals(((TextView) row.findViewById(R.id.item_app_label)).getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void constantsKeyTheColourByThemeAndFallBackToTheThemesTextColour() {
        assertEquals("key_color_selection_for_activity_theme_parchment",
                Constants.getKeyForSelectedColorAccordingToTheme(app));
        assertEquals(Color.BLACK, Constants.getTextColorAccordingToTheme(app));
        Constants.applyTheme("theme_seattle_4", app);
        assertEquals(Color.WHITE, Constants.getTextColorAccordingToTheme(app));
        assertEquals("theme_seattle_4", Preferences.getPreferences(app).getPreferences()
                .getString(Constants.KEY_BG_MESSAGE_LIST_ACTIVITY, null));
        Preferences.getPreferences(app).getPreferences().edit()
                .putString("key_color_selection_for_activity_theme_seattle", "" + Color.GREEN).commit();
        assertEquals(Color.GREEN, Constants.getTextColorAccordingToTheme(app));
        Constants.applyTheme("no_such_theme", app);
        assertEquals(Color.GREEN, Constants.getTextColorAccordingToTheme(app));
    }

    @Test
    public void windroidDbInsertsNewContactsAndUpdatesChangedPhotos() {
        WindroidDb db = new WindroidDb(app);
        assertTrue(db.addContact(new Contact(new String[] {"a@x.com"}, "Ann", Uri.parse("content://p/1"))));
        assertFalse(db.addContact(new Contact(new String[] {"a@x.com"}, "Ann B", Uri.parse("content://p/2"))));
        assertTrue(db.addContact(new Contact(null, "Bo", Uri.parse("content://p/4"))));
        assertEquals(2, db.getAllContacts().size());
        Contact stored = db.getContact(new Contact(new String[] {"a@x.com"}, null, Uri.EMPTY));
        assertEquals("Ann B", stored.getDisplayName());
        assertEquals("content://p/2", stored.getPhotoUri().toString());
        assertNull(db.getContact(new Contact(new String[] {"c@x.com"}, "Cy", Uri.parse("content://p/3"))));
        db.dropContactsTable();
        assertTrue(db.getAllContacts().isEmpty());
    }

    @Test
    public void mailPreferencesKeepFavoritesOnceIgnoringCaseAndShortcutsPerSlot() {
        MailPreferences.saveFavoriteFolder(app, "u1", "Inbox");
        MailPreferences.saveFavoriteFolder(app, "u1", "INBOX");
        MailPreferences.saveFavoriteFolder(app, "u1", "Sent");
        assertEquals(Arrays.asList("Inbox", "Sent"), MailPreferences.getFavoriteFolders(app, "u1"));
        MailPreferences.removeFavoriteFolder(app, "u1", "inbox");
        assertEquals(Arrays.asList("Sent"), MailPreferences.getFavoriteFolders(app, "u1"));
        assertTrue(MailPreferences.getFavoriteFolders(app, "u2").isEmpty());
        MailPreferences.saveShortcutFolder(app, "u1", "Sent", 2);
        assertEquals("Sent", MailPreferences.getShortcutFolder(app, "u1", 2));
        assertEquals("", MailPreferences.getShortcutFolder(app, "u1", 1));
    }

    @Test
    public void expandableListActivityTakesTheChosenColourScheme() {
        Preferences.getPreferences(app).getPreferences().edit().putString("color_scheme", "dark").commit();
        Activity activity = Robolectric.buildActivity(K9ExpandableListActivity.class).setup().get();
        TypedValue light = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
    }
}
