/*
 * Shows a bottom-anchored dialog that maps a sender address to a folder and saves the pair, with
 * the message's account uuid, as a left-swipe rule through RulesManager. Builder.create inflates
 * the layout, wires the list and buttons, and attaches a FolderListAdapter. setMessage must then
 * be called: it fills the sender field and asks MessagingController to list the account's folders
 * into the adapter through its ActivityListener. show preselects the folder named by an existing
 * rule for the typed address, and onSaveClick writes the rule, dismisses and notifies
 * OnSaveClickListener. close detaches the adapter's listener from the controller.
 */
package com.draderix.pro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.activity.ActivityListener;
import com.draderix.pro.activity.FolderInfoHolder;
import com.draderix.pro.activity.MessageInfoHolder;
import com.draderix.pro.controller.MessagingController;
import com.draderix.pro.helper.RulesManager;
import com.draderix.pro.mail.Folder;
import com.draderix.pro.mail.MessagingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LeftSwipeRuleDialog extends Dialog {
	
	/**
	 * Assigned only by Builder.create, like mListView, mEditText and mAdapter; setMessage and show
	 * dereference mContext and mAdapter, so a dialog built from a bare constructor cannot be used.
	 */
	private Activity mContext;
	private ListView mListView;
	private EditText mEditText;
    private FolderListAdapter mAdapter;
    private OnSaveClickListener mListener;
    /**
     * Source of the account uuid used by show and onSaveClick; show and onSaveClick read
     * mMessage.account, so setMessage with a non-null message has to come first.
     */
    private MessageInfoHolder mMessage;
	
	public LeftSwipeRuleDialog(Context context, int theme) {
		super(context, theme);
	}

	public LeftSwipeRuleDialog(Context context) {		
		super(context);
	}
	
	/**
	 * A null message is ignored entirely, leaving the field, the previous message and the folder
	 * list unchanged; otherwise the sender address replaces the field text and the folder list is
	 * requested again for the message's account.
	 */
	public void setMessage(MessageInfoHolder message) {
		if (message != null) {
			mMessage = message;
			if (mEditText != null) {
				mEditText.setText(message.senderAddress);
			}
			MessagingController controller = MessagingController.getInstance(mContext.getApplication());
			// Folders reach the adapter through its listener's listFolders, which replaces
			// mFolders and refreshes the list.
			controller.listFoldersSynchronous(mMessage.account, false, mAdapter.mListener);
		}
	}
			
	public void setOnSaveClickListener(OnSaveClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Clears any selection left from a previous showing before looking for a matching rule.
	 */
	public void show() {		
		if (mAdapter != null) {
			mAdapter.mSelectedFolder = null;
		}
		
		ArrayList<FolderInfoHolder> folders = mAdapter.mFolders;
		// With no folders listed yet the dialog simply does not appear.
		if (folders == null || folders.size() == 0) return;
		
		String emailAddress = "";
		if (mEditText != null) {
			emailAddress = mEditText.getText().toString().trim();
		}
		
		RulesManager rulesManager = RulesManager.getSharedManager();
		ArrayList<RulesManager.LeftSwipeRule> rules = rulesManager.getLeftSwipeRules(mContext, mMessage.account.getUuid());
		for (int i = 0; i < rules.size(); i++) {
			RulesManager.LeftSwipeRule rule = rules.get(i);
			if (rule.getEmailAddress().equalsIgnoreCase(emailAddress)) {
				for (int j = 0; j < folders.size(); j++) {
					FolderInfoHolder folder = folders.get(j);
					if (rule.getFolderName().equals(folder.name)) {
						mAdapter.mSelectedFolder = folder;
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			}
		}
		
		super.show();
	}
	
	/**
	 * Unregisters the adapter's listener from the controller singleton; the activity is taken only
	 * to reach the application for getInstance.
	 */
	public void close(Activity context) {
        MessagingController controller = MessagingController.getInstance(context.getApplication());
        controller.removeListener(mAdapter.mListener);
    }
    
    public void onCancelClick(View v) {
    	dismiss();
    }
    
    /**
     * Without a selected folder the click does nothing. The rule uses the trimmed field text as
     * typed, which the user may have changed from the sender address, together with the folder's
     * name rather than its display name. The listener runs after dismiss and receives the message.
     */
    public void onSaveClick(View v) {
    	if (mAdapter.getSelectedFolder() == null) return;    	
    	
    	String emailAddress = mEditText.getText().toString().trim();
    	String folder = mAdapter.getSelectedFolder().name;    	    	    	
    	RulesManager.getSharedManager().saveLeftSwipeRule(mContext, new RulesManager.LeftSwipeRule(emailAddress, folder, mMessage.account.getUuid()));
    	
    	dismiss();
    	
		if (mListener != null) {
    		mListener.onSaveClick(mMessage);
    	}
    }
    
    public void onFolderClick(FolderInfoHolder folder) {
    	if (mEditText != null) {
    		// Hides the soft keyboard opened by the address field so the selection stays visible.
    		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    	}
    	
    	if (mAdapter != null) {
    		mAdapter.setSelectedFolder(folder);
    		mAdapter.notifyDataSetChanged();
    	}
    }
    
    public interface OnSaveClickListener {
    	public void onSaveClick(MessageInfoHolder holder);
    }
	
	/**
	 * Holds the listed folders and the selection. getView compares the selection by reference, so
	 * the selected holder has to be an element of mFolders to be highlighted.
	 */
	static class FolderListAdapter extends BaseAdapter {
		private ArrayList<FolderInfoHolder> mFolders = new ArrayList<FolderInfoHolder>();
		private FolderInfoHolder mSelectedFolder;
		private Activity mContext;
		
		public FolderListAdapter(Activity context) {
			mContext = context;
		}

		/**
		 * Narrows the position to int and delegates to getItem(int).
		 */
		public FolderInfoHolder getItem(long position) {
			return getItem((int)position);
		}

		public FolderInfoHolder getItem(int position) {
			return mFolders.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return mFolders.size();
		}

	    public void setSelectedFolder(FolderInfoHolder folder) {
	    	mSelectedFolder = folder;
	    }
	    
	    public FolderInfoHolder getSelectedFolder() {
	    	return mSelectedFolder;
	    }
	    	    			
		/**
		 * Finds the position with indexOf on a holder carrying only the name, so a match depends
		 * on how FolderInfoHolder.equals compares holders; returns -1 when none matches.
		 */
		public int getFolderIndex(String folder) {
			FolderInfoHolder searchHolder = new FolderInfoHolder();
			searchHolder.name = folder;
			return mFolders.indexOf(searchHolder);
		}
		
		public FolderInfoHolder getFolder(String folder) {
			FolderInfoHolder holder = null;
			int index = getFolderIndex(folder);
			if (index >= 0) {
				holder = getItem(index);
			}

			return (holder);
		}

		/**
		 * Rows are recycled from convertView. The selected row gets a light green background with
		 * white text, every other row white with light gray text, so each bind must set both
		 * colours.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	    	
				convertView = inflater.inflate(R.layout.item_left_swipe_rule_dialog, null);
			}	    	    		    		    	    		    				
			FolderInfoHolder folderHolder = mFolders.get(position);
			TextView textView = (TextView)convertView.findViewById(R.id.text);
			textView.setText(folderHolder.displayName);
			if (folderHolder == mSelectedFolder) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_green));
				textView.setTextColor(Color.WHITE);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
				textView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
			}			
			return convertView;
		}
		
		/**
		 * Only listFolders does any work; the start, failure, finish and status callbacks are
		 * empty.
		 */
		private ActivityListener mListener = new ActivityListener() {
	        @Override
	        public void listFoldersStarted(Account account) {            
	        }

	        @Override
			public void listFoldersFailed(Account account, String message) {
	        }

	        @Override
			public void listFoldersFinished(Account account) {
	        }

	        // Rebuilds the folder list from scratch: each folder is refreshed, filtered, turned
	        // into a holder, then grouped so sorted top-group folders come before the sorted rest.
	        @Override
	        public void listFolders(Account account, Folder[] folders) {
	        	List<FolderInfoHolder> newFolders = new LinkedList<FolderInfoHolder>();
	            List<FolderInfoHolder> topFolders = new LinkedList<FolderInfoHolder>();

	            Account.FolderMode aMode = account.getFolderDisplayMode();
	            Preferences prefs = Preferences.getPreferences(mContext.getApplication().getApplicationContext());
	            for (Folder folder : folders) {
	                try {
	                    folder.refresh(prefs);

	                    // reload
	                    refreshFolder(account, folder.getName());	
	                    
	                    Folder.FolderClass fMode = folder.getDisplayClass();

	                    // FIRST_CLASS keeps only first-class folders, FIRST_AND_SECOND_CLASS keeps
	                    // first- and second-class ones, NOT_SECOND_CLASS drops second-class ones,
	                    // and any other mode keeps every folder.
	                    if ((aMode == Account.FolderMode.FIRST_CLASS &&
	                                 fMode != Folder.FolderClass.FIRST_CLASS)
	                            || (aMode == Account.FolderMode.FIRST_AND_SECOND_CLASS &&
	                                 fMode != Folder.FolderClass.FIRST_CLASS &&
	                                 fMode != Folder.FolderClass.SECOND_CLASS)
	                            || (aMode == Account.FolderMode.NOT_SECOND_CLASS &&
	                                 fMode == Folder.FolderClass.SECOND_CLASS)
	                       ) {
	                            continue;
	                    }
	                } catch (MessagingException me) {
	                    // After this error the display-mode filter is skipped, so the folder is
	                    // still added.
	                    Log.e("windroid", "Couldn't get prefs to check for displayability of folder " +
	                          folder.getName(), me);
	                }

	                // An existing holder of the same name is reused and repopulated with an unread
	                // count of 0 instead of being replaced.
	                FolderInfoHolder folderHolder = null;
	                int folderIndex = getFolderIndex(folder.getName());
	                if (folderIndex >= 0) {
	                    folderHolder = getItem(folderIndex);
	                }

	                if (folderHolder == null) {
	                    folderHolder = new FolderInfoHolder(mContext, folder, account, 0);
	                } else {
	                    folderHolder.populate(mContext, folder, account, 0);
	                }
	                // The "Spam" test is a case-sensitive substring match, while "[Gmail]/Drafts"
	                // is matched ignoring case; the account's drafts folder is matched by its raw
	                // name.
	                if (folderHolder.displayName.equals("") || 
	                		folderHolder.displayName.contains("Spam") || 
	                		folderHolder.displayName.equalsIgnoreCase("[Gmail]/Drafts") ||
	                		folder.getName().equals(account.getDraftsFolderName()) ||
	                		folderHolder.displayName.equals("Blocked Mail")) continue; //do not add unnamed, spam, drafts and blocked mail folders
					
	                if (folder.isInTopGroup()) {
	                    topFolders.add(folderHolder);
	                } else {
	                    newFolders.add(folderHolder);
	                }
	            }
	            Collections.sort(newFolders);

	            Collections.sort(topFolders);
	            topFolders.addAll(newFolders);

                // mFolders is replaced in place rather than reassigned, as show reads this same
                // list.
                mFolders.clear();
                mFolders.addAll(topFolders);
                notifyDataSetChanged();	            
	        }

	        @Override
			public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
	        }

	        /**
	         * Refreshes a specific folder from the local store
	         *
	         * @param account
	         * @param folderName
	         *            The remote/display name of the folder.
	         */
	        private void refreshFolder(Account account, String folderName) {
	        	System.out.println("RefreshAll folder name is :" + folderName);

	            // Only updates holders already present in mFolders; the local folder is opened
	            // here and closed in finally even when reading the unread count fails. Exceptions
	            // are logged and swallowed, and an unavailable account is skipped.
	            Folder localFolder = null;
	            if (account != null && folderName != null) {

	                try {
	                    if (account.isAvailable(mContext)) {
	                        localFolder = account.getLocalStore().getFolder(folderName);

	                        int unreadMessageCount = localFolder.getUnreadMessageCount();
	                        		                       
	                        FolderInfoHolder folderHolder = getFolder(folderName);
	                        if (folderHolder != null) {
	                            folderHolder.populate(mContext, localFolder, account, unreadMessageCount);
	                        }

	                    } else {
	                        Log.i("windroid", "not refreshing folder of unavailable account");

	                    }
	                } catch (Exception e) {
	                    Log.e("windroid", "Exception while populating folder", e);

	                } finally {
	                    if (localFolder != null) {
	                        localFolder.close();
	                    }
	                }
	            }
	        }
	         
	    };	    
	}
	
	/**
	 * Creates fully wired dialogs for an activity; the activity is shared by the dialog and its
	 * adapter.
	 */
	public static class Builder {	
		private Activity mContext;

		public Builder(Activity context) {
			mContext = context;
		}

		public LeftSwipeRuleDialog create() {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LeftSwipeRuleDialog dialog = new LeftSwipeRuleDialog(mContext, R.style.BottomDialog);
			View layout = inflater.inflate(R.layout.dialog_left_swipe_rule, null);
			dialog.setContentView(layout);
			ListView listView = (ListView)layout.findViewById(R.id.list_view);
			
			// Fields are set directly after construction, which is why the bare constructors leave
			// the dialog unusable.
			dialog.mContext = mContext;
			dialog.mListView = listView;
			dialog.mEditText = (EditText)layout.findViewById(R.id.sender_edit_text);
			dialog.mAdapter = new FolderListAdapter(mContext);
			
			// Anchors the window at the bottom, full width, as tall as its content.
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			listView.setAdapter(dialog.mAdapter);
			// Row taps go through onFolderClick, which hides the keyboard and moves the highlight.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					FolderInfoHolder folder = dialog.mAdapter.getItem(position);
					dialog.onFolderClick(folder);
				}				
			});
			
			layout.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					dialog.onCancelClick(v);								
				}
			});
			
			layout.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					dialog.onSaveClick(v);
				}
			});
			// The returned dialog has no folders until setMessage is called.
			return dialog;
		}
	}
}
