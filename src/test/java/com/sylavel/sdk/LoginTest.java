/*
 * Drives the example game's login dialog through the stub server and checks the outcome in several
 * places: the game's answers, the toasts, the SDK's login flag, the remembered account in shared
 * preferences and the saved rows in the user table. The helpers read and seed those two stores
 * directly, so a test can start with a remembered account and reach the quick-login dialog instead
 * of the plain login panel. Other tests cover the wrong-password tip, the saved-account drop-down,
 * the floating user-center entry, logout, and the init retries that login makes when init has
 * failed.
 */
package com.sylavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.example.GameActivity;
import com.sylavel.floatingView.dialog.DialogHelper;
import com.sylavel.stub.StubServer;
import com.sylavel.usercenter.UserCenterActivity;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestCase {

	/**
	 * Opens the preferences file that holds the remembered username and password, as the
	 * assertions on these keys show.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("vellevio", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the name column of every row in the user table, in the order the query yields them,
	 * and closes the cursor before returning.
	 */
	private static List<String> savedAccounts() {
		Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select name from user", null);
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	/**
	 * Seeds both stores the way a past login would: the preferences pair that quick login reads,
	 * and a matching user row with placeholder time and realname values.
	 */
	private static void remember(String name, String pwd) {
		prefs().edit().putString("username", name).putString("password", pwd).commit();
		DatabaseHelper.executeSql(RuntimeEnvironment.getApplication(),
				"insert into user(name,pwd,time,realname) values('" + name + "','" + pwd + "','1','1')");
	}

	@Test
	public void loginWithAccountAndPasswordReachesTheGameAndRemembersTheAccount() throws Exception {
		GameActivity game = loggedIn();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog.isShowing());
		assertTrue(SdkController.getSdkInstance().isLogined());
		assertEquals("player1", prefs().getString("username", ""));
		assertEquals("secret1", prefs().getString("password", ""));
		assertEquals(List.of("player1"), savedAccounts());
		// A single login request shows that the dialog did not send the credentials twice.
		assertEquals(1, server.requests.stream().filter("user/login"::equals).count());
		assertNotNull(game);
	}

	@Test
	public void emptyAccountOrPasswordIsNotSent() throws Exception {
		startGame();
		// A blank password must be stopped locally with a toast, so no login request reaches the
		// server.
		enter(loginDialog(), "player1", "");
		assertEquals(text("sylavel_account_pwd_login_null"), ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("user/login"));
	}

	/** Three wrong passwords in a row, each answered with its toast; the third shows the tip. */
	private Dialog threeWrongPasswords() throws Exception {
		server.addAccount("player1", "secret1");
		startGame();
		Dialog dialog = loginDialog();
		for (int i = 1; i <= 3; i++) {
			// Copies the loop counter into an effectively final local so the wait condition lambda
			// can use it.
			int tries = i;
			enter(dialog, "player1", "wrong");
			// Waits for both the request and its toast, so each round's toast is checked only
			// after the server has answered that round.
			idleUntil(() -> server.requests.stream().filter("user/login"::equals).count() == tries
					&& ShadowToast.shownToastCount() == tries);
			assertEquals(text("sylavel_account_login_error"), ShadowToast.getTextOfLatestToast());
			// The login panel stays after the first and second failures; after the third, the tip
			// replaces it and the enter button is gone.
			assertEquals(i < 3, view(dialog, "enter_btn") != null);
		}
		return dialog;
	}

	@Test
	public void threeWrongPasswordsOfferFindPasswordAndTheWayBack() throws Exception {
		Dialog dialog = threeWrongPasswords();
		// Cancelling the tip returns to the login panel.
		view(dialog, "find_pwd_cancel_btn").performClick();
		assertNotNull(view(dialog, "enter_btn"));
		// A fourth wrong try that leaves the panel in place shows that the cancel reset the count.
		enter(dialog, "player1", "wrong");
		idleUntil(() -> ShadowToast.shownToastCount() == 4);
		assertNotNull("one more wrong try starts a new count", view(dialog, "enter_btn"));
	}

	@Test
	public void theTipAfterThreeWrongPasswordsOpensFindPassword() throws Exception {
		Dialog dialog = threeWrongPasswords();
		view(dialog, "find_pwd_confirm_btn").performClick();
		assertNotNull(view(dialog, "find_pwd_edit"));
		// Confirming the tip opens the find-password page, where the find button starts disabled.
		assertFalse(view(dialog, "find_pwd").isEnabled());
	}

	@Test
	public void failedLoginsReachTheGame() throws Exception {
		GameActivity game = startGame();
		Dialog dialog = loginDialog();
		// No such account is registered, so the server answers with code -3 and the game receives
		// onLoginFailed with the server's message.
		enter(dialog, "nobody", "secret1");
		idleUntil(() -> game.answers.contains("onLoginFailed -3 no such account"));
		assertEquals(text("sylavel_login_fail"), ShadowToast.getTextOfLatestToast());
		// A code 0 answer carrying only a uid is passed to the game as a login error, with that
		// data as JSON.
		server.rawAnswers.put("user/login", "{\"code\":0,\"data\":{\"uid\":\"1\"}}");
		enter(dialog, "nobody", "secret1");
		idleUntil(() -> game.answers.contains("onLoginError {\"uid\":\"1\"}"));
		// With the server stopped, the request times out, which gives a second login error and the
		// time-out toast.
		server.stop();
		enter(dialog, "nobody", "secret1");
		idleUntil(() -> game.answers.stream().filter(a -> a.startsWith("onLoginError")).count() == 2);
		assertEquals(text("sylavel_request_time_out_tip"), ShadowToast.getTextOfLatestToast());
		assertFalse(SdkController.getSdkInstance().logined);
	}

	@Test
	public void savedAccountsAreListedPickedAndDeleted() throws Exception {
		// Seeds two saved accounts without a remembered one, so the plain login panel opens with a
		// two-entry list.
		DatabaseHelper.executeSql(RuntimeEnvironment.getApplication(),
				"insert into user(name,pwd,time,realname) values('player1','secret1','1','1')");
		DatabaseHelper.executeSql(RuntimeEnvironment.getApplication(),
				"insert into user(name,pwd,time,realname) values('player2','secret2','2','1')");
		startGame();
		Dialog dialog = loginDialog();
		ListView list = view(dialog, "account_listview");
		view(dialog, "down_btn").performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		// In this list, position 1 holds player1, so picking it fills both fields and closes the
		// list.
		shadowOf(list).performItemClick(1);
		assertEquals("player1", SdkTestCase.<EditText>view(dialog, "user_edit").getText().toString());
		assertEquals("secret1", SdkTestCase.<EditText>view(dialog, "pwd_edit").getText().toString());
		assertEquals(View.GONE, list.getVisibility());

		view(dialog, "down_btn").performClick();
		shadowOf(list).populateItems();
		// Builds row 1 by reusing the first child as the convert view, so the close button clicked
		// is the one bound to player1.
		View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
		recycled.findViewById(ResourceUtil.getId(dialog.getContext(), "item_close")).performClick();
		// Deleting from the list removes the database row and shrinks the adapter to one entry.
		assertEquals(List.of("player2"), savedAccounts());
		assertEquals(1, list.getAdapter().getCount());

		EditText pwd = view(dialog, "pwd_edit");
		// Each click on down_btn1 flips the password field between shown and masked text.
		view(dialog, "down_btn1").performClick();
		assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		view(dialog, "down_btn1").performClick();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void deletingTheRememberedAccountForgetsIt() throws Exception {
		// A remembered account makes start-up open the quick-login dialog, which carries the
		// switch-user link.
		remember("player1", "secret1");
		startGame();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(
						ResourceUtil.getId(RuntimeEnvironment.getApplication(), "tv_swtich_user")) != null);
		view(ShadowDialog.getLatestDialog(), "tv_swtich_user").performClick();
		Dialog dialog = loginDialog();
		view(dialog, "down_btn").performClick();
		ListView list = view(dialog, "account_listview");
		shadowOf(list).populateItems();
		// The only row is the remembered player1; deleting it clears the preferences pair and
		// makes the list_text view visible.
		list.getChildAt(0).findViewById(ResourceUtil.getId(dialog.getContext(), "item_close")).performClick();
		assertEquals("", prefs().getString("username", ""));
		assertEquals("", prefs().getString("password", ""));
		assertEquals(View.VISIBLE, view(dialog, "list_text").getVisibility());
	}

	@Test
	public void quickLoginLogsTheRememberedAccountInAfterAMoment() throws Exception {
		StubServer.Account account = server.addAccount("player1", "secret1");
		remember("player1", "secret1");
		GameActivity game = startGame();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "tv_account_logining_tip")) != null);
		TextView name = view(ShadowDialog.getLatestDialog(), "tv_account_logining_tip");
		assertEquals("player1", name.getText().toString());
		// The quick-login dialog shows the remembered name before any login request is sent; the
		// request comes later and ends in onLoginSuccess with the account's uid.
		assertFalse(server.requests.contains("user/login"));
		idleUntil(() -> game.answers.stream().anyMatch(a -> a.startsWith("onLoginSuccess 0 uid=" + account.uid)));
		assertTrue(SdkController.getSdkInstance().logined);
	}

	@Test
	public void switchUserStopsTheQuickLogin() throws Exception {
		server.addAccount("player1", "secret1");
		remember("player1", "secret1");
		GameActivity game = startGame();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "tv_swtich_user")) != null);
		Dialog quick = ShadowDialog.getLatestDialog();
		// Switching user closes the quick-login dialog and opens the login panel prefilled with
		// the remembered name.
		view(quick, "tv_swtich_user").performClick();
		Dialog dialog = loginDialog();
		assertFalse(quick.isShowing());
		assertEquals("player1", SdkTestCase.<EditText>view(dialog, "user_edit").getText().toString());
		// Gives a delayed quick login time to fire, then drains the main looper; no login request
		// may appear and the panel must stay open.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(server.requests.contains("user/login"));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void theFloatEntryOpensTheUserCenterTabs() throws Exception {
		GameActivity game = loggedIn();
		idleUntil(() -> DialogHelper.getFloatWindow() != null);
		// The newest floating view is the entry icon.
		List<View> views = floatingViews(game);
		TextView icon = (TextView) views.get(views.size() - 1);
		assertEquals(text("sylavel_usercenter"), icon.getText().toString());
		icon.performClick();
		views = floatingViews(game);
		// Clicking the icon adds a five-item menu as the newest floating view; item 2 is the gift
		// entry.
		LinearLayout menu = (LinearLayout) views.get(views.size() - 1);
		assertEquals(5, menu.getChildCount());
		TextView gift = (TextView) menu.getChildAt(2);
		assertEquals("礼包", gift.getText().toString());
		gift.performClick();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("gift", started.getStringExtra("status"));
		// The gift page's URL is the one in the second entry of the server's menu list.
		assertEquals(server.menu.get(1).get("url"), started.getStringExtra("url"));
		// Reopening the menu and clicking item 0 opens the user center with status usercenter.
		icon.performClick();
		((TextView) ((LinearLayout) floatingViews(game).get(floatingViews(game).size() - 1)).getChildAt(0)).performClick();
		assertEquals("usercenter", shadowOf(game).getNextStartedActivity().getStringExtra("status"));
	}

	@Test
	public void logoutAfterLoginRemovesTheFloatWindowAndReportsIt() throws Exception {
		List<String> logouts = new ArrayList<String>();
		server.addAccount("player1", "secret1");
		GameActivity game = startGame();
		// The logout listener is set before login and must not fire on its own.
		SdkController.getSdkInstance().setSDKLogoutListener(game, recordLogouts(logouts));
		assertTrue(logouts.isEmpty());
		enter(loginDialog(), "player1", "secret1");
		idleUntil(() -> DialogHelper.getFloatWindow() != null);
		int windows = floatingViews(game).size();
		SdkController.getSdkInstance().logOut();
		assertEquals(List.of("success"), logouts);
		// Logout reports success once and removes exactly one floating view, the float window.
		assertEquals(windows - 1, floatingViews(game).size());
		assertFalse(SdkController.getSdkInstance().logined);
	}

	@Test
	public void logoutAndUserCenterBeforeLoginAskToLogIn() throws Exception {
		GameActivity game = startGame();
		loginDialog();
		// Records the request count so the test can check that neither call below reaches the
		// server.
		int requests = server.requests.size();
		SdkController.getSdkInstance().logOut();
		assertEquals(text("sylavel_need_login"), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		SdkController.getSdkInstance().showUserCenter(game);
		assertEquals(text("sylavel_need_login"), ShadowToast.getTextOfLatestToast());
		// Before login, both calls only show a toast, and no AlertDialog is shown.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog));
		assertEquals(requests, server.requests.size());
	}

	@Test
	public void loginBeforeInitRetriesInitThreeTimesThenGivesUp() throws Exception {
		// With no games on the server, init fails, and its single request is the first one
		// counted.
		server.games.clear();
		GameActivity game = startGame();
		idleUntil(() -> server.requests.size() == 1);
		// Each of the first three login calls retries init, so the request count reaches 2, 3 and
		// 4 in turn.
		for (int retry = 1; retry <= 3; retry++) {
			int requests = retry + 1;
			game.login();
			idleUntil(() -> server.requests.size() == requests);
		}
		ShadowToast.reset();
		// The fourth call gives up with the init-fail toast; the short sleep gives any background
		// request time to appear before the test checks that the count stays at 4.
		game.login();
		assertEquals(text("sylavel_init_fail"), ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertEquals(4, server.requests.size());
		assertTrue(game.answers.isEmpty());
	}
}
