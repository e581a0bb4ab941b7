/*
 * Opens the image picker the way the settings screen does and checks what is drawn and what a tap
 * returns. openPicker clicks a settings entry, builds the requested picker, waits for its pages to
 * load, then renders the grid into a screen bitmap. returnResult checks the finished picker's
 * result and passes it back, so each test can check the stored setting, and for faces the lock
 * screen that uses it. Cell positions in the tests are in pixels of the rendered grid.
 */
package unnamed;

import static cn.com.lw.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.com.lw.BitmapActivity;
import cn.com.lw.LockScreenActivity;
import cn.com.lw.LockScreenPreferenceActivity;
import cn.com.lw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image picker, opened from the settings screen as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapViewTest {
	LockScreenPreferenceActivity settings;
	BitmapActivity picker;
	BitmapView grid;
	Bitmap screen;

	/** Opens the settings entry, then the picker that it asks for, and waits for its pages. */
	Intent openPicker(String key, int button) throws Exception {
		settings = Robolectric.buildActivity(LockScreenPreferenceActivity.class).setup().get();
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		idle();
		// A button of 0 means the entry opens the picker without a choice dialog, as the face
		// entry does.
		if (button != 0)
			press(dialog(), button);
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		picker = Robolectric.buildActivity(BitmapActivity.class, intent).setup().get();
		// The grid is the first child of the content view.
		grid = (BitmapView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// Pages load while this thread sleeps, so the loop polls up to 250 times at 20 ms, about
		// five seconds, until the last page is ready, then idles so posted updates run.
		for (int i = 0; i < 250 && grid.lastIndex < grid.pages.length - 1; i++)
			Thread.sleep(20);
		idle();
		draw();
		return intent;
	}

	void draw() {
		// Sized to the window and drawn from the grid alone, so pixel positions are the grid's
		// own.
		screen = Bitmap.createBitmap(picker.getWindow().getDecorView().getWidth(),
				picker.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
		grid.draw(new Canvas(screen));
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Hands the picker's result back to the settings screen. */
	void returnResult(Intent request, int type, int index) {
		// A tap on a cell finishes the picker with RESULT_OK, the type and the index, and the same
		// Intent goes back to the settings screen under the original request.
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(type, result.getIntExtra("type", -1));
		assertEquals(index, result.getIntExtra("bitmapNum", -1));
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, result);
	}

	@Test
	public void backgroundTappedIsStored() throws Exception {
		Intent request = openPicker("getImage", DialogInterface.BUTTON_POSITIVE);
		assertEquals(9, grid.pages.length);
		// thumbnails are 120 x 200, three a row, 30 apart
		Bitmap bg04 = BitmapFactory.decodeResource(picker.getResources(), R.drawable.bg_04);
		// With 120-wide, 200-tall cells 30 apart, x 180 starts the second column and y 260 the
		// second row, so the tapped cell is index 3 + 1 = 4, and its centre shows bg_04's top-left
		// pixel.
		assertEquals(bg04.getPixel(0, 0), screen.getPixel(180 + 60, 260 + 100));
		tap(180 + 60, 260 + 100);
		returnResult(request, 0, 4);
		assertEquals(4, prefs().getInt("backGroundNum", -1));
		assertEquals(0, prefs().getInt("backType", -1));
	}

	@Test
	public void faceTappedIsStoredAndShownOnTheLockScreen() throws Exception {
		Intent request = openPicker("bitmapNum", 0);
		// the first frame of every face on both sheets; face 6 is the second face of sheet 1
		assertEquals(8, grid.pages.length);
		Bitmap sheet = BitmapFactory.decodeResource(picker.getResources(), R.drawable.zzbody1);
		// Page 5 holds the sixth face, whose first frame is the sheet's second, so the sheet pixel
		// at x 280 matches the page pixel at x 40.
		assertEquals(sheet.getPixel(280, 40), grid.pages[5].getPixel(40, 40));
		// faces are 80 apart from 60, three a row, rows 140 apart
		tap(340 + 40, 200 + 40);
		returnResult(request, 1, 5);
		assertEquals(5, prefs().getInt("bitmapNum", -1));

		// The lock screen needs the battery broadcast and timeout setting in place before it
		// starts.
		batteryAndTimeout();
		prefs().edit().putBoolean("wind", false).putBoolean("sensor", false).commit();
		LockScreenView lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get().lockView;
		assertEquals(grid.pages[5].getPixel(40, 40), lock.bodyBitmap.getPixel(40, 40));
	}

	@Test
	@Config(qualifiers = "w480dp-h400dp")
	public void moreFacesThanFitGoOnToAnotherPage() throws Exception {
		Intent request = openPicker("bitmapNum", 0);
		// two rows of three fit above the dots; one dot for each of the two pages, the first lit
		assertEquals(0xffffda9f, screen.getPixel(220, 320));
		assertEquals(0xff88ceff, screen.getPixel(260, 320));
		// released on another cell
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_UP, 240, 100);
		// half a screen's drag to the left
		touch(MotionEvent.ACTION_DOWN, 300, 300);
		touch(MotionEvent.ACTION_MOVE, 40, 300);
		touch(MotionEvent.ACTION_UP, 40, 300);
		draw();
		assertEquals(0xff88ceff, screen.getPixel(220, 320));
		assertEquals(0xffffda9f, screen.getPixel(260, 320));
		// the second page holds faces 7 and 8 in its first two cells; the third is empty
		tap(380, 100);
		assertFalse(picker.isFinishing());
		tap(240, 100);
		returnResult(request, 1, 7);
	}
}
