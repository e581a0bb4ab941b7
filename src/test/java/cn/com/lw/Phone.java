/*
 * Test helpers for Robolectric runs of the lock-screen app. They read and seed the app's settings
 * file, seed the phone's battery and screen-timeout state, install fake launchable apps, and run
 * the main looper. They also fetch the latest dialog and toast, and search view trees. Every
 * method is static and works on the one Robolectric application, so the state it touches carries
 * across calls within a single test. The click helpers run the looper after acting, so a test can
 * assert on the outcome straight away.
 */
package cn.com.lw;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests do on the phone: the settings file, the main looper, dialogs and toasts.
 */
public class Phone {

	/**
	 * Mode 0 is the private mode, so this reads the same file the app writes under the name
	 * "lockscreen".
	 */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lockscreen", 0);
	}

	/** The trial's start as the settings screen stores it, minutesAgo before now. */
	public static long trialStart(long minutesAgo) {
		// Gives the moment minutesAgo before now as a yyMMddHHmm number read as a long, for
		// example trialStart(10) formats now minus 600000 ms; the result moves in whole minutes,
		// so two calls in the same minute return the same value.
		return Long.parseLong(new SimpleDateFormat("yyMMddHHmm", Locale.SIMPLIFIED_CHINESE)
				.format(new Date(System.currentTimeMillis() - minutesAgo * 60000)));
	}

	public static void endTrial() {
		// The tests treat a stored "probation" of 1 as a trial that is already over, in place of a
		// start time.
		prefs().edit().putLong("probation", 1).commit();
	}

	/** What a phone has before the lock screen starts: a battery state and a screen timeout. */
	public static void batteryAndTimeout() {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast is sticky, so a receiver registered later, such as the lock screen's,
		// still gets level 80 at once.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
	}

	/** Installs a launchable app whose icon is a solid square of the given colour. */
	public static void installApp(String packageName, String label, int color) {
		// Registers the package and activity first, so the icon is set on an app the package
		// manager already knows.
		installApp(packageName, label);
		Application app = RuntimeEnvironment.getApplication();
		Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		icon.eraseColor(color);
		// The unbadged icon replaces the default one that the two-argument overload leaves in
		// place.
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(packageName,
				new BitmapDrawable(app.getResources(), icon));
	}

	/** Installs a launchable app with no icon of its own: the phone gives it its default icon. */
	public static void installApp(String packageName, String label) {
		// The activity class is the package name plus ".Main", so "com.example.camera" becomes
		// "com.example.camera.Main", which the shortcut tests read back as the stored class name.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Returns the existing entry if the component is already registered, so installing the
		// same package twice adds no second activity.
		ActivityInfo activity = packages.addActivityIfNotPresent(main);
		activity.nonLocalizedLabel = label;
		activity.applicationInfo.nonLocalizedLabel = label;
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Without the MAIN/LAUNCHER filter, a query for launchable apps would not list this
		// package.
		packages.addIntentFilterForActivity(main, launcher);
	}

	public static void idle() {
		// Runs every task queued on the main looper, so posted work and dialog click handlers
		// finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog dialog() {
		// Returns the most recently shown alert dialog, even after it has been dismissed, so an
		// unchanged result means that no new dialog appeared.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles afterwards, so the button's handler and any toast or activity it starts are done
		// when this returns.
		idle();
	}

	/** Whether the dialog's window is still up (a rejected entry leaves isShowing false). */
	public static boolean isUp(AlertDialog dialog) {
		return dialog.getWindow().getDecorView().isAttachedToWindow();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Walks the tree depth first, parent before children and children in index order, so the list
	 * follows layout order; a matching root is included.
	 */
	public static List find(View view, Class type) {
		List found = new ArrayList();
		// A leaf that is not a ViewGroup yields at most itself.
		if (type.isInstance(view))
			found.add(view);
		// Containers are searched even when they match themselves, so nested matches are also
		// collected.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		return found;
	}
}
