/*
 * Exercises FacebookManager's login, user data, posting, app requests and friends paging inside a
 * launched game. Canned Facebook answers come from the JSON file named by the "facebook.answers"
 * system property. Each test starts from the fb.json resource, and answers() swaps in another file
 * mid-test so later calls get different replies. Work queued on the main looper runs only when
 * idle() drains it, so each assertion after a call depends on that idle. Results are read from
 * toasts, alert dialogs, FacebookManager's static fields and the calls recorded in Engine.calls.
 */
package com.vellafen.cornquest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vellafen.host.Engine;
import com.vellafen.host.GameHost;
import com.zenlelor.facebook.FacebookManager;
import com.zenlelor.namcoworks.main;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FacebookTest extends GameCase {
	main game;

	@Before
	public void start() {
		// Set before the launch so the game starts with the default answers; answers() and the
		// missing-file case later repoint it.
		System.setProperty("facebook.answers", getClass().getResource("/fb.json").getPath());
		game = GameHost.launch().get();
		// Drains startup work queued on the main looper before FacebookManager is initialised.
		idle();
		init();
	}

	static void init() {
		// loginAndLogout calls this again to show that login survives a re-init after logging in
		// and stays cleared after logging out.
		FacebookManager.InitApp("YOUR_FB_APP_ID", "Corn Quest", "https://example.com", "Play");
	}

	static void login() {
		FacebookManager.Login();
		idle();
	}

	static void answers(String json) throws Exception {
		// Each call writes a new temp file and leaves earlier ones in place; all of them are
		// removed when the JVM exits normally.
		File f = File.createTempFile("fbdata", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), json.getBytes());
		System.setProperty("facebook.answers", f.getPath());
	}

	@Test
	public void loginAndLogout() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored; with no active network the login is refused with a
		// toast and the user stays logged out.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		login();
		assertEquals("You need to be connected to the internet to use this feature", ShadowToast.getTextOfLatestToast());
		assertFalse(FacebookManager.IsLoggedIn());

		shadowOf(cm).setActiveNetworkInfo(online);
		login();
		init();
		assertTrue(FacebookManager.IsLoggedIn());

		FacebookManager.requestUserData();
		idle();
		assertEquals("Ada", FacebookManager.GetFirstName());
		FacebookManager.Logout();
		idle();
		// Logout resets the cached first name to the empty string, not null.
		assertEquals("", FacebookManager.GetFirstName());
		assertFalse(FacebookManager.IsLoggedIn());
		init();
		assertFalse(FacebookManager.IsLoggedIn());
	}

	@Test
	public void userData() {
		// Before any request both names are empty strings.
		assertEquals("", FacebookManager.GetFirstName());
		assertEquals("", FacebookManager.GetLastName());
		FacebookManager.requestUserData();
		idle();
		assertEquals("Ada", FacebookManager.GetFirstName());
		assertEquals("Byron", FacebookManager.GetLastName());
	}

	@Test
	public void postLogsInFirstThenPostsOnce() {
		// The first pass logs in and then posts; the second is already logged in and posts again.
		// Each pass adds exactly one DialogCompleted(true), so the count equals n: 1, then 2.
		for (int n = 1; n <= 2; n++) {
			FacebookManager.Post("Corn", "https://example.com", "https://example.com/i.png", "Play");
			idle();
			assertTrue(FacebookManager.IsLoggedIn());
			assertEquals(n, Collections.frequency(Engine.calls, "DialogCompleted(true)"));
		}
	}

	@Test
	public void appRequestsSuggestFriendsUsingOrNot() throws Exception {
		FacebookManager.SendRequest("Join", true);
		idle();
		// Without a login, SendRequest shows this alert instead of sending.
		assertEquals("You must first log in.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		login();
		FacebookManager.SendRequest("Join", true);
		idle();
		// true and false give different suggestion lists, here "2," and "3,", each id followed by
		// a comma.
		assertEquals("2,", FacebookManager.ApiParams.getString("suggestions"));
		assertEquals("App request sent", ShadowToast.getTextOfLatestToast());
		FacebookManager.SendRequest("Join", false);
		idle();
		assertEquals("3,", FacebookManager.ApiParams.getString("suggestions"));

		// With an empty answer set, the spinner is dismissed and no suggestions parameter is left.
		answers("{}");
		FacebookManager.SendRequest("Join", true);
		idle();
		assertNull(FacebookManager.mSpinner);
		assertNull(FacebookManager.ApiParams.getString("suggestions"));

		// A failed friends request, or a failed read, ends the loading too.
		answers("{\"friends.getAppUsers\": [2]}");
		FacebookManager.SendRequest("Join", true);
		idle();
		assertNull(FacebookManager.mSpinner);
		System.setProperty("facebook.answers", "/missing.json");
		FacebookManager.SendRequest("Join", true);
		idle();
		assertNull(FacebookManager.mSpinner);
	}

	@Test
	public void friendsListGathersEveryPage() throws Exception {
		// Port 0 lets the system choose a free port. Only /p2 has a handler, so a request for /bad
		// gets an error status.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/p2", x -> {
			// The second page has an empty paging object, so no further page is fetched.
			byte[] b = "{\"data\":[{\"id\":\"3\",\"name\":\"C\"}],\n\"paging\":{}}".getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		login();
		List<String> done = new ArrayList<String>();
		// First pass: page one points to /p2, and the names and ids of both pages are merged.
		// Second pass: page one points to /bad, and the whole request fails.
		for (String page : new String[] { "/p2", "/bad" }) {
			answers("{\"me/friends\":{\"data\":[{\"id\":\"1\",\"name\":\"A\"}],\"paging\":{\"next\":\"http://127.0.0.1:"
					+ server.getAddress().getPort() + page + "\"}}}");
			FacebookManager.GetFriendsList();
			idle();
			// The result is awaited by polling Engine.calls every 50 ms, up to 100 times (about 5
			// s). The loop waits for one RequestFriendsFinished call after the first pass and two
			// after the second; done is rebuilt on each poll.
			for (int i = 0; i < 100 && done.size() < (page.equals("/p2") ? 1 : 2); i++) {
				Thread.sleep(50);
				done.clear();
				for (String c : Engine.calls)
					if (c.startsWith("RequestFriendsFinished"))
						done.add(c);
			}
			// Runs main-thread work posted by the finished request, such as closing the spinner,
			// before the spinner is checked.
			idle();
			assertNull(FacebookManager.mSpinner);
		}
		server.stop(0);
		// The successful pass lists names and ids from both pages in page order. The failed pass
		// reports false with null lists.
		assertEquals("[RequestFriendsFinished(true, [A, C], [1, 3]), RequestFriendsFinished(false, null, null)]", done.toString());
	}

	@Test
	public void backWhileLoadingDropsListeners() {
		login();
		FacebookManager.SendRequest("Join", true);
		// Runs only the first queued task, so the spinner is showing while the request is still
		// pending.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(FacebookManager.mSpinner.isShowing());
		// Back during loading clears the spinner and the app-users listener, and draining the
		// looper afterwards shows no toast.
		game.onBackPressed();
		assertNull(FacebookManager.mSpinner);
		assertNull(FacebookManager.appUsersListener);
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
