/*
 * Base expandable-list activity that applies the theme from Windroid.getK9Theme() before the
 * superclass creates its window.
 */
package com.draderix.pro.activity;

import android.app.ExpandableListActivity;
import android.os.Bundle;

import com.draderix.pro.Windroid;

public class K9ExpandableListActivity extends ExpandableListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Windroid.getK9Theme());
        super.onCreate(savedInstanceState);
    }

}
