package com.sylavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.example.GameActivity;
import com.sylavel.floatingView.dialog.DialogHelper;
import com.sylavel.floatingView.view.ProgressWebView;
import com.sylavel.stub.StubServer;
import com.sylavel.usercenter.BindConfirmDialog;
import com.sylavel.usercenter.UserCenterActivity;
import com.sylavel.usercenter.UserCenterBandEmail;
import com.sylavel.usercenter.UserCenterBandPhone;
import com.sylavel.usercenter.UserCenterModifyPwd;
import com.sylavel.usercenter.UserCenterUnbandEmail;
import com.sylavel.usercenter.UserCenterUnbandPhone;
import com.sylavel.usercenter.UserCertification;
import com.sylavel.util.AppConfig;
import com.sylavel.util.ResourceUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends SdkTestCase {

	private StubServer.Account account;

	private UserCenterActivity fromFloatEntry(int item) throws Exception {
		return fromFloatEntry(item, "", "");
	}

	/** Logs player1 in, with that mail and phone bound, taps the float entry's menu item at that index and, for the user center's own page, waits for the player's info. */
	private UserCenterActivity fromFloatEntry(int item, String mail, String phone) throws Exception {
		GameActivity game = loggedIn();
		account = server.accounts.get("player1");
		account.mail = mail;
		account.phone = phone;
		idleUntil(() -> DialogHelper.getFloatWindow() != null);
		List<View> views = floatingViews(game);
		views.get(views.size() - 1).performClick();
		views = floatingViews(game);
		((LinearLayout) views.get(views.size() - 1)).getChildAt(item).performClick();
		AppConfig.boundPhone = null;
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		idleUntil(() -> item != 0 || phone.equals(AppConfig.boundPhone) && mail.equals(AppConfig.boundMail));
		return center;
	}

	/** Taps the view of that name and starts the screen that the tap asked for. */
	private static <T extends Activity> T open(Activity from, String name, Class<T> screen) {
		from.findViewById(ResourceUtil.getId(from, name)).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static <T extends View> T find(Activity activity, String name) {
		return activity.findViewById(ResourceUtil.getId(activity, name));
	}

	private static void type(Activity activity, String name, String text) {
		UserCenterTest.<EditText>find(activity, name).setText(text);
	}

	private static void tapShows(Activity activity, String name, String toast) throws InterruptedException {
		int shown = ShadowToast.shownToastCount();
		find(activity, name).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() == shown + 1);
		assertEquals(text(toast), ShadowToast.getTextOfLatestToast());
	}

	/** The screen asked the user center back, as its success does. */
	private static void backToUserCenter(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("usercenter", next.getStringExtra("status"));
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void userCenterShowsThePlayerAndWhatIsBound() throws Exception {
		UserCenterActivity center = fromFloatEntry(0, "p1@example.com", "");
		assertEquals(text("sylavel_player_text") + account.uid, UserCenterTest.<TextView>find(center, "tv_user_id").getText().toString());
		assertEquals(text("sylavel_account_text") + "player1", UserCenterTest.<TextView>find(center, "tv_user_name").getText().toString());
		Context app = RuntimeEnvironment.getApplication();
		idleUntil(() -> background(find(center, "iv_band_email")) == ResourceUtil.getDrawableId(app, "sylavel_unband_email"));
		assertEquals(ResourceUtil.getDrawableId(app, "sylavel_user_band_phone"), background(find(center, "iv_band_phone")));
		find(center, "ib_center_close").performClick();
		assertTrue(center.isFinishing());
	}

	@Test
	public void theWebTabsLoadTheirPageWithTheTokenAndBackClosesAfterTheHistory() throws Exception {
		UserCenterActivity gift = fromFloatEntry(2);
		ProgressWebView web = find(gift, "wb_user_info");
		assertEquals(server.menu.get(1).get("url") + "?tokenid=" + AppConfig.tokenId,
				shadowOf(web).getLastLoadedUrl());
		shadowOf(web).setCanGoBack(true);
		gift.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(gift.isFinishing());
		shadowOf(web).setCanGoBack(false);
		gift.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gift.isFinishing());
	}

	@Test
	public void thePopupHidesTabsWithoutAPageAndSwitchesTabs() throws Exception {
		server.menu.remove(3);
		UserCenterActivity center = fromFloatEntry(0);
		center.getLeftButton().performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, popup.findViewById(ResourceUtil.getId(center, "bt_prefecture")).getVisibility());
		assertEquals(View.VISIBLE, popup.findViewById(ResourceUtil.getId(center, "bt_msg")).getVisibility());
		popup.findViewById(ResourceUtil.getId(center, "bt_msg")).performClick();
		ProgressWebView web = find(center, "wb_user_info");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith((String) server.menu.get(0).get("url")));
	}

	@Test
	public void modifyPasswordChecksInOrderThenChangesIt() throws Exception {
		UserCenterModifyPwd modify = open(fromFloatEntry(0), "iv_modify_pwd", UserCenterModifyPwd.class);
		assertEquals("player1", UserCenterTest.<TextView>find(modify, "tv_account_number").getText().toString());
		tapShows(modify, "iv_usercenter_commit", "sylavel_modify_pwd_old_null");
		type(modify, "et_pwd_input", "wrong12");
		tapShows(modify, "iv_usercenter_commit", "sylavel_modify_pwd_new_null");
		type(modify, "et_new_pwd_input", "short");
		tapShows(modify, "iv_usercenter_commit", "sylavel_regist_pwd_error");
		type(modify, "et_new_pwd_input", "newpass1");
		tapShows(modify, "iv_usercenter_commit", "sylavel_modify_pwd_confirm_null");
		type(modify, "et_confirm_new_pwd_input", "newpass2");
		tapShows(modify, "iv_usercenter_commit", "sylavel_modify_pwd_confirm_err");
		type(modify, "et_confirm_new_pwd_input", "newpass1");
		tapShows(modify, "iv_usercenter_commit", "sylavel_input_wrong_pwd");
		type(modify, "et_pwd_input", "secret1");
		tapShows(modify, "iv_usercenter_commit", "sylavel_modify_pwd_success");
		assertEquals("newpass1", account.pwd);
		assertEquals("newpass1", RuntimeEnvironment.getApplication().getSharedPreferences("vellevio", 0).getString("password", ""));
		backToUserCenter(modify);
	}

	@Test
	public void bindEmailConfirmsAndReturnsToTheUserCenter() throws Exception {
		UserCenterBandEmail bind = open(fromFloatEntry(0), "iv_band_email", UserCenterBandEmail.class);
		tapShows(bind, "iv_email_band_commit", "sylavel_account_pwd_email_null");
		type(bind, "et_email_pwd_input", "secret1");
		type(bind, "et_email_input", "p1@example.com");
		find(bind, "iv_email_band_commit").performClick();
		idleUntil(() -> BindConfirmDialog.instance != null && BindConfirmDialog.instance.isShowing());
		assertEquals("p1@example.com", account.mail);
		BindConfirmDialog.confirmButton.performClick();
		backToUserCenter(bind);
	}

	@Test
	public void unbindEmailShowsTheMailAndUnbindsIt() throws Exception {
		UserCenterActivity center = fromFloatEntry(0, "p1@example.com", "");
		UserCenterUnbandEmail unbind = open(center, "iv_band_email", UserCenterUnbandEmail.class);
		assertEquals("p1@example.com", UserCenterTest.<TextView>find(unbind, "tv_unband_phone_number").getText().toString());
		assertTrue(UserCenterTest.<TextView>find(unbind, "tv_unband_account_number").getText().toString().endsWith("player1"));
		tapShows(unbind, "usercenter_unband_email_commit", "sylavel_send_email_tip");
		assertEquals("", account.mail);
		backToUserCenter(unbind);
		server.stop();
		tapShows(unbind, "usercenter_unband_email_commit", "sylavel_request_time_out_tip");
	}

	@Test
	public void bindPhoneTakesTheSmsCodeAndBindsThePhone() throws Exception {
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		UserCenterBandPhone bind = open(fromFloatEntry(0), "iv_band_phone", UserCenterBandPhone.class);
		type(bind, "et_pwd_input", "secret1");
		type(bind, "et_phone_input", "13900139000");
		TextView getCode = find(bind, "tv_get_code");
		getCode.performClick();
		idleUntil(() -> !getCode.isEnabled());
		String code = server.sentCodes.get("13900139000");
		SmsInbox.receive("验证码：" + code);
		idleUntil(() -> code.equals(UserCenterTest.<EditText>find(bind, "et_code_input").getText().toString()));
		tapShows(bind, "iv_phone_band_commit", "sylavel_band_phone_success");
		assertEquals("13900139000", account.phone);
		backToUserCenter(bind);
		Uri sms = Uri.parse("content://sms");
		int observers = shadowOf(bind.getContentResolver()).getContentObservers(sms).size();
		Robolectric.buildActivity(UserCenterBandPhone.class).setup().destroy();
		assertEquals("a page that is left stops watching the SMS", observers, shadowOf(bind.getContentResolver()).getContentObservers(sms).size());
	}

	@Test
	public void bindPhoneChecksInOrderAndShowsTheServersRefusal() throws Exception {
		server.addAccount("player2", "secret2").phone = "13900139000";
		UserCenterBandPhone bind = open(fromFloatEntry(0), "iv_band_phone", UserCenterBandPhone.class);
		tapShows(bind, "iv_phone_band_commit", "sylavel_band_need_pwd");
		type(bind, "et_pwd_input", "short");
		tapShows(bind, "iv_phone_band_commit", "sylavel_regist_pwd_error");
		type(bind, "et_pwd_input", "secret1");
		tapShows(bind, "iv_phone_band_commit", "sylavel_input_right_pwd_tip");
		tapShows(bind, "tv_get_code", "sylavel_band_need_phone");
		type(bind, "et_phone_input", "13900139000");
		tapShows(bind, "iv_phone_band_commit", "sylavel_band_need_code");
		tapShows(bind, "tv_get_code", "sylavel_band_phone_hasband");
	}

	@Test
	public void unbindPhoneSendsACodeToTheBoundPhoneAndUnbindsIt() throws Exception {
		UserCenterActivity center = fromFloatEntry(0, "", "13900139000");
		UserCenterUnbandPhone unbind = open(center, "iv_band_phone", UserCenterUnbandPhone.class);
		assertEquals("13900139000", UserCenterTest.<TextView>find(unbind, "tv_unband_phone_number").getText().toString());
		assertEquals("player1", UserCenterTest.<TextView>find(unbind, "tv_unband_account_number").getText().toString());
		TextView getCode = find(unbind, "tv_unband_get_code");
		getCode.performClick();
		idleUntil(() -> !getCode.isEnabled());
		tapShows(unbind, "usercenter_unband_commit", "sylavel_find_pwd_param_error");
		type(unbind, "et_unband_code_input", "x" + server.sentCodes.get("13900139000"));
		tapShows(unbind, "usercenter_unband_commit", "sylavel_your_send_code_error");
		type(unbind, "et_unband_code_input", server.sentCodes.get("13900139000"));
		tapShows(unbind, "usercenter_unband_commit", "sylavel_unband_success_tip");
		assertEquals("", account.phone);
		backToUserCenter(unbind);
		tapShows(unbind, "tv_unband_get_code", "sylavel_your_account_unbind_phone");
	}

	@Test
	public void certificationAndCustodyShowTheirPages() throws Exception {
		UserCenterActivity center = fromFloatEntry(0);
		UserCertification realName = open(center, "iv_certification", UserCertification.class);
		String url = shadowOf((ProgressWebView) find(realName, "wb_user_info")).getLastLoadedUrl();
		assertTrue(url.startsWith("http://mixsdk.sdkvendor.example/userExt/realname?param="));
		UserCertification custody = open(center, "iv_custody", UserCertification.class);
		assertEquals("http://wap.gameportal.example/parent/?hidetop=1",
				shadowOf((ProgressWebView) find(custody, "wb_user_info")).getLastLoadedUrl());
	}
}
