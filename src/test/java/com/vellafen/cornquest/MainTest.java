/*
 * Drives main and its GL view and renderer through startup, lifecycle, rendering, input, audio and
 * device helpers, checking the native calls recorded in Engine.calls. started() launches the game
 * and creates the surface so the native side runs. It then clears the recorded calls, so a test
 * sees only the calls it causes. Most assertions compare the whole call list, so an extra, missing
 * or reordered native call fails them. Audio state is read through reflection into the renderer's
 * audio manager.
 */
package com.vellafen.cornquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.WindowManager;

import com.vellafen.host.Engine;
import com.vellafen.host.GameHost;
import com.zenlelor.ads.NMALib;
import com.zenlelor.namcoworks.main;
import com.zenlelor.namcoworks.mainRenderer;
import com.zenlelor.namcoworks.sound.Media;
import com.zenlelor.namcoworks.sound.Player;
import com.zenlelor.namcoworks.sound.mp.MediaMP;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

public class MainTest extends GameCase {
	private static main started() {
		main game = GameHost.launch().get();
		GameHost.surface(game);
		Engine.calls.clear();
		return game;
	}

	/**
	 * Builds the expected first native call from the APK source path and the display's real size
	 * in pixels.
	 */
	private static String nativeInit(main game) {
		Point size = new Point();
		game.getWindowManager().getDefaultDisplay().getRealSize(size);
		return "nativeInit(" + game.getApplicationInfo().sourceDir + ", " + size.x + ", " + size.y + ")";
	}

	private static int keepScreenOn(main game) {
		// Nonzero only when the window has the keep-screen-on flag.
		return game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	}

	@Test
	public void startReadsStoreAndKeepsScreenOnButOnBarnesAndNoble() {
		main game = GameHost.launch().get();
		// With no store set by the test, the store comes from build_settings.xml.
		assertEquals(NMALib.Store.GOOGLE_PLAY, main.getStoreType());
		// The GL view is reachable through the id 2234.
		assertSame(game.mGLView, game.findViewById(2234));
		assertNotEquals(0, keepScreenOn(game));
		// With the Barnes & Noble store, the next launch leaves keep-screen-on cleared.
		store = NMALib.Store.BARNES_NOBLE;
		assertEquals(0, keepScreenOn(GameHost.launch().get()));
	}

	@Test
	public void pauseOnceNativeRunsAndResumeNeedsFocus() {
		ActivityController<main> controller = GameHost.launch();
		main game = controller.get();
		Engine.calls.clear();
		// Before the surface exists, pausing and resuming make no native call.
		controller.pause().resume();
		GameHost.surface(game);
		// Once nativeInit has run, pause calls nativePause. Resume without window focus calls
		// nothing, and gaining focus afterwards calls nativeResume.
		controller.pause();
		game.onWindowFocusChanged(false);
		controller.resume();
		assertEquals(Arrays.asList(nativeInit(game), "nativePause()"), Engine.calls);
		game.onWindowFocusChanged(true);
		assertEquals("nativeResume()", Engine.calls.get(Engine.calls.size() - 1));
		// None of these lifecycle steps asks whether this is the full version.
		assertFalse(Engine.calls.contains("nativeIsFullVersion()"));
	}

	@Test
	public void renderLoopInitsRendersAndRefreshesARecreatedSurface() {
		main game = GameHost.launch().get();
		mainRenderer renderer = game.mGLView.mRenderer;
		Engine.calls.clear();
		GameHost.surface(game);
		// Creating the surface starts the native side.
		assertTrue(renderer.m_bNativeRunning);
		GameHost.frames(game, 1);
		// After the surface is recreated at 10x20, the next two frames bring a renderer init at
		// that size, a resume, a refresh and one render.
		renderer.onSurfaceCreated(GameHost.GL, null);
		renderer.onSurfaceChanged(GameHost.GL, 10, 20);
		GameHost.frames(game, 2);
		assertEquals(Arrays.asList(nativeInit(game), "nativeRender()", "nativeInitRenderer(10, 20)", "nativeResume()", "nativeRefreshRenderer()", "nativeRender()"),
				Engine.calls);
	}

	private static MotionEvent touch(int action, float... xy) {
		// Takes x,y pairs, one pointer per pair, with ids 0, 1 and so on; an odd trailing value is
		// dropped.
		PointerProperties[] ids = new PointerProperties[xy.length / 2];
		PointerCoords[] at = new PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new PointerProperties();
			ids[i].id = i;
			at[i] = new PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Builds an event with the given action, pointer ids and coordinates; the other fields are
		// zero and the precision is 1.
		return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheEngineOnceNativeRuns() {
		main game = GameHost.launch().get();
		// A touch before the native side runs must be handled without failing; started() then
		// clears any recorded calls.
		game.mGLView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 2));
		game = started();
		// Puts pointer index 1 into the action's index bits, so the POINTER_DOWN and POINTER_UP
		// events below refer to the second pointer.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		for (MotionEvent e : new MotionEvent[] { touch(MotionEvent.ACTION_DOWN, 1.5f, 2.5f),
				touch(MotionEvent.ACTION_POINTER_DOWN | second, 1.5f, 2.5f, 3.7f, 4.2f), touch(MotionEvent.ACTION_MOVE, 1.5f, 2.5f, 3.7f, 4.2f),
				touch(MotionEvent.ACTION_POINTER_UP | second, 1.5f, 2.5f, 3.7f, 4.2f), touch(MotionEvent.ACTION_UP, 1.5f, 2.5f),
				touch(MotionEvent.ACTION_CANCEL, 5, 6) }) {
			assertTrue(game.mGLView.onTouchEvent(e));
		}
		// Each call gives the pointer id, then 0 for down, 1 for up or 2 for move, then x and y.
		// The second pointer's down and up carry whole-number coordinates, and a cancel is
		// reported as an up. The six events give seven calls, because the pointer-up event also
		// reports pointer 0 as a move.
		assertEquals(Arrays.asList("nativeTouchEvent(0, 0, 1.5, 2.5)", "nativeTouchEvent(1, 0, 3.0, 4.0)",
				"nativeTouchEvent(1, 2, 3.7, 4.2)", "nativeTouchEvent(0, 2, 1.5, 2.5)", "nativeTouchEvent(1, 1, 3.0, 4.0)",
				"nativeTouchEvent(0, 1, 1.5, 2.5)", "nativeTouchEvent(0, 1, 5.0, 6.0)"), Engine.calls);
	}

	private static void key(main game, int code) {
		// A full press: key down, then key up.
		game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		game.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void keysAndKeyboardTextReachTheEngine() throws Exception {
		main game = started();
		mainRenderer renderer = game.mGLView.mRenderer;
		key(game, KeyEvent.KEYCODE_A);
		// The keyboard opens again after the engine has hidden it.
		renderer.ShowHideKeyboard(true);
		renderer.ShowHideKeyboard(false);
		// With the keyboard hidden, keys send only press and release, with no text.
		key(game, KeyEvent.KEYCODE_A);
		renderer.ShowHideKeyboard(true);
		// While the keyboard is shown, each key also sends text after its release: Delete as code
		// 1032 and Enter as 1037, both with no character, and A as character 97.
		key(game, KeyEvent.KEYCODE_DEL);
		key(game, KeyEvent.KEYCODE_A);
		key(game, KeyEvent.KEYCODE_ENTER);
		// After Enter, A sends no text, so Enter leaves the keyboard closed.
		key(game, KeyEvent.KEYCODE_A);
		assertEquals(Arrays.asList("nativeKeyPressed(29)", "nativeKeyReleased(29)", "nativeKeyPressed(29)", "nativeKeyReleased(29)",
				"nativeKeyPressed(67)", "nativeKeyReleased(67)",
				"nativeKeyboardText(1032, 0)", "nativeKeyPressed(29)", "nativeKeyReleased(29)", "nativeKeyboardText(0, 97)",
				"nativeKeyPressed(66)", "nativeKeyReleased(66)", "nativeKeyboardText(1037, 0)", "nativeKeyPressed(29)",
				"nativeKeyReleased(29)"), Engine.calls);
		// Back, pressed and released with no keyboard shown, goes back.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
	}

	private static Media media(String location) throws Exception {
		// Finds the media with this location in the audio manager's list; returns null when none
		// has it.
		for (Media media : (List<Media>) get(get(mainRenderer.class, "audioManager"), "medias")) {
			if (media.getLocation().equals(location))
				return media;
		}
		return null;
	}

	private static Object state(String location) throws Exception {
		Media media = media(location);
		if (media == null)
			return null;
		List<Player> players = (List<Player>) get(media, "players");
		// A media with no players counts as IDLE. A missing media gives null, which shows that it
		// was released.
		return players.isEmpty() ? Player.State.IDLE : players.get(0).getState();
	}

	@Test
	public void audioBridgePlaysPoolAndMediaPlayerSounds() throws Exception {
		main game = GameHost.launch().get();
		// Every MediaPlayer source reports a 1000 ms duration with no preparation delay, so
		// loading can succeed here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		mainRenderer.JSetNbOfSounds(8);
		// Files missing from the assets fail to load, for both kinds of sound.
		assertFalse(mainRenderer.JLoadAudio("assets/sfx/none.ogg", 1));
		assertFalse(mainRenderer.JLoadAudio("assets/music/none.mp3", 1));
		for (String path : new String[] { "assets/sfx/hit.ogg", "assets/music/song.mp3" }) {
			String location = mainRenderer.GetPath(path);
			assertTrue(mainRenderer.JLoadAudio(path, 1));
			// Loading the same path a second time still reports success.
			assertTrue(mainRenderer.JLoadAudio(path, 1));
			if (media(location) instanceof MediaMP)
				shadowOf((MediaPlayer) get(media(location), "mediaPlayer")).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
			mainRenderer.JPlayAudio(path, 0, true);
			mainRenderer.JSetAndApplyVolume(path, 0, 50);
			mainRenderer.JPauseAudio(path, 0);
			assertEquals(Player.State.PAUSED, state(location));
			mainRenderer.JResumeAudio(path, 0);
			assertEquals(Player.State.PLAYING, state(location));
			mainRenderer.JStopAudio(path, 0);
			assertEquals(Player.State.IDLE, state(location));
			// A one-shot after a stop sounds again, and its stream is kept while it lasts.
			mainRenderer.JPlayAudio(path, 0, false);
			mainRenderer.JPauseAudio(path, 0);
			assertEquals(Player.State.PAUSED, state(location));
			mainRenderer.JReleaseAudio(path, 0);
			// Releasing removes the media from the manager altogether.
			assertEquals(null, state(location));
		}
		// A path naming "sdcard" is read from the file system instead of the assets.
		File dir = new File(game.getFilesDir(), "sdcard");
		dir.mkdirs();
		for (String name : new String[] { "hit.ogg", "song.mp3" }) {
			String path = new File(dir, name).getPath();
			// A file of 64 zero bytes in the files directory is enough for the load to succeed.
			Files.write(new File(path).toPath(), new byte[64]);
			assertTrue(mainRenderer.JLoadAudio(path, 1));
		}
	}

	@Test
	public void deviceBridge() throws Exception {
		main game = GameHost.launch().get();
		game.mGLView.mRenderer.JSetVibrate(300);
		// The requested vibration length reaches the system vibrator unchanged.
		assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		mainRenderer.LaunchLink("http://example.com/game");
		// The link is opened through the main looper, so the started intent is checked after idle.
		idle();
		Intent link = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://example.com/game", link.getDataString());
		String path = main.JGetInternalPath();
		assertEquals(game.getFilesDir().getPath(), path);
		assertTrue(main.JCreateFolder(path, "saves"));
		// Creating a folder that already exists returns false.
		assertFalse(main.JCreateFolder(path, "saves"));
		// Returns 1 with an active network and 0 without one.
		assertEquals(1, main.CheckNetworkConnectivity());
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, main.CheckNetworkConnectivity());
		assertEquals("1.0", main.getAppVersion());
		// getIdentifier agrees with the resources lookup, and build_settings exists, so the id is
		// nonzero.
		assertEquals(game.getResources().getIdentifier("build_settings", "xml", game.getPackageName()),
				main.getIdentifier("build_settings", "xml"));
		assertNotEquals(0, main.getIdentifier("build_settings", "xml"));
	}
}
