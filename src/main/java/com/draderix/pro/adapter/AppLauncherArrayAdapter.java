/*
 * Fills a grid with app launcher tiles from a list of package names. getView reuses or creates an
 * AppLauncherView, sets its minimum height to half of the grid height less the status bar height,
 * and binds the package name. The view then resolves that name through PackageManager into an icon
 * and a label. setItems swaps the list and requests a redraw, and getCount reads the same list, so
 * the two stay in step.
 */
package com.draderix.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderix.pro.R;

import java.util.List;

public class AppLauncherArrayAdapter extends ArrayAdapter<String> {
	
	private static final String TAG = "AppLauncher Adapter";
	private Activity mContext = null;
	private List<String> mValues = null;
	private int mStatusbarHeight;

	public AppLauncherArrayAdapter(Activity context, List<String> values) {
		super(context, R.layout.item_app_launcher, values);		
		this.mContext = context;
		this.mValues = values;
		// The height is measured only once here. It needs mContext, which is set just above, so
		// these assignments must stay in this order.
		this.mStatusbarHeight = getStatusBarHeight();
		Log.i("TEST", "STATS BAR " + mStatusbarHeight);
	}
	
	public int getStatusBarHeight() {
	      int result = 0;
	      // Looks up the platform dimension by name. An id of zero means it was not found, and the
	      // method then returns 0.
	      int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = mContext.getResources().getDimensionPixelSize(resourceId);
	      }
	      return result;
	}
	
	public void setItems(List<String> values) {
		mValues = values;
		this.notifyDataSetChanged();
	}
	
	public List<String> getItems() {
		return mValues;
	}

	@Override
	public int getCount() {
		// The count comes from mValues and not from the superclass. setItems replaces mValues
		// without changing the list the superclass holds.
		return mValues.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppLauncherView appView = (AppLauncherView) convertView;
		
		if (convertView == null) { 
			appView = new AppLauncherView(this.mContext); 
		} 

		final GridView grid = (GridView)parent;
		// For example, a 1000 px grid with a 60 px status bar gives 940, so each tile is at least
		// 470 px tall.
		int pHeight = parent.getHeight() - this.mStatusbarHeight;
		appView.setMinimumHeight((pHeight) / 2);

		String packageName = mValues.get(position);		
		appView.setPackageName(packageName);
		appView.setTag(packageName); // store packageName in tag
		return appView;
	}
	
	public class AppLauncherView extends LinearLayout {
		
		private Context mContext = null;
		private String mPackageName;
		private ImageView mImageView;
		private TextView mTextView;
		
		public AppLauncherView(Context context) {
			super(context);
			mContext = context;
			LayoutInflater li = LayoutInflater.from(context);
			li.inflate(R.layout.item_app_launcher, this);
			
			mImageView = (ImageView)this.findViewById(R.id.item_app_icon);
			mTextView = (TextView)this.findViewById(R.id.item_app_name);
		}
		
		public void setPackageName(String packageName) {
			mPackageName = packageName;
			this.updateView();
		}
		
		/**
		 * A null or empty name, or a NameNotFoundException, leaves appFound false. The icon is
		 * then hidden and the label cleared, which also wipes stale content from a reused view.
		 */
		private void updateView() {
			boolean appFound = false;
			if (mPackageName != null && mPackageName.length() != 0) {
				try {
					PackageManager pm = mContext.getPackageManager();
					Drawable icon = pm.getApplicationIcon(mPackageName);
					ApplicationInfo ai = pm.getApplicationInfo(mPackageName, 0);
					String appName = pm.getApplicationLabel(ai).toString();
					
					// The icon is made visible again because a reused view may have been hidden by
					// an earlier failed lookup.
					mImageView.setVisibility(VISIBLE);
					mImageView.setImageDrawable(icon);
					mTextView.setText(appName);
					appFound = true;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (appFound == false) {
				mImageView.setVisibility(View.INVISIBLE);
				mTextView.setText("");
			}
		}
	}
}
