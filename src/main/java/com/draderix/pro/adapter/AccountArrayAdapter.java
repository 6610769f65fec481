/*
 * Supplies an AccountView for each Account in the list. getView reuses the recycled view when the
 * list passes one back, applies the adapter's current text color, and then binds the account at
 * that position.
 */
package com.draderix.pro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.draderix.pro.Account;
import com.draderix.pro.R;
import com.draderix.pro.view.AccountView;

import java.util.List;

public class AccountArrayAdapter extends ArrayAdapter<Account> {
	
	private static final String TAG = "Account Adapter";
	private Activity mContext = null;
	private List<Account> mValues = null;
	private int mListViewTextColor;

	public AccountArrayAdapter(Activity context, List<Account> values, int listViewTextColor) {
		super(context, R.layout.item_account, values);
		this.mContext = context;
		this.mValues = values;
		this.mListViewTextColor = listViewTextColor;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This cast assumes every recycled view handed back was created by this adapter.
		AccountView accountView = (AccountView) convertView;
		if (accountView == null) { 
			accountView = new AccountView(this.mContext); 
		} 
		// set text color for AccountViews
		accountView.setListViewTextColor(this.mListViewTextColor);
		Account account = mValues.get(position);
		accountView.setAccount(account);
		return accountView;
	}
	
	/**
	 * The new color does not repaint rows already on screen. It is applied to each row the next
	 * time getView binds it.
	 */
	public void setListViewTextColor(int textColor) {
		this.mListViewTextColor = textColor;
	}

}
