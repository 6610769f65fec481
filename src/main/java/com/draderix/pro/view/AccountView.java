/*
 * Renders one account as a list row: an icon chosen from the host in the account's store URI, the
 * description text, and an unread marker. setAccount stores the account and refreshes the row at
 * once, so setListViewTextColor must be called before it for the color to take effect. If the
 * row's account is the one Preferences reports as displayed, its text gets the selected-account
 * color instead.
 */
package com.draderix.pro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;

public class AccountView extends FrameLayout {

    private static final String Tag = "News View";

    private ImageView mImageView;
    private TextView mTextView;
    private ImageView mUnreadImageView;
    private Account mAccount;
    private Context mContext;

    /**
     * Color applied to the description on each refresh; it stays 0, a fully transparent color int,
     * until setListViewTextColor is called.
     */
    private int mListViewTextColor;

    public AccountView(Context context) {
        super(context);
        mContext = context;
        // Inflates item_account straight into this FrameLayout, so the findViewById calls below
        // search the inflated row.
        LayoutInflater.from(context).inflate(R.layout.item_account, this);
        mImageView = (ImageView) findViewById(R.id.item_account_image_view);
        mTextView = (TextView) findViewById(R.id.item_account_text_view);
        mUnreadImageView = (ImageView)findViewById(R.id.item_account_unread_image_view);

    }

    public void setListViewTextColor(int color){
        mListViewTextColor = color;
    } 

    public void setAccount(Account account) {
        mAccount = account;
        updateView();
    }

    private void updateView() {
        // A null account leaves every child view as it was.
        if (mAccount != null) {
            mImageView.setBackgroundResource(getIconResourceIdForAccount(mAccount));
            mTextView.setText(mAccount.getDescription());
            // The list color is set first so the UUID match below can override it: the displayed
            // account's row ends with the selected color, every other row with mListViewTextColor.
            mTextView.setTextColor(mListViewTextColor);
            if (mAccount.hasUnreadMessage()){
                mUnreadImageView.setVisibility(View.VISIBLE);
            }
            else{
                mUnreadImageView.setVisibility(View.GONE);
            }

            // Reads the displayed account on every refresh and compares by UUID, so a different
            // Account instance for the same account still matches.
            Account displayedAccount = Preferences.getPreferences(mContext).getDisplayedAccount();
            if (displayedAccount.getUuid().equals(mAccount.getUuid())){
                mTextView.setTextColor(getResources().getColor(R.color.selected_account_color));
            }
        }
    }

    /**
     * Picks a drawable by substring checks on the lowercased host, and the first matching branch
     * wins. For example, a host containing both "hotmail" and "outlook" gets the hotmail icon.
     * Unmatched hosts and a null account keep ic_domain_default.
     */
    public int getIconResourceIdForAccount(Account account){
        int accountIcon = R.drawable.ic_domain_default;
        if (account != null){
            String[] accountParts = account.getStoreUri().split("%");
            // A URI made only of % characters splits into an empty array, and this check keeps it
            // from indexing position -1.
            if (accountParts.length > 0){
                String[] accountDomainParts = accountParts[accountParts.length-1].split("@");
                // A piece with no "@", or nothing after it, splits into a single part and keeps
                // the default icon.
                if (accountDomainParts.length > 1){
                    String accountDomain = accountDomainParts[1].toLowerCase();
                    if ((accountDomain.contains("yahoo")) || (accountDomain.contains("ymail"))|| (accountDomain.contains("rocketmail"))){
                        accountIcon = R.drawable.ic_domain_yahoo;
                    }else if ((accountDomain.contains("gmail")) || (accountDomain.contains("google")) || (accountDomain.contains("android"))){
                        accountIcon = R.drawable.ic_domain_gmail;
                    }else if ((accountDomain.contains("hotmail")) || (accountDomain.contains("msn"))){
                        accountIcon = R.drawable.ic_domain_hotmail;
                    }else if ((accountDomain.contains("outlook"))){
                        accountIcon = R.drawable.ic_domain_outlook;
                    }else if ((accountDomain.contains("aol"))){
                        accountIcon = R.drawable.ic_domain_aol;
                    }else if ((accountDomain.contains("gmx"))){
                        accountIcon = R.drawable.ic_domain_gmx;
                    }else if ((accountDomain.contains("godaddy"))){
                        accountIcon = R.drawable.ic_domain_godaddy;
                    }else if ((accountDomain.contains("office365"))){
                        accountIcon = R.drawable.ic_domain_office365;
                    }else if ((accountDomain.contains("yandex")) || (accountDomain.contains("narod"))){
                        accountIcon = R.drawable.ic_domain_yandex;
                    }
                    // mail.ru, icloud and zoho domains keep the default icon
                    else if (!(accountDomain.contains("mail.ru")) && !(accountDomain.contains("icloud"))
                            && !(accountDomain.contains("zoho")) && (accountDomain.contains("live"))){
                        accountIcon = R.drawable.ic_domain_live;
                    }
                }
            }
        }
        return accountIcon;
    }
}
