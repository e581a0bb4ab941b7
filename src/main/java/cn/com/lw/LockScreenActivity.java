/*
 * Runs a full-screen lock screen whose drawing lives in LockScreenView and is driven by
 * AnimationThread, while this activity handles touches, keys, lifecycle and the optional shake
 * sensor and microphone input. On touch down inside the view's center area it starts animation. On
 * move, the indicator follows the finger and the shortcut under it lights up. On release, the drop
 * target picks a slot number for onSlotSelected. That call either asks for a PIN first or goes
 * straight to launchShortcut or finish. onCreate must run first, because every other method reads
 * the settings, lockView and animationThread it creates.
 */
package cn.com.lw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.AnimationThread;
import unnamed.AppSettings;
import unnamed.FocusTask;
import unnamed.LockScreenView;
import unnamed.PasswordListener;
import unnamed.ShakeListener;
import unnamed.SoundThread;

public class LockScreenActivity extends Activity {

	/**
	 * Read once in onCreate together with password. onSlotSelected needs both to decide whether a
	 * PIN prompt stands between a drop and its action.
	 */
	boolean passwordEnabled;
	public ContentResolver contentResolver;
	Dialog passwordDialog;
	SensorManager sensorManager;
	Sensor accelerometer;
	ShakeListener sensorListener;
	/**
	 * Stays 0 if readStatusBarHeight fails, so touches are then hit-tested without any offset.
	 */
	int statusBarHeight;
	SoundThread recorderThread;
	public LockScreenView lockView;
	String password;
	public AppSettings settings;
	public AnimationThread animationThread;
	/**
	 * Records whether the animation was running at onPause, so onResume restarts it only in that
	 * case.
	 */
	boolean wasActive;
	public EditText passwordInput;
	public InputMethodManager inputMethodManager;
	/**
	 * Minimum buffer size the platform reports for 8000 Hz mono 16-bit capture; it is used to size
	 * audioRecord.
	 */
	public int bufferSize;

	public AudioRecord audioRecord;

	/**
	 * Slots are 0 camera, 1 browser, 2 messages, 3 contacts, 4 call log, and -1 for a release
	 * outside the ring. When a PIN is required, every slot including -1 goes through the dialog.
	 * The view is also reset and one dimmed shortcut is restored.
	 */
	private void onSlotSelected(int i) {
		if (passwordEnabled && !password.equals("")) {
			showPasswordDialog(i);
			focusPasswordField();
			resetIndicatorPosition();
			highlightButton();
			return;
		}

		if (i == -1) {
			finish();
			return;
		} else {
			launchShortcut(i);
			return;
		}

	}

	/**
	 * Returns early while a dialog is already up, so repeated drops do not stack prompts. The
	 * field accepts at most 8 characters of digits and a decimal point, with no sign. The chosen
	 * slot is passed on to PasswordListener.
	 */
	private void showPasswordDialog(int i) {
		if (passwordDialog != null && passwordDialog.isShowing()) {
			return;
		}
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutparams.setMargins(20, 0, 20, 0);
		LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setLayoutParams(layoutparams);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		passwordInput = new EditText(this);
		passwordInput.setGravity(Gravity.FILL_HORIZONTAL);
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		passwordInput.setTransformationMethod(
				PasswordTransformationMethod.getInstance());
		passwordInput.setKeyListener(new DigitsKeyListener(false, true));
		linearlayout.addView(passwordInput, layoutparams);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入密码");
		builder.setView(linearlayout);
		builder.setPositiveButton("确定", new PasswordListener(this, i));
		passwordDialog = builder.create();
		passwordDialog.show();
	}

	/**
	 * A package name stored under "packageName"+i overrides the built-in target for that slot. Any
	 * exception, such as no activity matching the intent, shows a toast and still closes the lock
	 * screen.
	 */
	public void launchShortcut(int i) {
		try {
			Intent intent = null;
			String packageName = settings.preferences.getString("packageName" + i, "");
			String className = settings.preferences.getString("className" + i, "");
			if (!packageName.equals("")) {
				intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				intent.setComponent(new ComponentName(packageName, className));
			} else {
				switch (i) {
				default:
					break;

				case 0:
					intent = new Intent();
					intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
					break;

				case 1:
					intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse("http://"
							+ settings.preferences.getString(getString(settings.getResourceId("string", "website")), "www.google.com/m?source-android-home")));
					break;

				case 2:
					intent = new Intent("android.intent.action.VIEW");
					intent.setType("vnd.android-dir/mms-sms");
					intent.setData(Uri.parse("content://mms-sms/conversations/"));
					break;

				case 3:
					intent = new Intent("android.intent.action.VIEW");
					intent.setData(ContactsContract.Contacts.CONTENT_URI);
					break;

				case 4:
					intent = new Intent("android.intent.action.VIEW");
					intent.setData(CallLog.Calls.CONTENT_URI);
					break;
				}
			}
			startActivity(intent);
			finish();
		} catch (Exception exception) {
			settings.makeToast("打开失败,没有找到相关应用。").show();
			exception.printStackTrace();
			finish();
		}
	}

	/**
	 * Starts only from the stopped state. The recording begun in onCreate therefore makes the
	 * first onResume call a no-op.
	 */
	private void startRecording() {
		try {
			if (null == audioRecord || AudioRecord.RECORDSTATE_STOPPED != audioRecord.getRecordingState())
				return;
			audioRecord.startRecording();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Stops only while recording, so calls from both onPause and onDestroy are harmless.
	 */
	private void stopRecording() {
		try {
			if (null == audioRecord || AudioRecord.RECORDSTATE_RECORDING != audioRecord.getRecordingState())
				return;
			audioRecord.stop();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// Reads the system status bar height through the internal resource class
	private void readStatusBarHeight() {
		try {
			// The internal dimen class is loaded by reflection. The field's value is a resource id
			// that is then converted to a pixel size.
			Class class1 = Class.forName("com.android.internal.R$dimen");
			Object obj = class1.newInstance();
			Field field = class1.getField("status_bar_height");
			int i = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(i);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * A stored value of "0" means keep the current system timeout, which is read and written back
	 * unchanged. Any other value, e.g. "30000", is written as the screen-off timeout in
	 * milliseconds. If the system value cannot be read, i stays 0 and 0 is written.
	 */
	private void applyScreenTimeout() {
		int i = Integer
				.parseInt(settings.preferences.getString(getString(settings.getResourceId("string", "timeOut")), "0"));
		if (i == 0)
			try {
				i = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT);
			} catch (Settings.SettingNotFoundException settingnotfoundexception) {
				settingnotfoundexception.printStackTrace();
			}
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, i);
	}

	/**
	 * Restores at most one shortcut per call: the first, in contacts, messages, browser, phone,
	 * camera order, whose alpha is not 180. After the finger leaves a lit shortcut, the next move
	 * event therefore dims it again.
	 */
	private void highlightButton() {
		if (lockView.contactsPaint.getAlpha() != 180) {
			lockView.contactsPaint.setAlpha(180);
		} else if (lockView.messagesPaint.getAlpha() != 180) {
			lockView.messagesPaint.setAlpha(180);
		} else if (lockView.browserPaint.getAlpha() != 180) {
			lockView.browserPaint.setAlpha(180);
		} else if (lockView.phonePaint.getAlpha() != 180) {
			lockView.phonePaint.setAlpha(180);
		} else if (lockView.cameraPaint.getAlpha() != 180)
			lockView.cameraPaint.setAlpha(180);
	}

	/**
	 * Moves the drag indicator back to the horizontal center at two thirds of the view height.
	 */
	private void resetIndicatorPosition() {
		lockView.bodyX = lockView.screenWidth / 2;
		lockView.bodyY = lockView.screenHeight * 2 / 3;
		lockView.invalidate();
	}

	private void focusPasswordField() {
		passwordInput.requestFocus();
		// A second focus step runs 300 ms later through FocusTask, after the dialog has been
		// shown.
		passwordInput.postDelayed(new FocusTask(this), 300L);
	}

	/**
	 * sensorManager is only set when the sensor preference was on in onCreate, so with it off this
	 * and unregisterSensor do nothing.
	 */
	public void registerSensor() {
		try {
			if (null != sensorManager)
				sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void unregisterSensor() {
		try {
			if (null != sensorManager)
				sensorManager.unregisterListener(sensorListener);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Calls every public method named "collapse" on the status bar service, with no arguments.
	 * Failures are printed and otherwise ignored.
	 */
	public void collapseStatusBar() {
		Object obj = getSystemService("statusbar");
		Method method[] = obj.getClass().getMethods();
		for (int i = 0; i < method.length; i++) {
			Method method1 = method[i];
			if (method1.getName().compareTo("collapse") == 0)
				try {
					method1.invoke(obj);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
		}

	}

	public void onAttachedToWindow() {
		// 2004 is the keyguard window type
		getWindow().setType(2004);
		super.onAttachedToWindow();
	}

	/**
	 * settings must exist before applyScreenTimeout and the preference reads. lockView must exist
	 * before AnimationThread is given it.
	 */
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		settings = new AppSettings(this);
		contentResolver = getContentResolver();
		applyScreenTimeout();
		lockView = new LockScreenView(this, this);
		setContentView(lockView);
		animationThread = new AnimationThread(lockView);
		animationThread.start();
		// Both the shake and microphone features default to on when no preference is stored.
		if (settings.preferences.getBoolean(getString(settings.getResourceId("string", "sensor")), true)) {
			sensorManager = (SensorManager) getSystemService("sensor");
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorListener = new ShakeListener(this);
			registerSensor();
		}
		if (settings.preferences.getBoolean(getString(settings.getResourceId("string", "wind")), true))
			try {
				// Captures mono 16-bit PCM at 8000 Hz from the microphone. If setup throws,
				// recorderThread stays null and the lifecycle methods skip it.
				bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
				audioRecord.startRecording();
				recorderThread = new SoundThread(this);
				recorderThread.start();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		inputMethodManager = (InputMethodManager) getSystemService("input_method");
		passwordEnabled = settings.preferences.getBoolean(getString(settings.getResourceId("string", "passwordSwitch")),
				false);
		password = settings.preferences.getString(getString(settings.getResourceId("string", "password")), "");
		readStatusBarHeight();
		System.out.println("LockScreenActivity onCreate");
	}

	protected void onDestroy() {
		System.out.println("LockScreenActivity onDestroy");
		// The thread flags are cleared before the recorder is stopped and released. The battery
		// receiver unregistered here belongs to the view.
		if (recorderThread != null) {
			recorderThread.running = false;
			recorderThread.listening = false;
		}
		stopRecording();
		if (audioRecord != null)
			audioRecord.release();
		unregisterSensor();
		unregisterReceiver(lockView.batteryReceiver);
		animationThread.animating = false;
		animationThread.running = false;
		super.onDestroy();
	}

	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// super always sees the key first. Back, call, star, volume and sym then report false, and
		// every other key is reported as handled.
		super.onKeyDown(i, keyevent);
		switch (i) {
			default:
				return true;

			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_STAR:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_SYM:
				return false;
		}
	}

	public void onPause() {
		// Pauses the animation and stops microphone and sensor input, but remembers whether the
		// animation was running for onResume.
		if (animationThread.animating) {
			wasActive = true;
			animationThread.animating = false;
		} else {
			wasActive = false;
		}
		if (recorderThread != null)
			recorderThread.listening = false;
		stopRecording();
		unregisterSensor();
		super.onPause();
		System.out.println("LockScreenActivity onPause");
	}

	public void onRestart() {
		super.onRestart();
		System.out.println("LockScreenActivity onRestart");
	}

	public void onResume() {
		if (wasActive)
			animationThread.animating = true;
		if (recorderThread != null)
			recorderThread.listening = true;
		startRecording();
		registerSensor();
		super.onResume();
		lockView.invalidate();
		System.out.println("LockScreenActivity onResume");
	}

	protected void onStart() {
		super.onStart();
		System.out.println("LockScreenActivity onStart");
	}

	public void onStop() {
		super.onStop();
		System.out.println("LockScreenActivity onStop");
	}

	public boolean onTouchEvent(MotionEvent motionevent) {
		float f = motionevent.getX();
		// Y is shifted up by the status bar height so it matches the coordinates of lockView's
		// bounds rectangles.
		float f1 = motionevent.getY() - statusBarHeight;
		switch (motionevent.getAction()) {
			default:
				break;

			case MotionEvent.ACTION_DOWN:
				// A drag only counts when it starts inside the center area. touchDown gates both
				// move and release handling.
				if (lockView.centerBounds.contains((int) f, (int) f1)) {
					lockView.touchDown = true;
					if (!animationThread.animating)
						animationThread.animating = true;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (lockView.touchDown) {
					lockView.touchDown = false;
					// Shortcut drops are tested in a fixed order, so overlapping bounds resolve to
					// the earlier one. A release inside the ring but off every shortcut just snaps
					// the indicator back.
					if (lockView.shortcutEnabled && lockView.contactsBounds.contains((int) f, (int) f1)) {
						onSlotSelected(3);
					} else if (lockView.shortcutEnabled && lockView.messagesBounds.contains((int) f, (int) f1)) {
						onSlotSelected(2);
					} else if (lockView.shortcutEnabled && lockView.browserBounds.contains((int) f, (int) f1)) {
						onSlotSelected(1);
					} else if (lockView.shortcutEnabled && lockView.phoneBounds.contains((int) f, (int) f1)) {
						onSlotSelected(4);
					} else if (lockView.shortcutEnabled && lockView.cameraBounds.contains((int) f, (int) f1)) {
						onSlotSelected(0);
					} else if (!lockView.ringBounds.contains((int) f, (int) f1)) {
						onSlotSelected(-1);
					} else {
						resetIndicatorPosition();
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (lockView.touchDown) {
					lockView.bodyX = f;
					lockView.bodyY = f1;
					// Lights the shortcut under the finger at full alpha. Off all shortcuts, one
					// lit shortcut is dimmed back per move event.
					if (lockView.shortcutEnabled)
						if (lockView.contactsBounds.contains((int) f, (int) f1)) {
							lockView.contactsPaint.setAlpha(255);
						} else if (lockView.messagesBounds.contains((int) f, (int) f1)) {
							lockView.messagesPaint.setAlpha(255);
						} else if (lockView.browserBounds.contains((int) f, (int) f1)) {
							lockView.browserPaint.setAlpha(255);
						} else if (lockView.phoneBounds.contains((int) f, (int) f1)) {
							lockView.phonePaint.setAlpha(255);
						} else if (lockView.cameraBounds.contains((int) f, (int) f1)) {
							lockView.cameraPaint.setAlpha(255);
						} else {
							highlightButton();
						}
					lockView.invalidate();
				}
				break;
		}
		return super.onTouchEvent(motionevent);
	}

	public void onWindowFocusChanged(boolean flag) {
		// Collapses the status bar whenever focus is lost and the "state" preference is on, which
		// is its default.
		if (settings.preferences.getBoolean(getString(settings.getResourceId("string", "state")), true) && !flag)
			collapseStatusBar();
		super.onWindowFocusChanged(flag);
	}
}
