/*
 * Lets the user pick an installed application from a sorted list and hands its package name back
 * to the activity that opened it. A caller goes through show, which starts this screen for a
 * result; onCreate then builds the views, registers the row click handler and starts
 * ApplicationTask. The task shows the spinner, filters and sorts the installed apps on a
 * background thread, then attaches the adapter and hides the spinner. mAppList is the shared
 * state: the task fills it, and the adapter and the click handler both read it.
 */
package com.draderix.pro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draderix.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * View the list of installed application
 */
public class ApplicationList extends Activity {

    /**
     * Visible only while ApplicationTask is loading the list.
     */
    ProgressBar mSpinner;
    ListView mListView;
    /**
     * Stays null until doInBackground runs; after that it is the same list object the adapter
     * displays, so row positions index it directly.
     */
    List<AppInfo> mAppList;

	    /* The request code used to start the activity */
    public static int CHOOSE_APP_REQUEST_CODE = 1010;

	    /* The extra used to return the chosen package name */
    public static String APP_RESULT_EXTRA = "APP_RESULT";

    /**
     * Show the activity
     */
    public static void show(Activity context) {
        Intent intent = new Intent(context, ApplicationList.class);
        // The caller gets the choice in its onActivityResult under this request code and reads the
        // package name from APP_RESULT_EXTRA.
        context.startActivityForResult(intent, CHOOSE_APP_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_list);

        mListView = (ListView) findViewById(R.id.list_view);
        mSpinner = (ProgressBar) findViewById(R.id.progress_bar);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter is built on mAppList in the same sorted order, so the clicked row i
                // is element i.
                AppInfo appInfo = mAppList.get(i);
                Intent intent = new Intent();
                intent.putExtra(APP_RESULT_EXTRA, appInfo.mPackageName);
                // The result intent carries only the package name; finish then returns control to
                // the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The task takes no parameters, so null is passed for each Void slot.
        new ApplicationTask().execute(null, null, null);
    }

    /**
     * My implementation from getting all the installed application
     */
    private ArrayList<AppInfo> getInstalledApps(boolean getSysPackages) {

        // System apps that are still listed
        ArrayList<String> systemAppsIncluded = new ArrayList<String>();
        // Package names from this list are listed even though they are system apps; matching
        // ignores case.
        systemAppsIncluded.add("com.google.android.apps.maps");
        systemAppsIncluded.add("com.google.android.gm");
        systemAppsIncluded.add("com.google.android.youtube");
        systemAppsIncluded.add("com.android.phone");
        systemAppsIncluded.add("com.android.mms");
        systemAppsIncluded.add("com.android.browser");
        systemAppsIncluded.add("com.android.settings");
        systemAppsIncluded.add("com.android.calendar");
        systemAppsIncluded.add("com.android.contacts");
        systemAppsIncluded.add("com.android.chrome");

        ArrayList<AppInfo> installedApps = new ArrayList<AppInfo>();
        final PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm
                .getInstalledApplications(0);

        // An updated system app is always listed. A system app is listed only if its package is on
        // the list above, so a stock app not on that list is skipped. Every other app is treated
        // as user-installed and listed.
        for (ApplicationInfo app : packages) {

            // check if this app meets our criteria to list it
            boolean isOk = false;

            // We want all user apps (the only apps a user would recognize) and also
            // those that they may recognize (google apps)
            if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                isOk = true;
            } else if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                // We have a system program so check for exceptions
                for (int i = 0; i < systemAppsIncluded.size(); i++) {
                    // The loop does not stop at a match; a second match just sets isOk to true
                    // again.
                    if (app.packageName.equalsIgnoreCase(systemAppsIncluded.get(i))) {
                        isOk = true;
                    }
                }
            } else {
                // All user apps we assume are OK
                isOk = true;
            }

            if (isOk) {
                AppInfo newInfo = new AppInfo();
                // The visible label comes from the package manager, and the sort and the row label
                // both use it.
                newInfo.mAppName = pm.getApplicationLabel(app).toString();
                newInfo.mPackageName = app.packageName;
                newInfo.mIcon = pm.getApplicationIcon(app);
                installedApps.add(newInfo);
            }
        }

        return installedApps;
    }

    /**
     * Comparator to sort application list
     */
    public static class AppNameComparator implements Comparator<AppInfo> {

        @Override
        public int compare(AppInfo lInfo, AppInfo rInfo) {
            // Case is ignored, so "browser" sorts before "Camera" because b comes before c.
            return lInfo.mAppName.compareToIgnoreCase(rInfo.mAppName);
        }
    }

    /**
     * Application adapter
     */
    public class ApplicationAdapter extends ArrayAdapter<AppInfo> {
        private Context mContext;
        private List<AppInfo> mValues;

        public ApplicationAdapter(Context context, List<AppInfo> values) {
            super(context, R.layout.item_application, values);
            mContext = context;
            mValues = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled row is reused as it is; only a new row is inflated.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.item_application, parent, false);
            }

            AppInfo appInfo = mValues.get(position);

            ImageView iconImageView = (ImageView) view.findViewById(R.id.item_app_icon);
            TextView labelTextView = (TextView) view.findViewById(R.id.item_app_label);
            TextView nameTextView = (TextView) view.findViewById(R.id.item_app_name);

            iconImageView.setImageDrawable(appInfo.mIcon);
            labelTextView.setText(appInfo.mAppName);
            nameTextView.setText(appInfo.mPackageName);

            return view;
        }
    }

    /**
     * Helper class to hold application info
     */
    class AppInfo {
        private String mAppName = "";
        private String mPackageName = "";
        private String mVersionName = "";
        private int mVersionCode = 0;
        private Drawable mIcon;
    }

    /**
     * Background task to load the installed applications and display the result in a view.
     */
    private class ApplicationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSpinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This runs on the UI thread after doInBackground has filled and sorted mAppList, so
            // the adapter never sees a null list.
            mListView.setAdapter(new ApplicationAdapter(ApplicationList.this, mAppList));
            mSpinner.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread because it queries every installed package and loads an icon
            // for each one.
            mAppList = getInstalledApps(false);
            Collections.sort(mAppList, new AppNameComparator());
            return null;
        }


    }
}
