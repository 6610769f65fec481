/*
 * Connection parameters an ImapStore reads (host, port, security, auth type, credentials), plus
 * path prefix, delimiter and combined prefix values that also have setters, so they can be stored
 * after being set.
 */
package com.draderix.pro.mail.transport.imap;

import com.draderix.pro.Account;
import com.draderix.pro.mail.store.ImapStore;

public interface ImapSettings {
	public String getHost();
	public int getPort();
	public int getConnectionSecurity();
	public ImapStore.AuthType getAuthType();
	public String getUsername();
	public String getPassword();
	public String getAuthCode();
	public boolean useCompression(int type);
	public String getPathPrefix();
	public void setPathPrefix(String prefix);
	public String getPathDelimeter();
	public void setPathDelimeter(String delimeter);
	public String getCombinedPrefix();
	public void setCombinedPrefix(String prefix);

	public Account getAccount();
}
