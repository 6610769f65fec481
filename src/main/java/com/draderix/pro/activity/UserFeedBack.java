/*
 * Collects feedback text and a star rating and emails them from the account named in the
 * "AccountUuid" intent extra. Pressing send registers a MessagingController listener, starts
 * SendMessageTask and finishes the activity at once. The task builds a MIME message, appends the
 * rating plus device and app version details, and passes it to sendMessageOnly. The outcome
 * arrives later through the listener: sendPendingMessagesCompleted shows a success toast and
 * synchronizeMailboxFailed shows a failure toast, and each one unregisters the listener. A
 * MessagingException in the task is routed into that same failure callback.
 */
package com.draderix.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.controller.MessagingController;
import com.draderix.pro.mail.Address;
import com.draderix.pro.mail.Message;
import com.draderix.pro.mail.MessagingException;
import com.draderix.pro.mail.internet.MimeMessage;
import com.draderix.pro.mail.internet.TextBody;

import java.util.Date;

public class UserFeedBack extends Activity {

	private MessagingController controller;
	private EditText mTxtFeedback;
	private Button mFeedback;
	private RatingBar mRating;
	private Account mAccount;
	private ActivityListener mListener;
	private ImageView mPlayStore;
	
	private static final String WINDROID_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.draderix.pro";
	/**
	 * Called when the activity is first created.
	 */

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.userfeedback);
		setTitle("Windroid Feedback");
		
		final String accountUuid = getIntent().getStringExtra("AccountUuid");
        mAccount = Preferences.getPreferences(this).getAccount(accountUuid);
        
		mTxtFeedback = (EditText) findViewById(R.id.txtFeedback);
        
        mPlayStore = (ImageView) findViewById(R.id.playstore_img);
        mPlayStore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_VIEW on the store URI lets the system pick an app that handles that link.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WINDROID_PLAYSTORE_URL));
				startActivity(browserIntent);
				
			}
		});
        
		mFeedback = (Button) findViewById(R.id.sendfeedback);
		mFeedback.setOnClickListener(new View.OnClickListener() {

			
			
			@Override
			public void onClick(View arg0) {
				
				// finish() does not wait for the task. The outcome is reported later by the
				// listener's toasts; the listener is registered only for this send.
				controller.addListenerWithNoRefresh(mListener);
				new SendMessageTask().execute();
				finish();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
					overridePendingTransition(R.anim.popout_bottom, R.anim.popout_bottom);
				}
			}
		});

		mRating = (RatingBar) findViewById(R.id.ratingBar1);
		
		// controller and mListener are set later in onCreate than the click handler that uses
		// them, but before any click can happen, so that handler sees both values set.
		controller = MessagingController.getInstance(getApplication());
		mListener = new ActivityListener() {
				@Override
				public void sendPendingMessagesCompleted(Account account) {
					super.sendPendingMessagesCompleted(account);
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(UserFeedBack.this, "Message sent successfully", Toast.LENGTH_SHORT).show();
						}
					});
					
					// The listener removes itself so it toasts only once for this send.
					controller.removeListener(mListener);
				}
				
				@Override
				public void synchronizeMailboxFailed(Account account, String folder, String message) {
					super.synchronizeMailboxFailed(account, folder, message);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							// The application context is used because the activity has already
							// called finish by the time this runs.
							Toast.makeText(getApplicationContext(), "Failed to send message", Toast.LENGTH_SHORT).show();
						}
					});
					
					controller.removeListener(mListener);
				}
		};
	}
	
	class SendMessageTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(UserFeedBack.this, "Sending feedback...", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				// Reported and released as a failed send is.
				mListener.synchronizeMailboxFailed(mAccount, null, null);
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			final MimeMessage m = new MimeMessage();
			try {
				m.addSentDate(new Date());
				// The first identity of the account supplies the sender address and display name.
				Address from = new Address(mAccount.getIdentity(0).getEmail(),mAccount.getIdentity(0).getName());
				
				m.setFrom(from);
				// The recipient address is read from a string resource and parsed as unencoded
				// text.
				m.setRecipients(Message.RecipientType.TO, Address.parseUnencoded(getString(R.string.comments_address)));
				m.setSubject("User Feedback");
				m.setHeader("User-Agent", getString(R.string.message_header_mua));
				
				String messageContent = mTxtFeedback.getText().toString();
				// getRating returns a float, so feedback "Great" with four stars ends up as
				// "Great\r\n\r\nRating=4.0", followed by the Model and Android Version lines.
				messageContent += "\r\n\r\nRating=" + mRating.getRating();
				messageContent += "\r\n\r\nModel: "+Build.MODEL;
				messageContent += "\r\n\r\nAndroid Version: "+Build.VERSION.RELEASE;
				
				try {
					// If the package lookup fails, only this version line is left out and the
					// message is still sent.
					messageContent += "\r\n\r\nWindroid Version: "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				final TextBody body = new TextBody(messageContent);
				m.setBody(body);

				// This only hands the message to the controller. Delivery success is reported
				// later through the listener, so returning true means only that no
				// MessagingException was thrown up to this point.
				MessagingController.getInstance(getApplication()).sendMessageOnly(
						mAccount, m);

			} catch (MessagingException e) {
				e.printStackTrace();
				// false only on MessagingException, which onPostExecute reports.
				return false;
			}
			return true;
		}
		
	}
}
