/*
 * Base class for the Corn Quest Robolectric tests. It shadows main's LoadBuildSettings so a test
 * can override the store type. It also resets main's mutable static state before each test and
 * offers reflective field access and a helper that drains the main looper. JUnit runs this @Before
 * before any subclass @Before, so subclass setup sees the reset state.
 */
package com.vellafen.cornquest;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.XmlResourceParser;
import android.os.Looper;

import com.vellafen.host.Engine;
import com.zenlelor.ads.NMALib;
import com.zenlelor.namcoworks.main;
import com.zenlelor.namcoworks.mainRenderer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Robolectric resets Android between tests, not the game's statics: each test starts from a new process's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameCase.BuildSettings.class)
public abstract class GameCase {
	/** The store that main's next onCreate finds, when a test needs another than build_settings.xml's. */
	static NMALib.Store store;

	/**
	 * Shadows main's LoadBuildSettings. The real method still runs first, through the Direct
	 * reflector, and then a non-null store overwrites the parsed s_StoreType. Setting store before
	 * a launch therefore chooses what that launch sees.
	 */
	@Implements(className = "com.zenlelor.namcoworks.main", isInAndroidSdk = false)
	public static class BuildSettings extends Engine.Main {
		@Implementation
		protected static void LoadBuildSettings(XmlResourceParser parser) throws Exception {
			reflector(Original.class).LoadBuildSettings(parser);
			if (store != null) {
				set(main.class, "s_StoreType", store);
			}
		}
	}

	/**
	 * Reflector interface that reaches main's own LoadBuildSettings, so the shadow can call it
	 * without calling itself.
	 */
	@ForType(main.class)
	interface Original {
		@Static @Direct
		void LoadBuildSettings(XmlResourceParser parser);
	}

	@Before
	public void freshProcess() throws Exception {
		// Resets each static, non-final primitive field of main to false or zero. A (byte) 0 is
		// used because Field.set widens it to the field's numeric type.
		for (Field f : main.class.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType().isPrimitive()) {
				f.setAccessible(true);
				f.set(null, f.getType() == boolean.class ? (Object) false : (Object) (byte) 0);
			}
		}
		set(main.class, "AppVersion", null);
		set(mainRenderer.class, "audioManager", null);
		// Clears Engine.calls so each test sees only the calls it causes, and returns the store
		// choice to the build settings' own value.
		Engine.calls.clear();
		store = null;
	}

	static Field field(Object owner, String name) throws Exception {
		// Walks from the given class, or from the object's class, up through the superclasses to
		// the first field with that name. If no class declares it, getSuperclass() eventually
		// returns null and the loop throws a NullPointerException.
		for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); ; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
			}
		}
	}

	/** A static field when owner is a Class, else the owner's own field. */
	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	static Object get(Object owner, String name) throws Exception {
		// Reads the same way set writes: the static value for a Class owner, and the instance's
		// value otherwise.
		return field(owner, name).get(owner instanceof Class ? null : owner);
	}

	static void idle() {
		// Runs the tasks due on the main looper, so posted work has happened before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
