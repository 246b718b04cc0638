/*
 * Tests the register pages reached from the login dialog, against the stub server. Account
 * registration needs the terms box ticked and an accepted password. On success it returns to the
 * login panel with the new name and password filled in, remembered in preferences and stored in
 * the user table. Phone registration first sends a code to the number, checks it, and then sets a
 * password. Further tests cover the terms page, the customer-service page and the notice line,
 * each shown or hidden by the activation settings the server returns.
 */
package com.sylavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.example.GameActivity;
import com.sylavel.stub.StubServer;
import com.sylavel.util.AppConfig;
import com.sylavel.util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends SdkTestCase {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("vellevio", Context.MODE_PRIVATE);
	}

	/**
	 * Sets the text of the named EditText in the dialog.
	 */
	private static void type(Dialog dialog, String name, String text) {
		SdkTestCase.<EditText>view(dialog, name).setText(text);
	}

	/**
	 * Waits until the total toast count since the last reset reaches count, then checks the newest
	 * toast.
	 */
	private static void toast(String name, int count) throws InterruptedException {
		idleUntil(() -> ShadowToast.shownToastCount() == count);
		assertEquals(text(name), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerMakesAnAccountAndFillsTheLoginPanel() throws Exception {
		startGame();
		Dialog dialog = loginDialog();
		view(dialog, "reg_btn").performClick();
		SdkTestCase.<CheckBox>view(dialog, "checkbox").setChecked(true);
		type(dialog, "reg_pwd_edit", "secret12");
		view(dialog, "reg_compete_btn").performClick();
		// Success switches back to the login panel, which the test detects by its enter button.
		idleUntil(() -> view(dialog, "enter_btn") != null);
		assertEquals(text("sylavel_regist_suc"), ShadowToast.getTextOfLatestToast());
		// The stub server holds only this account, so the first value is the new one; its name was
		// not typed by the test.
		StubServer.Account account = server.accounts.values().iterator().next();
		assertEquals("secret12", account.pwd);
		assertEquals(account.name, prefs().getString("username", ""));
		assertEquals(account.name, SdkTestCase.<EditText>view(dialog, "user_edit").getText().toString());
		assertEquals("secret12", SdkTestCase.<EditText>view(dialog, "pwd_edit").getText().toString());
		Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select name, pwd from user", null);
		assertTrue(cursor.moveToFirst());
		assertEquals(account.name, cursor.getString(0));
		assertEquals("secret12", cursor.getString(1));
		cursor.close();
	}

	@Test
	public void registerRefusesWithoutAgreementOrWithABadPasswordOrATakenName() throws Exception {
		GameActivity game = startGame();
		Dialog dialog = loginDialog();
		view(dialog, "reg_btn").performClick();
		type(dialog, "reg_pwd_edit", "secret12");
		view(dialog, "reg_compete_btn").performClick();
		// Without the terms box ticked, the form refuses before sending any request.
		assertEquals(text("sylavel_should_agree_regist_terms"), ShadowToast.getTextOfLatestToast());
		SdkTestCase.<CheckBox>view(dialog, "checkbox").setChecked(true);
		// Passwords of 5 and of 16 characters are both refused, while the 8-character secret12 is
		// accepted elsewhere.
		for (String pwd : new String[] { "12345", "1234567890123456" }) {
			ShadowToast.reset();
			type(dialog, "reg_pwd_edit", pwd);
			view(dialog, "reg_compete_btn").performClick();
			assertEquals(text("sylavel_regist_pwd_error"), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(server.requests.contains("user/register"));

		// Registers v100002 on the server first so that the name the form sends is taken; the
		// server refuses and no account is added.
		server.addAccount("v100002", "taken1");
		ShadowToast.reset();
		type(dialog, "reg_pwd_edit", "secret12");
		view(dialog, "reg_compete_btn").performClick();
		toast("sylavel_user_exited", 1);
		assertEquals(1, server.accounts.size());

		// With the server stopped, the request times out; the toast count is 2 since the last
		// reset, and a login error reaches the game.
		server.stop();
		view(dialog, "reg_compete_btn").performClick();
		toast("sylavel_request_time_out_tip", 2);
		idleUntil(() -> game.answers.stream().anyMatch(a -> a.startsWith("onLoginError")));
	}

	@Test
	public void registerTermsOpenAndGoBackAndHideWithTheSwitch() throws Exception {
		startGame();
		Dialog dialog = loginDialog();
		view(dialog, "reg_btn").performClick();
		assertEquals(View.VISIBLE, view(dialog, "rl_register_agree").getVisibility());
		view(dialog, "reg_agree").performClick();
		assertNotNull(view(dialog, "reg_item_back_btn"));
		view(dialog, "reg_item_back_btn").performClick();
		assertNotNull(view(dialog, "reg_compete_btn"));

		// Clears the flag, then starts a second game whose init gets the switch value 13; the
		// terms row must then be gone.
		AppConfig.showUserProtocol = false;
		server.activate.put("bswitch", 13);
		startGame();
		Dialog second = loginDialog();
		view(second, "reg_btn").performClick();
		assertEquals(View.GONE, view(second, "rl_register_agree").getVisibility());
	}

	@Test
	public void phoneRegistrationVerifiesTheCodeAndSetsThePassword() throws Exception {
		// Turning on phone_register makes the register button the phone-register entry.
		server.activate.put("phone_register", true);
		startGame();
		Dialog dialog = loginDialog();
		Button reg = view(dialog, "reg_btn");
		assertEquals(text("sylavel_phone_register"), reg.getText().toString());
		reg.performClick();
		// A ten-digit number is refused locally with a toast.
		type(dialog, "reg_phone_edit", "1380013800");
		view(dialog, "get_regist_code").performClick();
		assertEquals(text("sylavel_input_your_number"), ShadowToast.getTextOfLatestToast());
		type(dialog, "reg_phone_edit", "13800138000");
		Button getCode = view(dialog, "get_regist_code");
		getCode.performClick();
		// Sending the code disables the button and shows a countdown that starts with the get-code
		// text.
		idleUntil(() -> !getCode.isEnabled());
		assertTrue(getCode.getText().toString().startsWith(text("sylavel_get_code_time")));
		String code = server.sentCodes.get("13800138000");

		ShadowToast.reset();
		// Picks a wrong code that always differs from the one the server sent.
		type(dialog, "reg_code_edit", code.equals("000000") ? "111111" : "000000");
		view(dialog, "phone_phone_next_btn").performClick();
		toast("sylavel_input_phone_code_fail", 1);

		type(dialog, "reg_code_edit", code);
		view(dialog, "phone_phone_next_btn").performClick();
		// A correct code opens the password page, which shows the verified number.
		idleUntil(() -> view(dialog, "compete_btn") != null);
		assertEquals("13800138000", SdkTestCase.<TextView>view(dialog, "reg_phone_no").getText().toString());
		type(dialog, "phone_reg_pwd_edit", "secret12");
		view(dialog, "compete_btn").performClick();
		idleUntil(() -> view(dialog, "enter_btn") != null);
		// The phone number becomes the account name.
		assertEquals("13800138000", prefs().getString("username", ""));
		assertEquals("secret12", server.accounts.get("13800138000").pwd);

		view(dialog, "reg_btn").performClick();
		type(dialog, "reg_phone_edit", "13800138000");
		// Asking again for a code on the same number is refused as already registered.
		view(dialog, "get_regist_code").performClick();
		toast("sylavel_phone_have_registered", 2);
	}

	@Test
	public void registerPageLeadsToPhoneRegistration() throws Exception {
		startGame();
		Dialog dialog = loginDialog();
		view(dialog, "reg_btn").performClick();
		view(dialog, "phone_reg_btn").performClick();
		assertNotNull(view(dialog, "get_regist_code"));
		view(dialog, "reg_phone_back_btn").performClick();
		assertNotNull(view(dialog, "enter_btn"));
	}

	@Test
	public void customerServiceShowsTheServersContactsAndOpensQqOnlyWhereInstalled() throws Exception {
		server.activate.put("kf_qq", "800123");
		GameActivity game = startGame();
		Dialog dialog = loginDialog();
		view(dialog, "bt_customer_service").performClick();
		// The QQ number comes from the kf_qq setting.
		assertEquals("客服Q Q：800123", SdkTestCase.<TextView>view(dialog, "tv_kf_QQ").getText().toString());
		assertEquals("客服电话：400-000-0000", SdkTestCase.<TextView>view(dialog, "tv_kf_phone").getText().toString());
		assertEquals("服务时间：9:00-18:00", SdkTestCase.<TextView>view(dialog, "tv_kf_time").getText().toString());
		view(dialog, "tv_kf_QQ").performClick();
		// Without the chat app's package installed, clicking only shows a toast.
		assertEquals(text("sylavel_uninstall_qq"), ShadowToast.getTextOfLatestToast());

		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Once the package is installed, clicking starts a chat intent with the configured number
		// as uin.
		shadowOf(game.getPackageManager()).installPackage(qq);
		view(dialog, "tv_kf_QQ").performClick();
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800123&version=1", chat.getDataString());
		view(dialog, "bt_back").performClick();
		assertNotNull(view(dialog, "enter_btn"));
	}

	@Test
	public void customerServiceIsHiddenWhenTheSwitchIsOff() throws Exception {
		// The switch value 11 makes init hide the customer-service button.
		server.activate.put("bswitch", 11);
		startGame();
		assertEquals(View.GONE, view(loginDialog(), "bt_customer_service").getVisibility());
	}

	@Test
	public void theNoticeLineShowsTheNoticeAndGoesBack() throws Exception {
		// The notice content shows on the login panel's line; clicking it opens a page with the
		// title and content.
		server.activate.put("lb_title", "开服公告");
		server.activate.put("lb_content", "新服今日开启");
		startGame();
		Dialog dialog = loginDialog();
		TextView notice = view(dialog, "mtv_lb");
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("新服今日开启", notice.getText().toString());
		notice.performClick();
		assertEquals("开服公告", SdkTestCase.<TextView>view(dialog, "tv_lb_title").getText().toString());
		assertEquals("新服今日开启", SdkTestCase.<TextView>view(dialog, "tv_lb_content").getText().toString());
		view(dialog, "bt_back").performClick();
		assertNotNull(view(dialog, "enter_btn"));
	}

	@Test
	public void withoutANoticeTheLineIsHidden() throws Exception {
		// With neither notice setting given, the line stays GONE.
		startGame();
		assertEquals(View.GONE, view(loginDialog(), "mtv_lb").getVisibility());
	}
}
