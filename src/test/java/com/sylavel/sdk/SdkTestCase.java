package com.sylavel.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylavel.example.GameActivity;
import com.sylavel.stub.StubServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in server on the shipped port and a fresh SdkController for each test; the
 * game is the example's host Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		Field instance = SdkController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = StubServer.start(StubServer.shippedPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected GameActivity startGame() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}
}
