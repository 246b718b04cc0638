/*
 * Robolectric test that starts a local StubServer on its shipped port and builds GameActivity
 * through setup(). It then pumps the main looper until the activity records an SDK answer or ten
 * seconds pass. It prints any toast and the answers, and prints the enter button text if a
 * LoginDialog is showing. The finally block stops the server even when building the activity
 * throws.
 */
package com.sylavel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.stub.StubServer;
import com.sylavel.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			long end = System.currentTimeMillis() + 10000;
			// Each pass idles the main looper so that posted callbacks run, then sleeps 20 ms so
			// background request threads can progress; the deadline caps the wait at 10000 ms.
			while (game.answers.isEmpty() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			System.out.println(game.answers.isEmpty() ? "The SDK did not answer." : "Answers: " + game.answers);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof LoginDialog && dialog.isShowing()) {
				TextView enter = (TextView) dialog.findViewById(ResourceUtil.getId(game, "enter_btn"));
				System.out.println("The login dialog is showing, with its button \"" + enter.getText() + "\".");
			}
		} finally {
			server.stop();
		}
	}
}
