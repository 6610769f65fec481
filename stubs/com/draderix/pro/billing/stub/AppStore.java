package com.draderix.pro.billing.stub;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for the app store's billing service, which cannot be had here. It sells nothing:
 * purchase() answers "not purchased" unless a test's own call to setOwned has marked the product
 * owned. One instance per application, so each test's application starts with nothing owned.
 */
public class AppStore {

    private static AppStore sInstance;

    private final Context mApp;
    private final Set<String> mOwned = new HashSet<String>();

    private AppStore(Context app) {
        mApp = app;
    }

    public static synchronized AppStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new AppStore(app);
        }
        return sInstance;
    }

    /**
     * Whether the user owns the product after the purchase flow: only if a test marked it owned.
     */
    public boolean purchase(Activity activity, String productId) {
        return mOwned.contains(productId);
    }

    /**
     * For tests only: marks a product as bought.
     */
    public void setOwned(String productId) {
        mOwned.add(productId);
    }
}
