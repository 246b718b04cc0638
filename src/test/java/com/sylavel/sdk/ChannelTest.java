/*
 * Checks the channel mode switched on by the stub server's third_login flag. In this mode
 * SdkController hands init, login, pay, logout, exit, user center, role upload and lifecycle calls
 * to a channel SDK object. Most tests start through channelLogin and then read the game's recorded
 * answers. LifecycleRecorder replaces SdkController's thirdSdk to see which calls arrive,
 * forwarding init and login to ThirdSDK.
 */
package com.sylavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.sylavel.example.GameActivity;
import com.sylavel.login.UserInfo;
import com.sylavel.sdk.callback.InitCallback;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.stub.StubServer;
import com.sylavel.util.AppConfig;
import com.third.base.BaseSDK;
import com.third.base.SdkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import third.sdk.ThirdSDK;

/** With the server's third_login, the game's calls go to the channel's SDK. */
public class ChannelTest extends SdkTestCase {

	private GameActivity channelLogin() throws Exception {
		// Set before startGame so the game starts in channel mode. The wait ends on the automatic
		// login's success.
		server.activate.put("third_login", true);
		GameActivity game = startGame();
		idleUntil(() -> game.answers.stream().anyMatch(a -> a.startsWith("onLoginSuccess")));
		return game;
	}

	@Test
	public void channelInitAndLoginReachTheGame() throws Exception {
		GameActivity game = channelLogin();
		assertTrue(AppConfig.thirdLogin);
		assertEquals("onInitSuccess 0 " + text("sylavel_init_success"), game.answers.get(0));
		// The first account on the stub server is taken as the logged-in one, and its uid must
		// appear in the login answer.
		StubServer.Account user = server.accounts.values().iterator().next();
		assertTrue(game.answers.get(1).startsWith("onLoginSuccess 0 uid=" + user.uid + " token="));
		assertTrue(SdkController.getSdkInstance().logined);
		// The channel login reaches package/login exactly once.
		assertEquals(1, server.requests.stream().filter("package/login"::equals).count());
	}

	@Test
	public void aLoginTappedBeforeInitLogsInOnceInitHas() throws Exception {
		GameActivity game = channelLogin();
		// Clearing the private static field makes the next getSdkInstance return a controller that
		// starts without the earlier init and login.
		java.lang.reflect.Field instance = SdkController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		List<String> answers = new ArrayList<String>();
		SdkController sdk = SdkController.getSdkInstance();
		sdk.initSdk(game, false, new InitCallback() {
			@Override
			public void onInitSuccess(int code, String msg) {
				answers.add("init");
			}

			@Override
			public void onInitFailed(int code, String msg) {
				answers.add("init failed");
			}
		}, true);
		// login is called straight after initSdk, before anything idles, so it arrives while init
		// is still pending.
		sdk.login(game, new LoginCallback() {
			@Override
			public void onLoginSuccess(int code, UserInfo user) {
				answers.add("login " + user.getUid());
			}

			@Override
			public void onLoginFailed(int code, String msg) {
				answers.add("login failed");
			}

			@Override
			public void onLoginError(String msg) {
				answers.add("login error");
			}
		});
		LifecycleRecorder channel = new LifecycleRecorder();
		// The recorder is installed only after both calls return. It sees them only because the
		// controller passes them to the channel later, and its first two calls must be init then
		// login.
		sdk.thirdSdk = channel;
		idleUntil(() -> answers.stream().anyMatch(a -> a.startsWith("login ")));
		assertEquals("the channel's init comes before its login", List.of("init", "login"), channel.calls.subList(0, 2));
		assertTrue(answers.contains("init"));
		assertEquals("login " + server.accounts.values().iterator().next().uid,
				answers.stream().filter(a -> a.startsWith("login")).findFirst().get());
	}

	@Test
	public void aChannelPlayerPaysOnlyAnOrderThatTheServerKnowsPaid() throws Exception {
		server.activate.put("third_pay", true);
		GameActivity game = channelLogin();
		// Switched on only for this test and reset in finally, since ThirdSDK is a shared
		// instance.
		ThirdSDK.getInstance().setPaysForTest(true);
		try {
			game.pay(PayTest.order("6"));
			// The channel's own result is not enough: while the stub server has no paid record,
			// the game gets onPayFailed.
			idleUntil(() -> game.answers.contains("onPayFailed -1 order not paid"));
			game.pay(PayTest.order("6"));
			// The order is marked paid on the stub server after the second pay is issued, and only
			// then does the game get onPaySuccess.
			PayTest.markPaid(server, 2);
			idleUntil(() -> game.answers.contains("onPaySuccess 0 Pay success"));
		} finally {
			ThirdSDK.getInstance().setPaysForTest(false);
		}
	}

	@Test
	public void aRefusedUnreadableOrUnansweredChannelLoginFails() throws Exception {
		GameActivity game = channelLogin();
		// Three failures in turn. With no games the server refuses (onLoginFailed). A code-0
		// answer whose data holds a uid but no token gives onLoginError with the data. A silenced
		// endpoint never answers, giving a second onLoginError.
		server.games.clear();
		game.login();
		idleUntil(() -> game.answers.contains("onLoginFailed -1 unknown game"));
		server.rawAnswers.put("package/login", "{\"code\":0,\"data\":{\"uid\":\"1\"}}");
		game.login();
		idleUntil(() -> game.answers.contains("onLoginError {\"uid\":\"1\"}"));
		server.silent.add("package/login");
		game.login();
		idleUntil(() -> game.answers.stream().filter(a -> a.startsWith("onLoginError")).count() == 2);
	}

	@Test
	public void channelLogoutReportsToTheGame() throws Exception {
		GameActivity game = channelLogin();
		List<String> logouts = new ArrayList<String>();
		// Registering the listener reports nothing. logOut then reports success synchronously,
		// with no idling in between.
		SdkController.getSdkInstance().setSDKLogoutListener(game, recordLogouts(logouts));
		assertTrue(logouts.isEmpty());
		SdkController.getSdkInstance().logOut();
		assertEquals(List.of("success"), logouts);
	}

	/** Stands in for the channel's SDK and notes the lifecycle calls it gets; init and login go on to the channel's stand-in. */
	static final class LifecycleRecorder extends BaseSDK {
		/**
		 * Records lifecycle calls; the other channel calls are accepted and dropped.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override public void SDKInit(Activity a, SdkCallback c, InitCallback i) { calls.add("init"); ThirdSDK.getInstance().SDKInit(a, c, i); }
		@Override public void SDKLogin(Activity a, SdkCallback c, Object e) { calls.add("login"); ThirdSDK.getInstance().SDKLogin(a, c, e); }
		@Override public void setSDKLogoutListener(Activity a, SdkCallback c, Object e) { }
		@Override public void SDKLogout() { }
		@Override public void SDKExit(Activity a, SdkCallback c, Object e) { }
		@Override public void SDKPay(Activity a, HashMap<String, Object> p, SdkCallback c) { }
		@Override public void SDKUploadInfo(Activity a, SdkCallback c, String i) { }
		@Override public void SDKUserCenter(Activity a, SdkCallback c, Object e) { }
		@Override public SdkCallback getSdkCallback() { return null; }
		@Override public void onCreate(Activity a) { calls.add("create"); }
		@Override public void onStart(Activity a) { calls.add("start"); }
		@Override public void onRestart(Activity a) { calls.add("restart"); }
		@Override public void onResume(Activity a) { calls.add("resume"); }
		@Override public void onPause(Activity a) { calls.add("pause"); }
		@Override public void onStop(Activity a) { calls.add("stop"); }
		@Override public void onDestroy(Activity a) { calls.add("destroy"); }
		@Override public void onNewIntent(Activity a, Intent i) { calls.add("newIntent"); }
		@Override public void onActivityResult(int r, int c, Intent d) { calls.add("result"); }
		@Override public void onConfigurationChanged(Configuration c) { calls.add("configuration"); }
	}

	/**
	 * Installs a recorder and runs the activity through a fixed sequence: create by a direct
	 * sdkOnCreate call, pause through resume, a new intent, a configuration change, an activity
	 * result and teardown. Returns what the recorder saw.
	 */
	private static List<String> lifecycle(GameActivity game, ActivityController<GameActivity> controller) {
		LifecycleRecorder recorder = new LifecycleRecorder();
		SdkController.getSdkInstance().thirdSdk = recorder;
		SdkController.getSdkInstance().sdkOnCreate(game);
		controller.pause().stop().restart().start().resume().newIntent(new Intent());
		controller.configurationChange(new Configuration());
		SdkController.getSdkInstance().handleResult(5, 0, null);
		controller.pause().stop().destroy();
		return recorder.calls;
	}

	@Test
	public void lifecycleReachesTheChannelOnlyInChannelMode() throws Exception {
		ActivityController<GameActivity> own = Robolectric.buildActivity(GameActivity.class).setup();
		idleUntil(() -> !own.get().answers.isEmpty());
		// In the SDK's own mode only the direct create and the configuration change reach the
		// recorder.
		assertEquals(List.of("create", "configuration"), lifecycle(own.get(), own));

		server.activate.put("third_login", true);
		ActivityController<GameActivity> channel = Robolectric.buildActivity(GameActivity.class).setup();
		// Two answers means init and the automatic channel login have both arrived before the
		// recorder is installed.
		idleUntil(() -> channel.get().answers.size() >= 2);
		List<String> calls = lifecycle(channel.get(), channel);
		// Only presence is checked, not order or count, since pause and stop each occur twice in
		// the sequence.
		for (String call : new String[] { "create", "pause", "stop", "restart", "start", "resume", "newIntent",
				"configuration", "result", "destroy" }) {
			assertTrue(call + " in " + calls, calls.contains(call));
		}
	}

	@Test
	public void exitUserCenterAndRoleUploadGoToTheChannel() throws Exception {
		GameActivity game = channelLogin();
		List<Boolean> exits = new ArrayList<Boolean>();
		// In channel mode, exit reports true at once, without the confirm dialog that the SDK's
		// own mode shows.
		SdkController.getSdkInstance().exitGame(game, exits::add);
		assertEquals(List.of(true), exits);
		SdkController.getSdkInstance().showUserCenter(game);
		// The toast comes from the channel's user center rather than the info dialog of the own
		// mode.
		assertEquals("渠道用户中心（替身）", ShadowToast.getTextOfLatestToast());
		ShadowLog.clear();
		SdkController.getSdkInstance().uploadUserInfo(102, game, "r1", "勇者", "10", "s1", "一区", "100", "2", "1700000000");
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("\"roleName\":\"勇者\"")));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("thirdUploadDone") && l.type == Log.INFO));
		// The role goes to the channel, which logs it as JSON plus a thirdUploadDone info line,
		// and nothing is posted to the stub server.
		assertTrue(server.roles.isEmpty());
	}
}
