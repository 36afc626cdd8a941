// Stand-in for the native engine: libfmk (the game itself) and libfmodex (FMOD) are not rebuilt and cannot load on
// the JVM. These Robolectric shadows, listed in robolectric.properties, take the place of every native method that
// main, mainRenderer, FacebookManager and IAPManagerCQ declare: each prints one line with the method's name and
// arguments, keeps it in calls, and returns its type's plain default (so nativeIsFullVersion is always false).
package com.vellafen.host;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each shadow method hands its name and arguments to call, which prints and records one line:
 * nativeResize with 800 and 480 gives "nativeResize(800, 480)", and a call with no arguments gives
 * "nativeRender()".
 */
public final class Engine {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	static void call(String name, Object... args) {
		String list = Arrays.deepToString(args);
		String line = name + "(" + list.substring(1, list.length() - 1) + ")";
		System.out.println("engine: " + line);
		calls.add(line);
	}

	@Implements(className = "com.zenlelor.namcoworks.main", isInAndroidSdk = false)
	public static class Main extends ShadowActivity {
		@Implementation protected static boolean nativeIsDebugEnabled() { call("nativeIsDebugEnabled"); return false; }
		@Implementation protected static boolean nativeIsFullVersion() { call("nativeIsFullVersion"); return false; }
		@Implementation protected static int nativeGetStoreType() { call("nativeGetStoreType"); return 0; }
	}

	@Implements(className = "com.zenlelor.namcoworks.mainRenderer", isInAndroidSdk = false)
	public static class Renderer {
		@Implementation protected void nativeInit(String apkFilePath, int x, int y) { call("nativeInit", apkFilePath, x, y); }
		@Implementation protected void nativeInitRenderer(int x, int y) { call("nativeInitRenderer", x, y); }
		@Implementation protected void nativeResize(int x, int y) { call("nativeResize", x, y); }
		@Implementation protected void nativeRender() { call("nativeRender"); }
		@Implementation protected void nativePause() { call("nativePause"); }
		@Implementation protected void nativeResume() { call("nativeResume"); }
		@Implementation protected void nativeRefreshRenderer() { call("nativeRefreshRenderer"); }
		@Implementation protected void nativeDestroy() { call("nativeDestroy"); }
		@Implementation protected void nativeOnSoundCompletion(String sound) { call("nativeOnSoundCompletion", sound); }
		@Implementation protected void nativeTouchEvent(int touchId, int event, float x, float y) { call("nativeTouchEvent", touchId, event, x, y); }
		@Implementation protected void nativeKeyPressed(int key) { call("nativeKeyPressed", key); }
		@Implementation protected void nativeKeyReleased(int key) { call("nativeKeyReleased", key); }
		@Implementation protected void nativeKeyboardText(int text, int keyCode) { call("nativeKeyboardText", text, keyCode); }
	}

	@Implements(className = "com.zenlelor.facebook.FacebookManager", isInAndroidSdk = false)
	public static class Facebook {
		@Implementation protected static void RequestFriendsFinished(boolean succeded, String[] names, String[] ids) { call("RequestFriendsFinished", succeded, names, ids); }
		@Implementation protected static void DialogCompleted(boolean isLoggedin) { call("DialogCompleted", isLoggedin); }
		@Implementation protected static void DidNotLogin(boolean isCanceled) { call("DidNotLogin", isCanceled); }
		@Implementation protected static void DialogFailed(String result) { call("DialogFailed", result); }
	}

	@Implements(className = "com.zenlelor.namcoworks.IAPManagerCQ", isInAndroidSdk = false)
	public static class Purchases {
		/**
		 * Without the cast, the String[] would become the varargs array itself; cast, it stays one
		 * argument, so the line reads "ProductsOwned([a, b])".
		 */
		@Implementation protected static void ProductsOwned(String[] productIds) { call("ProductsOwned", (Object) productIds); }
		@Implementation protected static void PurchaseFailed(String reason) { call("PurchaseFailed", reason); }
	}
}
