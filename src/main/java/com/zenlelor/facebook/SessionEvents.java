/*
 * Static lists of auth and logout listeners; each on... method calls every registered listener in
 * the order added. The lists last for the whole process, nothing removes an entry, and a listener
 * added twice is called twice.
 */
package com.zenlelor.facebook;

import java.util.ArrayList;

/**
 * Tells the registered listeners about login and logout.
 */
public class SessionEvents {
	private static ArrayList<AuthListener> authListeners = new ArrayList<AuthListener>();
	private static ArrayList<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	/**
	 * A listener that registers another from inside its callback makes this ArrayList iteration
	 * throw ConcurrentModificationException.
	 */
	public static void onLoginSuccess() {
		for (AuthListener listener : authListeners)
			listener.onAuthSucceed();
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : authListeners)
			listener.onAuthFail(error);
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : logoutListeners)
			listener.onLogoutBegin();
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : logoutListeners)
			listener.onLogoutFinish();
	}

	public static interface AuthListener {
		public void onAuthSucceed();
		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();
		public void onLogoutFinish();
	}
}
