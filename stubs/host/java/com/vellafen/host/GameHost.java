// Stand-in for the Android device that hosts the game: Robolectric plays it. Run with `mvn -B test -Dtest=GameHost`.
// It builds main through Robolectric's activity controller, gives it window focus, plays the GL thread (no GL thread
// draws under Robolectric), then pauses and resumes the game. What it prints is the engine stand-in's lines.
package com.vellafen.host;

import android.graphics.Point;

import com.zenlelor.namcoworks.main;
import com.zenlelor.namcoworks.mainRenderer;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
	/** A GL10 that does nothing. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	public static ActivityController<main> launch() {
		ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
		controller.get().onWindowFocusChanged(true);
		return controller;
	}

	/** The GL thread's surface callbacks, with the display's size. */
	public static void surface(main game) {
		mainRenderer renderer = game.mGLView.mRenderer;
		Point size = new Point();
		game.getWindowManager().getDefaultDisplay().getRealSize(size);
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, size.x, size.y);
	}

	public static void frames(main game, int n) {
		for (int i = 0; i < n; i++) {
			game.mGLView.mRenderer.onDrawFrame(GL);
		}
	}

	@Test
	public void play() {
		ActivityController<main> controller = launch();
		main game = controller.get();
		surface(game);
		frames(game, 3);
		controller.pause();
		controller.resume();
		game.onWindowFocusChanged(true);
		frames(game, 1);
	}
}
