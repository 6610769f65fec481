package com.draderix.pro.activity.help;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.activity.HelpScreen;
import com.draderix.pro.activity.UserFeedBack;

/**
 * Two rows: Help opens the help pages, Feedback opens the feedback form for the displayed account
 * (none without one).
 */
public class HelpList extends ListActivity {

    public static void show(Context context) {
        context.startActivity(new Intent(context, HelpList.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.home_help_rows)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (position == 0) {
            startActivity(new Intent(this, HelpScreen.class));
        } else {
            // As the drawer's Settings row: without a displayed account, nothing opens.
            Account account = Preferences.getPreferences(this).getDisplayedAccount();
            if (account != null) {
                Intent intent = new Intent(this, UserFeedBack.class);
                intent.putExtra("AccountUuid", account.getUuid());
                startActivity(intent);
            }
        }
    }
}
