package com.draderix.pro.billing;

import android.app.Activity;
import android.content.Context;

import com.draderix.pro.Preferences;
import com.draderix.pro.billing.stub.AppStore;

/**
 * The "unlock all themes" purchase, which also lifts the two-account limit. Whether it is unlocked
 * is kept in Preferences; buying asks the app store.
 */
public class BillingManager {

    public static final String SKU_UNLOCK_ALL_THEMES = "unlock_all_themes";
    private static final String PREF_KEY_THEMES_UNLOCKED = "key_billing_themes_unlocked";

    private static BillingManager sSharedManager;

    public interface OnBuyThemeListener {
        void onBuyThemeListenerFinished();

        void onBuyThemeListenerFailed();
    }

    public static synchronized BillingManager getSharedManager(Context context) {
        if (sSharedManager == null) {
            sSharedManager = new BillingManager();
        }
        return sSharedManager;
    }

    public boolean areThemesUnlocked(Context context) {
        return Preferences.getPreferences(context).getPreferences().getBoolean(PREF_KEY_THEMES_UNLOCKED, false);
    }

    public void setAreThemesUnlocked(Context context, boolean unlocked) {
        Preferences.getPreferences(context).getPreferences().edit().putBoolean(PREF_KEY_THEMES_UNLOCKED, unlocked).commit();
    }

    /**
     * The listener hears Finished when the store says the unlock is bought, else Failed.
     */
    public void buyUnlockAllThemes(Activity activity, OnBuyThemeListener listener) {
        if (AppStore.getInstance(activity).purchase(activity, SKU_UNLOCK_ALL_THEMES)) {
            listener.onBuyThemeListenerFinished();
        } else {
            listener.onBuyThemeListenerFailed();
        }
    }
}
