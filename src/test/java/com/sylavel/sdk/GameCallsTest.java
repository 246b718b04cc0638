/*
 * Checks the game-facing calls in the SDK's own mode against the stub server and Robolectric
 * shadows. These cover exit confirmation, the user-center info dialog, role upload, the reminder
 * alarm and its notification, copying the logo and loading pictures, and splash timing. Tests
 * start through startGame or loggedIn and read results from static dialog fields, shadow state or
 * the stub server.
 */
package com.sylavel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sylavel.dialog2.ConfirmDialog;
import com.sylavel.dialog2.SplashDialog;
import com.sylavel.example.GameActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's other calls in the SDK's own mode. */
public class GameCallsTest extends SdkTestCase {

	@Test
	public void exitAsksFirstAndReportsTheExit() throws Exception {
		GameActivity game = startGame();
		List<Boolean> exits = new ArrayList<Boolean>();
		SdkController.getSdkInstance().exitGame(game, exits::add);
		assertTrue(ConfirmDialog.dialog.isShowing());
		// Cancelling closes the dialog without calling the exit callback.
		ConfirmDialog.negativeButton.performClick();
		assertFalse(ConfirmDialog.dialog.isShowing());
		assertTrue(exits.isEmpty());
		SdkController.getSdkInstance().exitGame(game, exits::add);
		// A second exitGame shows the dialog again, and confirming reports true exactly once.
		ConfirmDialog.positiveButton.performClick();
		assertFalse(ConfirmDialog.dialog.isShowing());
		assertEquals(List.of(true), exits);
	}

	@Test
	public void userCenterShowsTheInfoDialog() throws Exception {
		GameActivity game = loggedIn();
		SdkController.getSdkInstance().showUserCenter(game);
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals(text("sylavel_usercenter_info"), shadowOf(info).getMessage().toString());
		assertEquals(text("sylavel_usercenter"), shadowOf(info).getTitle().toString());
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets any posted dismissal run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(info.isShowing());
	}

	@Test
	public void roleUploadPostsTheSignedRole() throws Exception {
		GameActivity game = loggedIn();
		ShadowLog.clear();
		// r1, 勇者, 10 and s1 arrive as role_id, role_name, level and server_id. uname and game_code
		// are added by the SDK.
		SdkController.getSdkInstance().uploadUserInfo(101, game, "r1", "勇者", "10", "s1", "一区", "100", "2", "1700000000");
		idleUntil(() -> !server.roles.isEmpty());
		Map<String, String> role = server.roles.get(0);
		assertEquals("r1", role.get("role_id"));
		assertEquals("勇者", role.get("role_name"));
		assertEquals("10", role.get("level"));
		assertEquals("s1", role.get("server_id"));
		assertEquals("player1", role.get("uname"));
		assertEquals("1001", role.get("game_code"));
		// The controller also writes a log line ending in requestUploadUserInfo.
		idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("requestUploadUserInfo")));
	}

	@Test
	public void roleUploadWithAMissingFieldSendsNothing() throws Exception {
		GameActivity game = loggedIn();
		// The seventh argument is empty, which the SDK rejects before any request, showing
		// sylavel_param_miss synchronously.
		SdkController.getSdkInstance().uploadUserInfo(101, game, "r1", "勇者", "10", "s1", "", "100", "2", "1700000000");
		assertEquals(text("sylavel_param_miss"), ShadowToast.getTextOfLatestToast());
		// An absent request cannot be waited for, so a fixed pause gives any stray request time to
		// arrive before the check.
		Thread.sleep(300);
		assertFalse(server.requests.contains("api/role_info.php"));
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void initSchedulesTheNextReminderAndItsBroadcastPostsIt() throws Exception {
		long before = System.currentTimeMillis();
		GameActivity game = startGame();
		idleUntil(() -> !game.answers.isEmpty());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// The reminder fires at 12:00:02 or 18:00:02, within 24 hours after the test began.
		assertTrue(at.get(Calendar.HOUR_OF_DAY) == 12 || at.get(Calendar.HOUR_OF_DAY) == 18);
		assertEquals(0, at.get(Calendar.MINUTE));
		assertEquals(2, at.get(Calendar.SECOND));
		assertTrue(alarm.triggerAtTime > before && alarm.triggerAtTime - before <= 24 * 3600 * 1000L);

		// Firing the alarm's PendingIntent and idling runs the broadcast, which posts notification
		// 2. Its ticker text depends on which hour fired.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(manager).getNotification(2);
		assertEquals(at.get(Calendar.HOUR_OF_DAY) == 12 ? "你冷落我了...其实我要的并不多...只愿你不忙时能想起我..."
				: "主人别不理我...我孤单时，希望你能多陪陪我..", posted.tickerText.toString());
		// The broadcast also stores isPush as "true" in the vellevio preferences.
		assertEquals("true", game.getSharedPreferences("vellevio", 0).getString("isPush", ""));
	}

	@Test
	public void aLoginCancelsTheReminderAndAfterItInitSchedulesNone() throws Exception {
		GameActivity game = loggedIn();
		// After a login, no reminder is scheduled.
		assertNull(alarms().getNextScheduledAlarm());
		game.getSharedPreferences("vellevio", 0).edit().remove("username").commit(); // no quick login this time
		GameActivity again = startGame();
		idleUntil(() -> !again.answers.isEmpty());
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void logoAndLoadingPicturesAreCopiedToTheFilesFolder() throws Exception {
		GameActivity game = startGame();
		SdkController sdk = SdkController.getSdkInstance();
		String logo = sdk.getGameLogoPath(game);
		// The logo path is fixed under files/shansu.
		assertEquals(new File(game.getFilesDir(), "shansu/SSQuickPackLogo.png").getAbsolutePath(), logo);
		assertTrue(sdk.setGameLogoPath(game, logo));
		assertTrue(sdk.setGameLoadingPath(game, sdk.getGameLoadingPath(game)));
		try (InputStream shipped = game.getAssets().open("shansu/SSQuickPackLoading.png")) {
			// The loading picture in files matches the shipped asset byte for byte.
			assertArrayEquals(shipped.readAllBytes(), Files.readAllBytes(new File(sdk.getGameLoadingPath(game)).toPath()));
		}
		assertTrue(new File(logo).length() > 0);
	}

	@Test
	public void theSplashShowsAtInitAndClosesAfterTwoAndAHalfSeconds() throws Exception {
		startGame();
		Dialog splash = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SplashDialog).findFirst().get();
		assertTrue(splash.isShowing());
		// The splash is open at 2.4 s and closed by 2.6 s, so the close delay lies between those
		// bounds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertTrue(splash.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(splash.isShowing());
	}
}
