package com.sylavel.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylavel.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: under Robolectric, starts the stand-in server and the game's Activity and prints
 * what the SDK answered. Run with: mvn -B -q test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(StubServer.shippedPort());
		try {
			ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
			GameActivity game = controller.get();
			long end = System.currentTimeMillis() + 10000;
			while (game.answers.isEmpty() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			System.out.println(game.answers.isEmpty() ? "The SDK did not answer." : "Answers: " + game.answers);
		} finally {
			server.stop();
		}
	}
}
