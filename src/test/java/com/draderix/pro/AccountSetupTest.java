package com.draderix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import com.draderix.pro.activity.Accounts;
import com.draderix.pro.activity.setup.AccountSetupAccount;
import com.draderix.pro.billing.BillingManager;
import com.draderix.pro.billing.stub.AppStore;
import com.draderix.pro.view.AccountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Adding accounts through the setup screen and the drawer, and keeping them. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    static AccountSetupAccount addAccount(String name, String email, String password, String in, String out) {
        AccountSetupAccount screen = Robolectric.buildActivity(AccountSetupAccount.class).setup().get();
        ((EditText) screen.findViewById(R.id.account_setup_name)).setText(name);
        ((EditText) screen.findViewById(R.id.account_setup_email)).setText(email);
        ((EditText) screen.findViewById(R.id.account_setup_password)).setText(password);
        ((EditText) screen.findViewById(R.id.account_setup_incoming)).setText(in);
        ((EditText) screen.findViewById(R.id.account_setup_outgoing)).setText(out);
        screen.findViewById(R.id.account_setup_done).performClick();
        return screen;
    }

    @Test
    public void doneSavesTheFirstAccountAsDefaultWithItsDomainIcon() {
        AccountSetupAccount screen = addAccount("John", "john@gmail.com", "p@ss", "imap.gmail.com:993", "smtp.gmail.com:465");
        assertTrue(screen.isFinishing());
        Preferences prefs = Preferences.getPreferences(mApp);
        assertEquals(1, prefs.getAccounts().length);
        Account account = prefs.getAccounts()[0];
        assertEquals("john@gmail.com", account.toString());
        assertEquals("John", account.getIdentity(0).getName());
        assertEquals("imap://john%40gmail.com:p%40ss@imap.gmail.com:993", account.getStoreUri());
        assertEquals("smtp://john%40gmail.com:p%40ss@smtp.gmail.com:465", account.getTransportUri());
        assertEquals(account.getUuid(), prefs.getDefaultAccount().getUuid());
        assertEquals(account.getUuid(), prefs.getDisplayedAccount().getUuid());
        assertEquals(R.drawable.ic_domain_gmail, new AccountView(mApp).getIconResourceIdForAccount(account));
    }

    @Test
    public void anEmptyPasswordSavesNothing() {
        AccountSetupAccount screen = addAccount("John", "john@gmail.com", "", "imap.gmail.com:993", "smtp.gmail.com:465");
        assertFalse(screen.isFinishing());
        assertEquals(0, Preferences.getPreferences(mApp).getAccounts().length);
        assertEquals(mApp.getString(R.string.account_setup_missing_fields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountsSurviveARestart() {
        addAccount("John", "john@gmail.com", "secret", "imap.gmail.com:993", "smtp.gmail.com:465");
        addAccount("Ann", "ann@yahoo.com", "secret", "imap.mail.yahoo.com:993", "smtp.mail.yahoo.com:465");
        Preferences prefs = Preferences.getPreferences(mApp);
        prefs.setDisplayedAccount(prefs.getAccounts()[1]);

        Preferences restarted = new Preferences(mApp);
        Account[] accounts = restarted.getAccounts();
        assertEquals(2, accounts.length);
        assertEquals("john@gmail.com", accounts[0].getDescription());
        assertEquals("Ann", accounts[1].getName());
        assertEquals("ann@yahoo.com", accounts[1].getEmail());
        assertEquals(accounts[0].getUuid(), restarted.getDefaultAccount().getUuid());
        assertEquals(accounts[1].getUuid(), restarted.getDisplayedAccount().getUuid());
        assertEquals(R.drawable.ic_domain_yahoo, new AccountView(mApp).getIconResourceIdForAccount(accounts[1]));
    }

    private Accounts openHome() {
        Accounts home = Robolectric.buildActivity(Accounts.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home;
    }

    private void clickUnlockInPurchaseDialog(Accounts home) {
        home.findViewById(R.id.rlt_add_account).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aThirdAccountFromTheDrawerGetsThePurchaseDialog() {
        addAccount("John", "john@gmail.com", "secret", "imap.gmail.com:993", "smtp.gmail.com:465");
        addAccount("Ann", "ann@yahoo.com", "secret", "imap.mail.yahoo.com:993", "smtp.mail.yahoo.com:465");
        Accounts home = openHome();
        GridView grid = (GridView) home.findViewById(R.id.accounts_list);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("ann@yahoo.com", ((Account) grid.getAdapter().getItem(1)).getDescription());
        shadowOf(home).getNextStartedActivity();

        clickUnlockInPurchaseDialog(home);
        assertFalse(BillingManager.getSharedManager(home).areThemesUnlocked(home));
        assertNull(shadowOf(home).getNextStartedActivity());

        // only once the store says it is bought does the Add row open the setup screen
        AppStore.getInstance(mApp).setOwned(BillingManager.SKU_UNLOCK_ALL_THEMES);
        clickUnlockInPurchaseDialog(home);
        assertTrue(BillingManager.getSharedManager(home).areThemesUnlocked(home));
        home.findViewById(R.id.rlt_add_account).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(AccountSetupAccount.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
