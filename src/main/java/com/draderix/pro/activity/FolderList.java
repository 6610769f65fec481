package com.draderix.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.controller.MessagingController;
import com.draderix.pro.mail.Folder;
import com.draderix.pro.mail.MessagingException;
import com.draderix.pro.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local folders of one account with their counts; a tap opens the folder in MessageList.
 */
public class FolderList extends K9Activity {
    private Account mAccount;
    private boolean mFromShortcut;
    private FolderListAdapter mAdapter = new FolderListAdapter();

    public static void actionHandleAccount(Activity context, Account account) {
        actionHandleAccount(context, account, false);
    }

    /**
     * With fromShortcut (the drawer's row), opening a folder also closes the folder list.
     */
    public static void actionHandleAccount(Activity context, Account account, boolean fromShortcut) {
        Intent intent = new Intent(context, FolderList.class);
        intent.putExtra("account", account.getUuid());
        intent.putExtra("fromShortcut", fromShortcut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_list);
        mAccount = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("account"));
        mFromShortcut = getIntent().getBooleanExtra("fromShortcut", false);
        ((TextView) findViewById(R.id.account_name_text_view)).setText(mAccount.getDescription());
        ListView listView = (ListView) findViewById(R.id.folder_navigation_list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageList.actionHandleFolder(FolderList.this, mAccount, mAdapter.mFolders.get(position).name);
                if (mFromShortcut) {
                    finish();
                }
            }
        });
        ThemeManager.getSharedManager(this).applyTheme(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessagingController.getInstance(getApplication()).listFoldersSynchronous(mAccount, false, mListener);
    }

    private ActivityListener mListener = new ActivityListener() {
        @Override
        public void listFolders(Account account, Folder[] folders) {
            List<FolderInfoHolder> holders = new ArrayList<FolderInfoHolder>();
            for (Folder folder : folders) {
                try {
                    holders.add(new FolderInfoHolder(FolderList.this, folder, account, folder.getUnreadMessageCount()));
                } catch (MessagingException e) {
                    Log.e("windroid", "Couldn't count unread messages of " + folder.getName(), e);
                }
            }
            Collections.sort(holders);
            mAdapter.mFolders = holders;
            mAdapter.notifyDataSetChanged();
        }
    };

    public static class FolderViewHolder {
        public TextView folderName;
        public TextView messagesCount;
    }

    private class FolderListAdapter extends BaseAdapter {
        private List<FolderInfoHolder> mFolders = new ArrayList<FolderInfoHolder>();

        public int getCount() {
            return mFolders.size();
        }

        public Object getItem(int position) {
            return mFolders.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.folder_list_item, parent, false);
                holder = new FolderViewHolder();
                holder.folderName = (TextView) convertView.findViewById(R.id.folder_name);
                holder.messagesCount = (TextView) convertView.findViewById(R.id.folder_messages_count);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }
            FolderInfoHolder folder = mFolders.get(position);
            holder.folderName.setText(folder.displayName);
            // The unread count while there is one, else the message count, as the theme colours them.
            holder.messagesCount.setText(folder.unreadMessageCount > 0 ? String.valueOf(folder.unreadMessageCount)
                    : folder.messageCount > 0 ? String.valueOf(folder.messageCount) : "");
            ThemeManager.getSharedManager(FolderList.this).applyThemeOnFolderListItem(FolderList.this, holder, folder);
            return convertView;
        }
    }
}
