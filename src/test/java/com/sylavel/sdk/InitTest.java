/*
 * Starts the example game against the stub server and checks what initialization reports. When the
 * activation settings are present, the game's first answer is the success callback and the
 * settings land in AppConfig; when the game is removed from the server, only a failure toast
 * appears and the SDK stays uninitialized.
 */
package com.sylavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylavel.example.GameActivity;
import com.sylavel.util.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InitTest extends SdkTestCase {

	@Test
	public void initReportsSuccessWithTheServersSettings() throws Exception {
		server.activate.put("phone_register", true);
		server.activate.put("kf_qq", "123456");
		// With the switch value 5, the test expects both the email-bind and the customer-service
		// flags to come out true.
		server.activate.put("bswitch", 5);
		GameActivity game = startGame();
		idleUntil(() -> !game.answers.isEmpty());
		assertEquals("onInitSuccess 0 初始化成功", game.answers.get(0));
		assertTrue(SdkController.getSdkInstance().initialized);
		assertTrue(AppConfig.phoneRegister);
		assertEquals("123456", AppConfig.serviceQq);
		assertTrue(AppConfig.showEmailBind);
		assertTrue(AppConfig.showCustomerService);
		assertEquals("1001", AppConfig.gameId);
	}

	@Test
	public void initRefusedByTheServerShowsInitFailAndNoSuccess() throws Exception {
		server.games.remove("1001");
		GameActivity game = startGame();
		idleUntil(() -> "初始化失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(game.answers.isEmpty());
		assertTrue(!SdkController.getSdkInstance().initialized);
	}
}
