package com.draderix.pro.activity;

import static com.draderix.pro.activity.HomeScreenTest.account;
import static com.draderix.pro.activity.HomeScreenTest.classOf;
import static com.draderix.pro.activity.HomeScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.ColorPicker;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.Windroid;
import com.draderix.pro.activity.help.HelpList;
import com.draderix.pro.activity.setup.AccountSettings;
import com.draderix.pro.activity.setup.CustomizePreferences;
import com.draderix.pro.activity.setup.WindroidPreferences;
import com.draderix.pro.mail.internet.MimeMessage;
import com.draderix.pro.mail.Address;
import com.draderix.pro.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** The help list, the account settings hub, the font colour and the Customize screen. */
@RunWith(RobolectricTestRunner.class)
public class HubScreensTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Clicks a row of a list screen and returns the intent it started. */
    private static Intent row(Activity screen, int position) {
        ((ListView) screen.findViewById(android.R.id.list)).performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String page(HelpScreen help) {
        return shadowOf(help.getWebView()).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void helpPagesGoForwardAndBackAroundBothEnds() {
        Activity list = Robolectric.buildActivity(HelpList.class).setup().get();
        HelpScreen help = Robolectric.buildActivity(HelpScreen.class, row(list, 0)).setup().get();
        assertTrue(page(help).contains("help_accounts.png"));
        help.findViewById(R.id.nextButton_back).performClick();
        assertTrue(page(help).contains("help_tablet.png"));
        help.findViewById(R.id.nextButton_forward).performClick();
        assertTrue(page(help).contains("help_accounts.png"));
        help.findViewById(R.id.nextButton_forward).performClick();
        assertTrue(page(help).contains("help_sent.png"));
    }

    @Test
    public void themeListAppliesThePickedThemeAndItsUnlockAnswersUnpaid() {
        ThemeList themes = Robolectric.buildActivity(ThemeList.class).setup().get();
        themes.findViewById(R.id.btn_unlock_all_themes).performClick();
        assertEquals(View.VISIBLE, themes.findViewById(R.id.btn_unlock_all_themes).getVisibility());
        ListView list = (ListView) themes.findViewById(R.id.list_view);
        ThemeManager.Theme picked = (ThemeManager.Theme) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        assertTrue(themes.isFinishing());
        assertEquals(picked.getBackgroundName(),
                ThemeManager.getSharedManager(mApp).getCurrentTheme().getBackgroundName());
    }

    @Test
    public void feedbackOpensForTheDisplayedAccountAndNothingWithoutOne() {
        assertEquals(null, row(Robolectric.buildActivity(HelpList.class).setup().get(), 1));
        account(mApp, "ann@a.example");
        Account bob = account(mApp, "bob@b.example");
        Preferences.getPreferences(mApp).setDisplayedAccount(bob);
        Intent feedback = row(Robolectric.buildActivity(HelpList.class).setup().get(), 1);
        assertEquals(UserFeedBack.class, classOf(feedback));
        assertEquals(bob.getUuid(), feedback.getStringExtra("AccountUuid"));
        assertTrue(!Robolectric.buildActivity(UserFeedBack.class, feedback).setup().get().isFinishing());
    }

    /** The displayed account's settings, opened from the drawer of the home screen. */
    private static AccountSettings settings(Account account) {
        return (AccountSettings) open(home(account), R.id.rlt_settings);
    }

    private static Accounts home(Account displayed) {
        Preferences.getPreferences(RuntimeEnvironment.getApplication()).setDisplayedAccount(displayed);
        return Robolectric.buildActivity(Accounts.class).setup().get();
    }

    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void accountSettingsRowsOpenTheirScreens() {
        account(mApp, "ann@a.example");
        Account bob = account(mApp, "bob@b.example");
        AccountSettings settings = settings(bob);
        Intent colours = row(settings, 0);
        assertEquals(MessageListColorThemes.class, classOf(colours));
        assertEquals(bob.getUuid(), colours.getStringExtra("accountUuids"));
        assertEquals(LeftSwipeRuleActivity.class, classOf(row(settings, 1)));
        assertEquals(SpamRuleActivity.class, classOf(row(settings, 2)));
        Intent picker = row(settings, 3);
        assertEquals(ColorPicker.class, classOf(picker));
        assertEquals(ThemeManager.getSharedManager(mApp).getFontColor(mApp), picker.getStringExtra("activity_selected_color"));
        assertEquals(WindroidPreferences.class, classOf(row(settings, 4)));
    }

    @Test
    public void pickedFontColourIsSavedAndShownInTheMessageList() throws Exception {
        Account ann = account(mApp, "ann@a.example");
        MimeMessage m = new MimeMessage();
        m.setSubject("Hi");
        m.setFrom(new Address("carol@c.example", "Carol"));
        m.addSentDate(new Date());
        ann.getLocalStore().getFolder(ann.getInboxFolderName()).appendMessage(m);
        AccountSettings settings = settings(ann);
        Intent pick = row(settings, 3);
        ColorPicker picker = Robolectric.buildActivity(ColorPicker.class, pick).setup().get();
        int blue = Color.parseColor("#1692D3");
        swatch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), blue).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(String.valueOf(blue), ThemeManager.getSharedManager(mApp).getFontColor(mApp));

        Activity list = open(home(ann), R.id.inbox_text_view);
        for (int i = 0; i < 8; i++) {
            idle();
            Thread.sleep(25);
        }
        ListView rows = (ListView) list.findViewById(R.id.inbox_navigation_list_view);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals(blue, ((TextView) first.findViewById(R.id.subject)).getCurrentTextColor());
    }

    private static View swatch(View view, int color) {
        if (view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getColor() == color)
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = swatch(((ViewGroup) view).getChildAt(i), color);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void customizeKeepsLanguageAndLinkSettingAfterRestart() {
        Windroid.setK9Language("en");
        CustomizePreferences left = Robolectric.buildActivity(CustomizePreferences.class).setup().get();
        ListPreference unsaved = (ListPreference) left.findPreference("email_links");
        unsaved.getOnPreferenceChangeListener().onPreferenceChange(unsaved, "other");
        left.finish(); // left without Back: nothing is saved
        assertEquals("windroid", Windroid.getEmailLinks());

        CustomizePreferences customize = Robolectric.buildActivity(CustomizePreferences.class).setup().get();
        ListPreference links = (ListPreference) customize.findPreference("email_links");
        ListPreference language = (ListPreference) customize.findPreference("language");
        links.getOnPreferenceChangeListener().onPreferenceChange(links, "other");
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "");
        assertEquals("Open in another app", links.getSummary());
        customize.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        CustomizePreferences again = Robolectric.buildActivity(CustomizePreferences.class).setup().get();
        assertEquals("other", ((ListPreference) again.findPreference("email_links")).getValue());
        assertEquals("Open in another app", again.findPreference("email_links").getSummary());
        assertEquals("", Windroid.getK9Language());
        assertEquals("", ((ListPreference) again.findPreference("language")).getValue());
    }
}
