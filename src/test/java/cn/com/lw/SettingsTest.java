/*
 * Drives the settings screen through its preferences, dialogs and activity results, and checks
 * what ends up in the settings file, which services start and which toasts appear. Every test
 * starts the activity with a points balance of zero. Many tests use endTrial or a backdated trial
 * start, run start() again, and check that features locked after the trial refuse to save and show
 * the unlock prompt. Points are set through DianJinPlatform so that the unlock and consume paths
 * can be checked.
 */
package cn.com.lw;

import static cn.com.lw.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.admogo.AdMogoLayout;
import com.nd.dianjin.DianJinPlatform;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ColorPickerView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Application app = RuntimeEnvironment.getApplication();
	LockScreenPreferenceActivity activity;

	/**
	 * Runs before every test, so each test begins with no points unless it sets a balance itself.
	 */
	@Before
	public void unpaid() {
		DianJinPlatform.setBalance(0);
	}

	LockScreenPreferenceActivity start() {
		// Replaces the field on every call, so later helpers act on the newest instance; calling
		// start twice builds a second activity that reads the settings the first one left behind.
		activity = Robolectric.buildActivity(LockScreenPreferenceActivity.class).setup().get();
		idle();
		return activity;
	}

	void click(String key) {
		// Clicks the preference as if it were tapped in the screen, which runs its listeners or
		// opens its dialog; the idle lets the resulting dialog or toast appear.
		activity.findPreference(key).performClick(activity.getPreferenceScreen());
		idle();
	}

	/**
	 * Builds the extras that the picker activity returns: "type" says background (0) or face (1),
	 * and "bitmapNum" is the chosen index.
	 */
	Intent result(int type, int num) {
		return new Intent().putExtra("type", type).putExtra("bitmapNum", num);
	}

	void assertUnlockPrompt() {
		// This message belongs to the prompt that locked features show after the trial when there
		// are not enough points.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("积分不足"));
	}

	@Test
	public void launcherOpensSettingsAndStartsTrial() {
		// Resolving the launch intent shows which activity the launcher opens.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("cn.com.lw");
		activity = (LockScreenPreferenceActivity) Robolectric.buildActivity(
				LockScreenPreferenceActivity.class, launch).setup().get();
		assertEquals(LockScreenPreferenceActivity.class.getName(), launch.getComponent().getClassName());
		for (String key : new String[] { "lockScreen", "password", "ttf", "paint_color", "getImage",
				"bitmapNum", "selectShortcut", "feedBack", "ad", "integral" })
			assertNotNull(key, activity.findPreference(key));
		// On first launch the activity stores the trial start in the trialStart format; the delta
		// of 1 allows the minute to move on between the two readings.
		assertEquals(trialStart(0), prefs().getLong("probation", 0), 1);
		assertFalse(activity.probationOver);
		assertTrue(activity.isFeatureUnlocked());
		// hiapk keeps the "other" group; its banner waits a day
		assertNotNull(activity.findPreference("other"));
		// In the trial's first day the window holds no AdMogoLayout banner.
		assertTrue(find(activity.getWindow().getDecorView(), AdMogoLayout.class).isEmpty());
	}

	@Test
	public void bannerShowsTheStartAfterADayHasPassed() {
		// Backdates the banner clock by a day and five minutes, so this start is the first to see
		// the day as passed.
		prefs().edit().putLong("probationAD", trialStart(24 * 60 + 5)).commit();
		assertTrue(find(start().getWindow().getDecorView(), AdMogoLayout.class).isEmpty());
		// The first start stores 1 in place of the time and adds no banner yet; the banner appears
		// from the next start.
		assertEquals(1, prefs().getLong("probationAD", 0));
		// A second start reads the stored 1 and adds exactly one banner, at the bottom.
		List banners = find(start().getWindow().getDecorView(), AdMogoLayout.class);
		assertEquals(1, banners.size());
		assertTrue(((View) banners.get(0)).isShown());
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ((View) banners.get(0)).getLayoutParams()).gravity);
	}

	@Test
	public void lockSwitchStartsAndStopsTheService() {
		start();
		// During the trial, turning the switch on starts the service without any tip dialog.
		click("lockScreen");
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(dialog());
		// The second click turns the switch off and stops the same service.
		click("lockScreen");
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void lockTipAfterTrialCanBeTurnedOff() {
		endTrial();
		start();
		click("lockScreen");
		AlertDialog tip = dialog();
		assertEquals("说明", shadowOf(tip).getTitle());
		// The negative button stores that the tip should no longer be shown.
		press(tip, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs().getBoolean("showLockScreenDialog", true));
		// Clicks two and three turn the switch off and then on again, so it ends checked, and no
		// new dialog appears because the tip stays the latest one.
		click("lockScreen");
		click("lockScreen");
		assertSame(tip, dialog());
		assertTrue(((CheckBoxPreference) activity.findPreference("lockScreen")).isChecked());
	}

	@Test
	public void bootStartsTheServiceWhenBothSwitchesAreOn() {
		start();
		// Turning on the "start" switch shows only a toast; the boot broadcast below is what
		// starts the service.
		click("start");
		assertEquals("注:安装在SD卡上本功能可能无效，请将本应用安装到手机内存中。", toast());
		// Both "start" and "lockScreen" must be on for the boot receiver to start the service.
		prefs().edit().putBoolean("lockScreen", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * There are two fields while no password is stored and three once one exists, with the old
	 * password first; the entries fill the fields in layout order.
	 */
	AlertDialog passwordDialog(String... entries) {
		click("password");
		AlertDialog dialog = dialog();
		List fields = find(dialog.getWindow().getDecorView(), EditText.class);
		// This fails if the dialog's field count differs from the number of entries given, which
		// catches a wrong assumption about whether a password is stored.
		assertEquals(entries.length, fields.size());
		for (int i = 0; i < entries.length; i++)
			((EditText) fields.get(i)).setText(entries[i]);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		return dialog;
	}

	@Test
	public void passwordIsStoredOnlyWhenBothEntriesMatch() {
		start();
		click("passwordSwitch");
		assertEquals("提示：您还木有设置密码，设置后此功能才能生效。", toast());

		// Empty entries are refused, and the dialog stays up so the user can correct them.
		AlertDialog dialog = passwordDialog("", "");
		assertEquals("密码不能为空", toast());
		assertTrue(isUp(dialog));
		((EditText) find(dialog.getWindow().getDecorView(), EditText.class).get(0)).setText("12");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("输入的密码不一致", toast());
		assertTrue(isUp(dialog));
		// Cancelling closes the dialog and stores nothing.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(isUp(dialog));
		assertEquals("", prefs().getString("password", ""));

		// Matching entries are stored and close the dialog.
		dialog = passwordDialog("1234", "1234");
		assertEquals("设置密码成功", toast());
		assertFalse(isUp(dialog));
		assertEquals("1234", prefs().getString("password", ""));

		// With a password stored, the wrong old password is refused and the stored one is kept,
		// even though the two new entries match.
		dialog = passwordDialog("9999", "5678", "5678");
		assertEquals("旧密码输入错误", toast());
		assertTrue(isUp(dialog));
		assertEquals("1234", prefs().getString("password", ""));
	}

	void chooseFont() {
		click("ttf");
		// Item 1 of the font list has the value "mono".
		shadowOf(dialog()).clickOnItem(1);
		idle();
	}

	@Test
	public void fontIsKeptInTrialAndRefusedWhenLocked() {
		start();
		chooseFont();
		assertEquals("mono", ((ListPreference) activity.findPreference("ttf")).getValue());
		// Resets the font to "0" so that a refused choice is visible as an unchanged value.
		prefs().edit().putString("ttf", "0").commit();
		endTrial();
		start();
		chooseFont();
		// After the trial the choice is not saved, and the unlock prompt appears in its place.
		assertEquals("0", prefs().getString("ttf", ""));
		assertUnlockPrompt();
	}

	void pickRed() {
		click("paint_color");
		AlertDialog dialog = dialog();
		ColorPickerView picker = (ColorPickerView) find(dialog.getWindow().getDecorView(),
				ColorPickerView.class).get(0);
		// the ring's right-hand side, angle 0: red
		long now = SystemClock.uptimeMillis();
		// Touches the colour picker to select a colour; the test then checks that the picker
		// reports red before the dialog is confirmed.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				picker.getWidth() - 20, picker.getHeight() / 2, 0));
		assertEquals(Color.RED, picker.getColor());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void colourIsStoredInTrialAndRefusedWhenLocked() {
		start();
		pickRed();
		assertEquals(Color.RED, prefs().getInt("paint_color", 0));
		// Removes the key, so that after the trial a refused colour shows up as the key staying
		// absent.
		prefs().edit().remove("paint_color").commit();
		endTrial();
		start();
		pickRed();
		assertFalse(prefs().contains("paint_color"));
		assertUnlockPrompt();
	}

	@Test
	public void backgroundDialogStoresEachKind() {
		start();
		ShadowActivity shadow = shadowOf(activity);
		click("getImage");
		// Positive opens the picker for built-in backgrounds with type 0; its result stores the
		// index and sets backType 0.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent bitmaps = shadow.getNextStartedActivityForResult().intent;
		assertEquals(BitmapActivity.class.getName(), bitmaps.getComponent().getClassName());
		assertEquals(0, bitmaps.getIntExtra("type", -1));
		shadow.receiveResult(bitmaps, Activity.RESULT_OK, result(0, 4));
		assertEquals(4, prefs().getInt("backGroundNum", 0));
		assertEquals(0, prefs().getInt("backType", -1));

		click("getImage");
		// Neutral chooses the system wallpaper directly, stores backType 1 and starts no activity.
		press(dialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, prefs().getInt("backType", -1));

		click("getImage");
		// Negative asks for any image through the system content picker.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A cancelled pick keeps backType at 1; only an OK result with a URI stores the URI and
		// sets backType 2.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(1, prefs().getInt("backType", -1));
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		assertEquals("content://media/1", prefs().getString("imageUri", ""));
		assertEquals(2, prefs().getInt("backType", -1));
	}

	@Test
	public void faceResultIsStoredOnlyWhileUnlocked() {
		start();
		click("bitmapNum");
		// The face entry opens the picker straight away with type 1, without a choice dialog.
		Intent faces = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(1, faces.getIntExtra("type", -1));
		shadowOf(activity).receiveResult(faces, Activity.RESULT_OK, result(1, 5));
		assertEquals(5, prefs().getInt("bitmapNum", 0));

		prefs().edit().putInt("bitmapNum", 0).commit();
		endTrial();
		start();
		click("getImage");
		assertUnlockPrompt();
		// Dismisses the prompt so the face entry can be clicked on a clear screen.
		dialog().dismiss();
		click("bitmapNum");
		// After the trial the returned face is not stored: bitmapNum keeps the 0 set above, and
		// the unlock prompt is shown.
		shadowOf(activity).receiveResult(faces, Activity.RESULT_OK, result(1, 5));
		assertEquals(0, prefs().getInt("bitmapNum", -1));
		assertUnlockPrompt();
	}

	@Test
	public void trialEndsAfterItsLengthAndStaysOver() {
		prefs().edit().putLong("probation", trialStart(10)).commit();
		assertFalse(start().probationOver);

		// Backdates the start one minute past the trial's length and sets every feature, so the
		// reset on expiry can be seen key by key.
		prefs().edit().putLong("probation", trialStart(activity.appManager.probationMinutes + 1))
				.putBoolean("lockScreen", true).putInt("paint_color", Color.RED).putInt("bitmapNum", 3)
				.putInt("backGroundNum", 2).putString("ttf", "mono").commit();
		assertTrue(start().probationOver);
		// On expiry the start time is replaced by 1, the features return to their defaults, the
		// lock switch is turned off and its service stopped.
		assertEquals(1, prefs().getLong("probation", 0));
		assertEquals(Color.WHITE, prefs().getInt("paint_color", 0));
		assertEquals(0, prefs().getInt("bitmapNum", -1));
		assertEquals(0, prefs().getInt("backGroundNum", -1));
		assertEquals("0", prefs().getString("ttf", ""));
		assertFalse(prefs().getBoolean("lockScreen", true));
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("当前积分:0", activity.integralPreference.getSummary());
		assertEquals("积分已刷新", toast());
		assertFalse(activity.isFeatureUnlocked());

		// With "probation" at 1, a later start still sees the trial as over.
		assertTrue(start().probationOver);
	}

	@Test
	public void pointsUnlockEveryFeature() {
		endTrial();
		start();
		click("getImage");
		assertUnlockPrompt();
		// With zero points, the prompt's positive button opens the offer wall, with the same toast
		// as the "ad" entry.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("推荐应用(替身)", toast());

		// With 300 points the prompt offers to unlock for 299, and confirming sets ym_lock, which
		// unlocks the features.
		DianJinPlatform.setBalance(300);
		click("getImage");
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("激活需要299积分"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("激活成功", toast());
		assertTrue(prefs().getBoolean("ym_lock", false));
		assertEquals(10, activity.points);
		click("getImage");
		assertEquals("请选择背景图片。", shadowOf(dialog()).getMessage());
	}

	@Test
	public void consumeFailsWhenPointsRanShort() {
		endTrial();
		start();
		DianJinPlatform.setBalance(300);
		chooseFont();
		// The balance drops after the prompt opens, so the spend is checked again on confirm and
		// fails, leaving ym_lock false.
		DianJinPlatform.setBalance(100);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("积分不足,激活失败", toast());
		assertFalse(prefs().getBoolean("ym_lock", false));
	}

	@Test
	public void pointsEntryShowsTheBalanceAndAdOpensTheOfferWall() {
		start();
		// The summary shows whole points, so 12.5 is shown as 12.
		DianJinPlatform.setBalance(12.5f);
		click("integral");
		assertEquals("当前积分:12", activity.integralPreference.getSummary());
		click("ad");
		assertEquals("推荐应用(替身)", toast());
	}

	@Test
	public void appInfoButtons() {
		start();
		click("feedBack");
		AlertDialog info = dialog();
		assertEquals("应用说明", shadowOf(info).getTitle());
		press(info, DialogInterface.BUTTON_POSITIVE);
		assertEquals("反馈(替身)", toast());
		click("feedBack");
		press(dialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("推荐应用(替身)", toast());
		click("feedBack");
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		// The negative button only closes the dialog, so the latest dialog is no longer showing.
		assertFalse(dialog().isShowing());
	}
}
