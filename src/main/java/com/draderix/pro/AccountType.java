/*
 * Plain holder pairing an icon resource id with an email type string and a description.
 */
package com.draderix.pro;

public class AccountType {
	public int icon;
	public String type;
	public String description;
	
	public AccountType() {
		
	}
	
	public AccountType(int iconRes, String emailType, String desc) {
		icon = iconRes;
		type = emailType;
		description = desc;
	}
}
