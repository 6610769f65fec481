package com.draderix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draderix.pro.activity.MessageListColorThemes;
import com.draderix.pro.helper.RulesManager;
import com.draderix.pro.helper.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the app keeps in Preferences: colour themes, rules, contacts. */
@RunWith(RobolectricTestRunner.class)
public class CoreStoreTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void pickedColourThemeIsSavedOnTheAccount() {
        AccountSetupTest.addAccount("John", "john@gmail.com", "secret", "imap.gmail.com:993", "smtp.gmail.com:465");
        String uuid = Preferences.getPreferences(mApp).getAccounts()[0].getUuid();
        Intent intent = new Intent(mApp, MessageListColorThemes.class).putExtra("accountUuids", uuid);
        MessageListColorThemes screen = Robolectric.buildActivity(MessageListColorThemes.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.theme_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(Utility.getThemeMap().size(), adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getView(i, null, list); // every theme has a preview colour
        }
        list.performItemClick(null, 2, 2);

        String picked = new ArrayList<String>(Utility.getThemeMap().values()).get(2);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(picked, Preferences.getPreferences(mApp).getPreferences().getString(uuid + ".themeColor", null));
    }

    @Test
    public void leftSwipeRuleIsUpdatedNotDuplicated() {
        RulesManager rules = RulesManager.getSharedManager();
        rules.saveLeftSwipeRule(mApp, new RulesManager.LeftSwipeRule("Bob@example.com", "Work", "u1"));
        rules.saveLeftSwipeRule(mApp, new RulesManager.LeftSwipeRule("bob@example.com", "Archive", "u1"));
        rules.saveLeftSwipeRule(mApp, new RulesManager.LeftSwipeRule("bob@example.com", "Work", "u2"));
        List<RulesManager.LeftSwipeRule> saved = rules.getLeftSwipeRules(mApp, "u1");
        assertEquals(1, saved.size());
        assertEquals("Archive", saved.get(0).getFolderName());
        assertEquals("Work", rules.getLeftSwipeRule(mApp, "BOB@example.com", "u2").getFolderName());
    }

    @Test
    public void startLoadsTheCachedContacts() {
        WindroidDb db = new WindroidDb(mApp);
        db.addContact(new Contact(new String[] { "ann@example.com" }, "ann", Uri.parse("content://photos/1")));
        db.close();
        Windroid.mContacts = null;
        mApp.onCreate();
        assertEquals(1, Windroid.mContacts.size());
        assertEquals("ann@example.com", Windroid.mContacts.get(0).getContactAddresses()[0]);
    }
}
