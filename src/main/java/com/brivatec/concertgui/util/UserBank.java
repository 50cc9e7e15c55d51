package com.brivatec.concertgui.util;

/**
 * Holds the last constructed user; each construction replaces the shared instance.
 */
public class UserBank {
	
	private static UserBank instance = null;

	// contents
	private String username;
	private String password;
	private String permission;
	
	public UserBank(final String username, final String password, final String permission) {
		this.username = username;
		this.password = password;
		this.permission = permission;
		
		// Every new UserBank becomes the one returned by getInstance, so there is one current
		// session at a time.
		instance = this;
	}
	
	/**
	 * Get the username of this persisted user bank/session
	 * @return
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * Get the password of this persisted user bank/session
	 * @return
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * Get the permission of this persisted user bank/session
	 * @return
	 */
	public String getPermission() {
		return permission;
	}
	
	/**
	 * Gets the instance of this object that has been set.  If null, then
	 * you may have just failed to login.
	 * @return
	 */
	public static UserBank getInstance() {
		// Null until a UserBank has been constructed.
		return instance;
	}
	
	@Override
	public String toString() {
		return username + ", " + password + ", " +permission;  
	}
}
