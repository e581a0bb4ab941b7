/*
 * Checks what the lock screen draws and reads from the settings file: background kind and index,
 * text colour and font, time format, face frames, shortcuts, screen timeout, battery text and
 * operator name. Each test seeds the settings, then builds a fresh LockScreenActivity through
 * show() and inspects its view fields, or renders it with corner() to sample a background pixel.
 * GreenWallpaper replaces the system wallpaper, so a wallpaper background, or the fallback when a
 * picked image cannot be opened, can be seen as solid green.
 */
package unnamed;

import static cn.com.lw.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.com.lw.LockScreenActivity;
import cn.com.lw.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What the lock screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenViewTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Seeds battery and timeout state and turns off wind and sensor in the settings before each
	 * test.
	 */
	@Before
	public void phone() {
		batteryAndTimeout();
		prefs().edit().putBoolean("wind", false).putBoolean("sensor", false).commit();
	}

	LockScreenView show() {
		LockScreenView view = Robolectric.buildActivity(LockScreenActivity.class).setup().get().lockView;
		idle();
		return view;
	}

	/** The colour drawn at the screen's lower left corner, away from text and face. */
	int corner(LockScreenView view) {
		// Draws at the view's own screen size, so (5, height - 5) lies in the lower left corner
		// whatever the configured display.
		Bitmap screen = Bitmap.createBitmap(view.screenWidth, view.screenHeight, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen.getPixel(5, view.screenHeight - 5);
	}

	static Bitmap solid(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void showsTheChosenBackgroundFaceTimeAndShortcuts() throws Exception {
		// Background index 2, red text, the mono font, date-time format "1", face index 5,
		// shortcuts on, and a timeout of 60000 ms.
		prefs().edit().putInt("backType", 0).putInt("backGroundNum", 2).putInt("paint_color", Color.RED)
				.putString("ttf", "mono").putString("datetimeFormat", "1").putInt("bitmapNum", 5)
				.putBoolean("shortcut", true).putString("timeOut", "60000").commit();
		LockScreenView view = show();
		Bitmap background = BitmapFactory.decodeResource(app.getResources(), R.drawable.bg_02);
		assertEquals(background.getPixel(0, 0), corner(view));
		assertEquals(Color.RED, view.timePaint.getColor());
		assertEquals(Color.RED, view.datePaint.getColor());
		assertNotSame(view.datePaint.getTypeface(), view.timePaint.getTypeface());
		// The time format is read by reflection.
		Field time = LockScreenView.class.getDeclaredField("timeFormat");
		time.setAccessible(true);
		assertEquals("hh:mm", ((SimpleDateFormat) time.get(view)).toPattern());
		// face 6 is the second face of sheet 1; its first frame's centre is at x 280
		Bitmap sheet = BitmapFactory.decodeResource(app.getResources(), R.drawable.zzbody1);
		// Face index 5 yields three frames, and the body shows the first, taken from the sheet at
		// x 280.
		assertEquals(3, view.frameBitmaps.size());
		assertEquals(sheet.getPixel(280, 40), view.bodyBitmap.getPixel(40, 40));
		assertTrue(view.shortcutEnabled);
		// With shortcuts on, the camera shortcut icon is loaded at 72 pixels wide.
		assertEquals(72, view.cameraIcon.getWidth());
		// The timeout chosen in settings replaces the 30000 ms seeded before the test.
		assertEquals(60000, Settings.System.getInt(app.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 0));
	}

	/** The phone's system wallpaper: green. */
	@Implements(WallpaperManager.class)
	public static class GreenWallpaper {
		@Implementation
		protected Drawable getDrawable() {
			return new BitmapDrawable(solid(Color.GREEN, 480, 800));
		}
	}

	@Test
	@Config(shadows = GreenWallpaper.class)
	public void showsTheSystemWallpaperOrThePickedImage() throws Exception {
		// Background type 1 draws the system wallpaper.
		prefs().edit().putInt("backType", 1).commit();
		assertEquals(Color.GREEN, corner(show()));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		solid(Color.BLUE, 240, 400).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/1");
		// Content at this URI reads back as the blue PNG, so type 2 draws the picked image.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		prefs().edit().putInt("backType", 2).putString("imageUri", uri.toString()).commit();
		assertEquals(Color.BLUE, corner(show()));
		// a picked image that has since been deleted
		prefs().edit().putString("imageUri", Uri.fromFile(new File(app.getFilesDir(), "gone.png")).toString()).commit();
		assertEquals(Color.GREEN, corner(show()));
	}

	void battery(int level, int status) {
		// A scale of 100 makes the level equal to the percentage shown.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
				.putExtra("scale", 100).putExtra(BatteryManager.EXTRA_STATUS, status));
		idle();
	}

	@Test
	public void showsBatteryAndOperator() {
		shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setSimOperator("46001");
		LockScreenView view = show();
		assertEquals("中国联通", view.operatorName);
		// Level 80 comes from the broadcast seeded before the test, which sets no status, so the
		// plain remaining-charge text is shown.
		assertEquals("剩余电量 (80%)", view.batteryText);
		battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("已充满 (100%)", view.batteryText);
		battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("正在充电 (40%)", view.batteryText);
		// While discharging, 15% shows the low-battery text and 16% the plain one, so the low
		// threshold includes 15.
		battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("电量过低 (15%)", view.batteryText);
		battery(16, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("剩余电量 (16%)", view.batteryText);
	}
}
