/*
 * Drives the account pages reached from the login panel against the stub server: changing and
 * recovering a password, and binding an email or phone. Each test first calls panel, which also
 * sets the account field the assertions read. Tests then click tabs and the shared commit button
 * and check the resulting toast through commitShows. Field names are reused across pages, so
 * new_pwd_edit holds the new password, the email or the phone depending on the open tab.
 */
package com.sylavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.stub.StubServer;
import com.sylavel.usercenter.BindConfirmDialog;
import com.sylavel.util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountPagesTest extends SdkTestCase {

	/**
	 * Set by panel; this is player1's server-side record, which the tests change and check.
	 */
	private StubServer.Account account;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("vellevio", Context.MODE_PRIVATE);
	}

	/** The login panel of a player whose account player1 is remembered. */
	private Dialog panel() throws Exception {
		// The password is written to the stub server, the vellevio preferences and the user table,
		// so the remembered account matches what the server accepts.
		account = server.addAccount("player1", "secret1");
		prefs().edit().putString("username", "player1").putString("password", "secret1").commit();
		DatabaseHelper.executeSql(RuntimeEnvironment.getApplication(),
				"insert into user(name,pwd,time,realname) values('player1','secret1','1','1')");
		startGame();
		// Waits until the latest dialog offers tv_swtich_user, then clicks it to reach the dialog
		// that loginDialog returns.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "tv_swtich_user") != null);
		view(ShadowDialog.getLatestDialog(), "tv_swtich_user").performClick();
		return loginDialog();
	}

	private static void type(Dialog dialog, String name, String text) {
		SdkTestCase.<EditText>view(dialog, name).setText(text);
	}

	private static void commitShows(Dialog dialog, String toast) throws InterruptedException {
		// The count is read before the click so the wait ends on this commit's toast rather than
		// an earlier one. The text is compared with the resolved string resource.
		int shown = ShadowToast.shownToastCount();
		view(dialog, "usercenter_commit").performClick();
		idleUntil(() -> ShadowToast.shownToastCount() == shown + 1);
		assertEquals(text(toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modifyPasswordChangesItAndRemembersTheNewOne() throws Exception {
		Dialog dialog = panel();
		view(dialog, "usercenter_btn").performClick();
		assertEquals("player1", SdkTestCase.<EditText>view(dialog, "usercenter_account_edit").getText().toString());
		type(dialog, "old_pwd_edit", "secret1");
		type(dialog, "new_pwd_edit", "newpass1");
		type(dialog, "confirm_pwd_edit", "newpass1");
		commitShows(dialog, "sylavel_modify_pwd_success");
		// A successful change is checked in all three stores that panel wrote to, and the dialog
		// is back on the login page.
		assertEquals("newpass1", account.pwd);
		assertEquals("newpass1", prefs().getString("password", ""));
		Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select pwd from user where name = 'player1'", null);
		assertTrue(cursor.moveToFirst());
		assertEquals("newpass1", cursor.getString(0));
		cursor.close();
		assertNotNull(view(dialog, "enter_btn"));
	}

	@Test
	public void modifyPasswordChecksEachFieldInItsOrderAndTheOldPassword() throws Exception {
		Dialog dialog = panel();
		view(dialog, "usercenter_btn").performClick();
		type(dialog, "usercenter_account_edit", "");
		commitShows(dialog, "sylavel_band_need_account");
		type(dialog, "usercenter_account_edit", "player1");
		// "short" is rejected before the missing old password is reported, so the new password's
		// format is checked first; "newpass1" passes.
		type(dialog, "new_pwd_edit", "short");
		commitShows(dialog, "sylavel_regist_pwd_error");
		type(dialog, "new_pwd_edit", "newpass1");
		commitShows(dialog, "sylavel_modify_pwd_old_null");
		type(dialog, "old_pwd_edit", "wrongold");
		commitShows(dialog, "sylavel_modify_pwd_confirm_null");
		type(dialog, "confirm_pwd_edit", "newpass2");
		commitShows(dialog, "sylavel_modify_pwd_confirm_err");
		// None of the local checks above sends user/pwd_change. The wrong old password is reported
		// only once the form is complete.
		assertFalse(server.requests.contains("user/pwd_change"));
		type(dialog, "confirm_pwd_edit", "newpass1");
		commitShows(dialog, "sylavel_input_wrong_pwd");
		assertEquals("secret1", account.pwd);
	}

	@Test
	public void findPasswordSendsANewOneToTheBoundMailOrPhone() throws Exception {
		Dialog dialog = panel();
		account.mail = "p1@example.com";
		account.phone = "13900139000";
		view(dialog, "forget_text").performClick();
		type(dialog, "find_pwd_edit", "p1@example.com");
		commitShows(dialog, "sylavel_find_pwd_mail");
		// The server sends the reset password, so comparing it with account.pwd after the call
		// shows the sent value is the new password.
		assertEquals(account.pwd, server.sentCodes.get("p1@example.com"));
		assertNotNull("back to the login panel", view(dialog, "enter_btn"));

		// After a mail reset the dialog is back on the login panel, so the recovery page is
		// reopened through the user center's find_pwd tab.
		view(dialog, "usercenter_btn").performClick();
		view(dialog, "find_pwd").performClick();
		type(dialog, "find_pwd_edit", "13900139000");
		commitShows(dialog, "sylavel_find_pwd_phone");
		assertEquals(account.pwd, server.sentCodes.get("13900139000"));
		// Unlike the mail case, a phone reset leaves the recovery page open.
		assertNotNull("stays on the page", view(dialog, "find_pwd_edit"));
	}

	@Test
	public void findPasswordRefusesAnotherMailOrPhoneOrAnUnknownAccount() throws Exception {
		Dialog dialog = panel();
		account.mail = "p1@example.com";
		view(dialog, "forget_text").performClick();
		type(dialog, "find_pwd_edit", "other@example.com");
		commitShows(dialog, "sylavel_find_pwd_email_error");
		// account.phone is never set in this test, so any phone number is one the account does not
		// have.
		type(dialog, "find_pwd_edit", "13900139000");
		commitShows(dialog, "sylavel_find_pwd_phone_error");
		// The phone number stays in find_pwd_edit, so only the account differs in this case.
		type(dialog, "usercenter_account_edit", "nobody");
		commitShows(dialog, "sylavel_find_pwd_fail");
		assertEquals("secret1", account.pwd);
	}

	@Test
	public void bindEmailBindsItAndTheConfirmButtonClearsTheFields() throws Exception {
		Dialog dialog = panel();
		view(dialog, "usercenter_btn").performClick();
		view(dialog, "band_email").performClick();
		commitShows(dialog, "sylavel_account_pwd_email_null");
		type(dialog, "old_pwd_edit", "secret1");
		type(dialog, "new_pwd_edit", "p1@example.com");
		// commitShows is not used because success opens BindConfirmDialog instead of a toast.
		view(dialog, "usercenter_commit").performClick();
		idleUntil(() -> BindConfirmDialog.instance != null && BindConfirmDialog.instance.isShowing());
		// The mail is bound on the server before the user confirms. The confirm button only closes
		// the dialog and clears both fields.
		assertEquals("p1@example.com", account.mail);
		BindConfirmDialog.confirmButton.performClick();
		assertFalse(BindConfirmDialog.instance.isShowing());
		assertEquals("", SdkTestCase.<EditText>view(dialog, "old_pwd_edit").getText().toString());
		assertEquals("", SdkTestCase.<EditText>view(dialog, "new_pwd_edit").getText().toString());
	}

	@Test
	public void bindEmailShowsWhyTheServerRefused() throws Exception {
		Dialog dialog = panel();
		server.addAccount("player2", "secret2").mail = "p2@example.com";
		view(dialog, "usercenter_btn").performClick();
		view(dialog, "band_email").performClick();
		// Each row is password, email and expected refusal: a wrong password, a mail already held
		// by player2, and a malformed address.
		String[][] cases = { { "wrong12", "p1@example.com", "sylavel_band_email_fail_9" },
				{ "secret1", "p2@example.com", "sylavel_band_email_fail_7" },
				{ "secret1", "not-a-mail", "sylavel_band_email_fail_1" } };
		for (String[] c : cases) {
			type(dialog, "old_pwd_edit", c[0]);
			type(dialog, "new_pwd_edit", c[1]);
			commitShows(dialog, c[2]);
		}
		// The last row left "secret1" in the password field, so this case differs only in that the
		// account already has a mail.
		account.mail = "p1@example.com";
		type(dialog, "new_pwd_edit", "p3@example.com");
		commitShows(dialog, "sylavel_band_email_fail_8");
	}

	@Test
	public void bindEmailTabIsClosedWhenTheSwitchIsOff() throws Exception {
		// Set before panel, which starts the game, so the setting is in force from start-up.
		server.activate.put("bswitch", 14);
		Dialog dialog = panel();
		view(dialog, "usercenter_btn").performClick();
		view(dialog, "band_email").performClick();
		assertEquals("该功能暂未开放。", ShadowToast.getTextOfLatestToast());
		// The tab does not open: no code field appears, and the modify-password page's confirm
		// field is still shown.
		assertNull(view(dialog, "code_edit"));
		assertNotNull(view(dialog, "confirm_pwd_edit"));
	}

	@Test
	public void bindPhoneTakesTheCodeFromTheSmsAndBindsThePhone() throws Exception {
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		Dialog dialog = panel();
		view(dialog, "usercenter_btn").performClick();
		view(dialog, "band_phone").performClick();
		type(dialog, "old_pwd_edit", "secret1");
		type(dialog, "new_pwd_edit", "13900139000");
		TextView getCode = view(dialog, "get_code");
		getCode.performClick();
		// Waiting for get_code to be disabled gives the request time to reach the server before
		// its sent code is read.
		idleUntil(() -> !getCode.isEnabled());
		String code = server.sentCodes.get("13900139000");
		// The lone digit 5 in the message is too short for the observer's four-to-six-digit
		// pattern, so only the code is copied into code_edit.
		SmsInbox.receive("【游戏】您的验证码是" + code + "，5分钟内有效。");
		idleUntil(() -> code.equals(SdkTestCase.<EditText>view(dialog, "code_edit").getText().toString()));
		commitShows(dialog, "sylavel_band_phone_success");
		assertEquals("13900139000", account.phone);
		assertNotNull(view(dialog, "enter_btn"));
	}

	@Test
	public void bindPhoneChecksTheFieldsInOrderAndShowsTheServersRefusal() throws Exception {
		Dialog dialog = panel();
		view(dialog, "usercenter_btn").performClick();
		view(dialog, "band_phone").performClick();
		// Each commit fixes one missing field, which shows the order is account, password, phone,
		// then code.
		type(dialog, "usercenter_account_edit", "");
		commitShows(dialog, "sylavel_band_need_account");
		type(dialog, "usercenter_account_edit", "player1");
		commitShows(dialog, "sylavel_band_need_pwd");
		type(dialog, "old_pwd_edit", "wrong12");
		commitShows(dialog, "sylavel_band_need_phone");
		type(dialog, "new_pwd_edit", "13900139000");
		commitShows(dialog, "sylavel_band_need_code");
		// A wrong password is caught only when the code is requested, and that toast comes from
		// get_code rather than the commit button.
		int shown = ShadowToast.shownToastCount();
		view(dialog, "get_code").performClick();
		idleUntil(() -> ShadowToast.shownToastCount() == shown + 1);
		assertEquals(text("sylavel_band_pwd_error"), ShadowToast.getTextOfLatestToast());
		type(dialog, "old_pwd_edit", "secret1");
		// The correct password with a code the server never sent still fails, and the phone stays
		// unbound.
		type(dialog, "code_edit", "123456");
		commitShows(dialog, "sylavel_band_phone_fail");
		assertEquals("", account.phone);
	}
}
