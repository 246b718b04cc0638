package com.sylavel.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.example.GameActivity;
import com.sylavel.dialog.LoadingDialog;
import com.sylavel.floatingView.dialog.DialogHelper;
import com.sylavel.login.LoginDialog;
import com.sylavel.sdk.callback.LogoutCallback;
import com.sylavel.stub.StubServer;
import com.sylavel.util.AppConfig;
import com.sylavel.util.ResourceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
		AppConfig.showEmailBind = false;
		AppConfig.showUserProtocol = false;
		AppConfig.showCustomerService = false;
		AppConfig.showLogo = false;
		DialogHelper.setFloatWindow(null);
		LoadingDialog.Destroy();
		server = StubServer.start(StubServer.shippedPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected GameActivity startGame() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** The view of that name in the dialog. */
	protected static <T extends View> T view(Dialog dialog, String name) {
		return (T) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), name));
	}

	protected static String text(String name) {
		Context context = RuntimeEnvironment.getApplication();
		return context.getString(ResourceUtil.getStringId(context, name));
	}

	/** The game's login dialog, once it shows. */
	protected static Dialog loginDialog() throws InterruptedException {
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Types account and password into the login panel and taps Enter. */
	protected static void enter(Dialog dialog, String account, String pwd) {
		SdkTestCase.<EditText>view(dialog, "user_edit").setText(account);
		SdkTestCase.<EditText>view(dialog, "pwd_edit").setText(pwd);
		view(dialog, "enter_btn").performClick();
	}

	/** The game, after player1 logged in through the login panel. */
	protected GameActivity loggedIn() throws Exception {
		StubServer.Account account = server.addAccount("player1", "secret1");
		GameActivity game = startGame();
		enter(loginDialog(), "player1", "secret1");
		idleUntil(() -> game.answers.contains("onLoginSuccess 0 uid=" + account.uid + " token=" + AppConfig.tokenId));
		return game;
	}

	/** The windows that the float entry added over the game: its icon, then its menu. */
	protected static List<View> floatingViews(GameActivity game) {
		ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
		List<View> found = new ArrayList<View>();
		for (View view : windows.getViews()) {
			if (view instanceof TextView || view instanceof LinearLayout) {
				found.add(view);
			}
		}
		return found;
	}

	/** A game's logout listener that notes each answer. */
	protected static LogoutCallback recordLogouts(List<String> into) {
		return new LogoutCallback() {
			@Override
			public void onLogoutSuccess() {
				into.add("success");
			}

			@Override
			public void onLogoutFailed() {
				into.add("failed");
			}
		};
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
