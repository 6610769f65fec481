/*
 * Shows a list of background themes and applies the one the user taps. It also offers a purchase
 * that unlocks all themes. The theme list is copied from ThemeManager, the first two entries are
 * dropped, and the rest are bound by ThemeAdapter, which labels each row by position from
 * THEME_NAMES. A tap saves that theme's background name, applies it with setupCurrentTheme and
 * closes with a slide-down animation. The unlock button is hidden when BillingManager already
 * reports themes as unlocked, or after a purchase finishes.
 */
package com.draderix.pro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.pro.R;
import com.draderix.pro.billing.BillingManager;
import com.draderix.pro.theme.ThemeManager;

import java.util.ArrayList;

public class ThemeList extends Activity {
    
    /**
     * Labels are read by row position after the two removals, so row i shows THEME_NAMES[i]. This
     * array must follow the order of the remaining themes and hold at least as many names as there
     * are rows, or getView throws ArrayIndexOutOfBoundsException.
     */
    private String [] THEME_NAMES = {"Sunrise","Midnight Sail","Twilight","Winter","Autumn","Summer","Spring"};

    public static void show(Context context) {
        Intent intent  = new Intent(context, ThemeList.class);
        context.startActivity(intent);
    }

    ListView mListView;

    ArrayList<ThemeManager.Theme> mThemes;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_list);
        
        // Copying into a new ArrayList lets the two removals below leave the manager's own list
        // unchanged.
        mThemes = new ArrayList<ThemeManager.Theme>(ThemeManager.getSharedManager(this).getThemes());

        mListView = (ListView) findViewById(R.id.list_view);

        // The first two themes are not offered in this list
        mThemes.remove(0);
        // Removing index 0 twice drops the original first and second themes. The list must hold at
        // least two themes, or this throws IndexOutOfBoundsException.
        mThemes.remove(0);
        
        // The adapter keeps this same list object, so a click position indexes mThemes exactly as
        // the row was drawn.
        mListView.setAdapter(new ThemeAdapter(this, mThemes));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ThemeManager.getSharedManager(ThemeList.this).saveTheme(ThemeList.this, mThemes.get(position).getBackgroundName());
                // The choice is saved first, and setupCurrentTheme then applies the current theme.
                ThemeManager.getSharedManager(ThemeList.this).setupCurrentTheme(ThemeList.this);
                finish();
                // This uses the same transition pair as onBackPressed, so both ways out of the
                // screen animate alike.
                overridePendingTransition(R.anim.hold, R.anim.slide_down);
            }
        });

        TextView navBackTextView = (TextView) findViewById(R.id.text_nav_background);
        navBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView navBackImageView = (ImageView) findViewById(R.id.btn_nav_background);
        navBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (BillingManager.getSharedManager(this).areThemesUnlocked(this)) {
            findViewById(R.id.btn_unlock_all_themes).setVisibility(View.GONE);
        }
    }

    public void onUnlockAllThemesClick(View view) {
        // Only a finished purchase records the unlock, hides the button and redraws the rows. On
        // failure, nothing changes and the button stays visible.
        BillingManager.getSharedManager(this).buyUnlockAllThemes(this, new BillingManager.OnBuyThemeListener() {
            @Override
            public void onBuyThemeListenerFinished() {
                BillingManager.getSharedManager(ThemeList.this).setAreThemesUnlocked(ThemeList.this, true);
                findViewById(R.id.btn_unlock_all_themes).setVisibility(View.GONE);
                ((ThemeAdapter) mListView.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onBuyThemeListenerFailed() {
                //Do nothing
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.slide_down);
    }

    public class ThemeAdapter extends ArrayAdapter<ThemeManager.Theme> {

        private Context mContext;
        private ArrayList<ThemeManager.Theme> mValues;

        public ThemeAdapter(Context context, ArrayList<ThemeManager.Theme> values) {      
            // Passing values here makes ArrayAdapter's count match mValues. The item_application
            // layout id goes unused, because getView inflates item_theme itself.
            super(context, R.layout.item_application, values);
            mContext = context;
            mValues = values;
            
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Child views are looked up once, when a row is first inflated, and cached in the tag.
            // Recycled rows reuse the cached holder.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_theme, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) view.findViewById(R.id.theme_image_view);
                viewHolder.paidImageView = (ImageView) view.findViewById(R.id.paid_image_view);
                viewHolder.freeThemeTextView = (TextView)view.findViewById(R.id.free_theme_text_view);
                viewHolder.tvThemeName = (TextView)view.findViewById(R.id.theme_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ThemeManager.Theme theme = mValues.get(position);
            viewHolder.imageView.setImageResource(theme.getPreviewResourceId(mContext));
            // The paid badge is hidden on every row whatever the unlock state; freeThemeTextView
            // is not touched here.
            viewHolder.paidImageView.setVisibility(View.GONE);
            viewHolder.tvThemeName.setText(THEME_NAMES[position]);
            
            return view;
        }

    }

    static class ViewHolder {
        ImageView imageView;
        ImageView paidImageView;
        TextView freeThemeTextView;
        TextView tvThemeName;
    }
}
