/*
 * Tests payment from the example game after login, on one of two paths chosen by the server's
 * third_pay setting. On the web path, pay creates an order on the stub server and the game starts
 * the pay page for a result. The tests build that activity, drive its JavaScript bridge or back
 * key, and feed its result code back to the game to read the pay callback. On the channel path,
 * the third-party SDK's simulated payment is checked by the server through pay/check, and the
 * after-hook resets that simulation so each test starts unpaid.
 */
package com.sylavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sylavel.example.GameActivity;
import com.sylavel.pay.PayVellevioWithWebViewWindow;
import com.sylavel.stub.StubServer;
import com.sylavel.util.AppConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import third.sdk.ThirdSDK;

public class PayTest extends SdkTestCase {

	@After
	public void unpaid() {
		ThirdSDK.getInstance().setPaysForTest(false);
	}

	/**
	 * Builds a pay request for product gem60 on server 1; the amount is a string, and the server
	 * refuses amount 0.
	 */
	static HashMap<String, Object> order(String amount) {
		HashMap<String, Object> order = new HashMap<String, Object>();
		order.put("amount", amount);
		order.put("product_id", "gem60");
		order.put("server_id", 1);
		return order;
	}

	/**
	 * Waits, without idling the main looper, for the server to issue the count-th order, and marks
	 * it paid before its answer reaches the SDK.
	 */
	static void markPaid(StubServer server, int count) throws InterruptedException {
		// Polls with real sleeps for up to ten seconds because the order is made off the main
		// thread; if the count is never reached, the get below throws.
		long end = System.currentTimeMillis() + 10000;
		while (server.orders.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		server.paid.add(new ArrayList<String>(server.orders.keySet()).get(count - 1));
	}

	/** The pay page that the game's pay started, with the request it was started for. */
	private static ShadowActivity.IntentForResult payPage(GameActivity game) throws InterruptedException {
		idleUntil(() -> {
			ShadowActivity.IntentForResult next = shadowOf(game).peekNextStartedActivityForResult();
			// An entry with request code 2 is consumed and the wait goes on, so only the pay
			// page's request is returned.
			if (next != null && next.requestCode == 2) {
				shadowOf(game).getNextStartedActivityForResult(); // init's permission request
				return false;
			}
			return next != null;
		});
		return shadowOf(game).getNextStartedActivityForResult();
	}

	private static void closeWith(GameActivity game, ShadowActivity.IntentForResult started,
			PayVellevioWithWebViewWindow page) {
		assertTrue(page.isFinishing());
		// Hands the page's result code back to the game, as the system does when an activity
		// started for a result finishes.
		shadowOf(game).receiveResult(started.intent, shadowOf(page).getResultCode(), null);
	}

	@Test
	public void webPayOpensThePayPageAndReportsThePayment() throws Exception {
		GameActivity game = loggedIn();
		game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		game.pay(order("6"));
		ShadowActivity.IntentForResult started = payPage(game);
		assertEquals(1, started.requestCode);
		assertEquals(PayVellevioWithWebViewWindow.class.getName(), started.intent.getComponent().getClassName());
		// The orientation extra follows the orientation the game requested.
		assertEquals("portrait", started.intent.getStringExtra("orientation"));
		String orderId = server.orders.keySet().iterator().next();
		// The stub server records each order as the account name and the amount.
		assertEquals("player1 6", server.orders.get(orderId));

		PayVellevioWithWebViewWindow page = Robolectric.buildActivity(PayVellevioWithWebViewWindow.class, started.intent).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		String url = started.intent.getStringExtra("url");
		assertTrue(url.endsWith("/pay/page?order_id=" + orderId));
		// The page registers a JavaScript interface named vellevio on its WebView.
		Object bridge = shadowOf(findWebView(page)).getJavascriptInterface("vellevio");
		// the page reports the payment that the billing side made
		Method paid = bridge.getClass().getMethod("paySuccess");
		paid.setAccessible(true);
		paid.invoke(bridge);
		closeWith(game, started, page);
		assertTrue(game.answers.contains("onPaySuccess 1 pay--success"));
		// Reporting the payment must not move the WebView away from the pay URL.
		assertEquals(url, shadowOf(findWebView(page)).getLastLoadedUrl());
	}

	private static WebView findWebView(PayVellevioWithWebViewWindow page) {
		// Takes the WebView as the first child of the content view.
		return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void closingThePayPageReportsPayClose() throws Exception {
		GameActivity game = loggedIn();
		game.pay(order("6"));
		ShadowActivity.IntentForResult started = payPage(game);
		// Without a requested orientation, the extra is landscape.
		assertEquals("landscape", started.intent.getStringExtra("orientation"));
		PayVellevioWithWebViewWindow page = Robolectric.buildActivity(PayVellevioWithWebViewWindow.class, started.intent).setup().get();
		// The back key finishes the page with a result that the game reports as onPayFailed with
		// code 1 and pay--close.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		closeWith(game, started, page);
		assertTrue(game.answers.contains("onPayFailed 1 pay--close"));
		assertFalse(game.answers.stream().anyMatch(a -> a.startsWith("onPaySuccess")));
	}

	@Test
	public void thePayPageIsNotOpenedTwice() throws Exception {
		GameActivity game = loggedIn();
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName(game, PayVellevioWithWebViewWindow.class);
		// Makes the pay page look like the top activity of a running task, so pay must not start
		// it again.
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(front));
		game.pay(order("6"));
		idleUntil(() -> server.orders.size() == 1);
		Thread.sleep(500); // the order's answer reaches the main looper
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started;
		// Drains every intent started for a result; any request code other than 2 would mean the
		// pay page was opened.
		while ((started = shadowOf(game).getNextStartedActivityForResult()) != null) {
			assertEquals("only init's permission request", 2, started.requestCode);
		}
	}

	@Test
	public void anOrderThatTheServerRefusesFails() throws Exception {
		GameActivity game = loggedIn();
		game.pay(order("0"));
		// The refusal ends in onPayFailed -2, and no order is stored.
		idleUntil(() -> game.answers.stream().anyMatch(a -> a.startsWith("onPayFailed -2")));
		assertTrue(server.orders.isEmpty());
		assertFalse(game.answers.stream().anyMatch(a -> a.startsWith("onPaySuccess")));
	}

	private GameActivity channelPayGame() throws Exception {
		// Turning on third_pay moves pay to the channel path.
		server.activate.put("third_pay", true);
		GameActivity game = loggedIn();
		assertTrue(AppConfig.thirdPay);
		return game;
	}

	@Test
	public void channelPayUnpaidFails() throws Exception {
		GameActivity game = channelPayGame();
		game.pay(order("6"));
		idleUntil(() -> game.answers.contains("onPayFailed -1 unpaid"));
		// When unpaid, the channel path fails locally and never asks the server to check.
		assertFalse(server.requests.contains("pay/check"));
	}

	@Test
	public void channelPayIsCheckedByTheServer() throws Exception {
		GameActivity game = channelPayGame();
		ThirdSDK.getInstance().setPaysForTest(true);
		game.pay(order("6"));
		// The single pay/check request then finds the order paid, and the game gets onPaySuccess
		// 0.
		markPaid(server, 1);
		idleUntil(() -> game.answers.contains("onPaySuccess 0 Pay success"));
		assertEquals(1, server.requests.stream().filter("pay/check"::equals).count());
	}

	@Test
	public void aPaymentTheServerDoesNotKnowFailsWithItsMessage() throws Exception {
		GameActivity game = channelPayGame();
		game.pay(order("6"));
		idleUntil(() -> game.answers.contains("onPayFailed -1 unpaid"));
		HashMap<String, Object> report = new HashMap<String, Object>();
		report.put("order_id", "forged");
		// Calls the channel callback directly with an order id the server never issued; the
		// server's message is passed through to the game.
		ThirdSDK.getInstance().getSdkCallback().onPayExtParamCallback(true, report, AppConfig.serverUrl + "pay/check");
		idleUntil(() -> game.answers.contains("onPayFailed -1 unknown order"));
	}

	@Test
	public void aPayCheckWithoutAReadableAnswerIsSentAgainThenFails() throws Exception {
		GameActivity game = channelPayGame();
		// The server sends no answer to pay/check.
		server.silent.add("pay/check");
		ThirdSDK.getInstance().setPaysForTest(true);
		game.pay(order("6"));
		idleUntil(() -> game.answers.contains("onPayFailed -1 http error"));
		// four tries (the JDK may repeat a POST whose connection closed unanswered)
		assertTrue(server.requests.stream().filter("pay/check"::equals).count() >= 4);
		server.silent.clear();
		// A body that is not JSON reaches the game unchanged as the failure message.
		server.rawAnswers.put("pay/check", "busy");
		game.pay(order("6"));
		idleUntil(() -> game.answers.contains("onPayFailed -1 busy"));
	}
}
