/*
 * Tests push notifications from end to end. Launching main asks C2DM for a registration.
 * Broadcasts shaped like C2DM replies then reach the app's receiver, and token changes go to a
 * NuCoreServer. The server listens on the port of NuCore's PushNotification URL and uses main's
 * secret key. server.tokens maps each registration id to the latest "enable" or "disable" it
 * received. The server is created after each launch and stopped after each test.
 */
package com.vellafen.cornquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.vellafen.host.GameHost;
import com.vellafen.host.NuCoreServer;
import com.zenlelor.namcoworks.main;
import com.zenlelor.nusdk.GameSettingsNuSdk;
import com.zenlelor.nusdk.core.NuCore;
import com.zenlelor.nusdk.pushnotification.C2DMessaging;
import com.zenlelor.nusdk.pushnotification.PushNotificationReceiver;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends GameCase {
	Application app = RuntimeEnvironment.getApplication();
	NuCoreServer server;

	/** main joins NuCore; the stand-in listens where the shipped setting points. */
	@Before
	public void start() throws Exception {
		GameHost.launch();
		// The server must listen on this port for the app's token updates to reach it.
		int port = new URL(NuCore.Servers.getServerUrl("PushNotification")).getPort();
		server = new NuCoreServer(port, main.s_NuCoreSecretKey);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** C2DM's part: a broadcast to the receiver the manifest declares. */
	void c2dm(String action, String key, String value) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action).addCategory(app.getPackageName());
		app.sendBroadcast(intent.putExtra(key, value));
		// The broadcast is handled on the main looper, so idle delivers it before the test checks.
		idle();
	}

	@Test
	public void registration() {
		// The launch has already asked C2DM to register with the sender id, and no registration id
		// is stored yet.
		Intent asked = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", asked.getAction());
		assertEquals(GameSettingsNuSdk.SENDER_ID, asked.getStringExtra("sender"));
		assertNull(C2DMessaging.getRegistrationId(app));

		c2dm("REGISTRATION", "registration_id", "dev-1");
		assertEquals("dev-1", C2DMessaging.getRegistrationId(app));
		assertEquals("enable", server.tokens.get("dev-1"));

		// An "unregistered" reply disables the token on the server and clears the stored id.
		c2dm("REGISTRATION", "unregistered", "com.vellafen.cornquest");
		assertEquals("disable", server.tokens.get("dev-1"));
		assertNull(C2DMessaging.getRegistrationId(app));
	}

	@Test
	public void message() {
		c2dm("RECEIVE", "message", "The corn is ripe");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A received message posts exactly one notification, whose text is the message and whose
		// tap opens main as an activity.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("The corn is ripe", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(new ComponentName(app, main.class), open.getComponent());
		assertTrue(shadowOf(n.contentIntent).isActivity());
	}

	@Test
	public void enablePush() {
		c2dm("REGISTRATION", "registration_id", "dev-2");
		// enablePush sends disable or enable for the current registration id and records the
		// choice in bEnablePush.
		PushNotificationReceiver.enablePush(false);
		assertEquals("disable", server.tokens.get("dev-2"));
		assertEquals(false, PushNotificationReceiver.bEnablePush);
		PushNotificationReceiver.enablePush(true);
		assertEquals("enable", server.tokens.get("dev-2"));
		assertEquals(true, PushNotificationReceiver.bEnablePush);
	}
}
