/*
 * Session state from sign-on: ticket, user, settings and last update.
 */
package eu.solrivex.mobile.models.utils;

import java.util.Date;

public class AuthenticationSummary {
	public String Ticket;
	public UserDetail User;
    public eu.solrivex.mobile.models.settingssupport.Settings Settings;
	public Date LastUpdate;

	/**
	 * A missing user counts as not a guest.
	 */
	public boolean isSignedOnAsGuest() {
		if (this.User != null) return this.User.IsGuest;
		return false;
	}

}
