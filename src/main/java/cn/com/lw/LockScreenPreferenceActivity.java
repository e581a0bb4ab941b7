/*
 * Builds the lock screen settings screen from a preference layout and routes each change or click
 * on it to the lock service, image pickers, password dialog and points dialogs. onCreate creates
 * settings first; initPreferences then creates appManager, wires the listeners, starts
 * LockScreenService if the checkbox is on, and decides from a stored yyMMddHHmm start time whether
 * the trial is over. After the trial, features guarded by isFeatureUnlocked need a stored unlock
 * flag, and requestUnlock syncs points and offers either activation or a points notice. All
 * dialogs share one dialog field, and listener classes in another package reach the private
 * methods through the static helpers.
 */
package cn.com.lw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lw.util.ColorPickerPreference;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ActivateCancelListener;
import unnamed.AdManager;
import unnamed.ApplyListener;
import unnamed.AppSettings;
import unnamed.BundledWallpaperListener;
import unnamed.DismissListener;
import unnamed.FeedbackListener;
import unnamed.IgnoreListener;
import unnamed.LocalImageListener;
import unnamed.LockTipOkListener;
import unnamed.NoMoreTipListener;
import unnamed.OtherAppsListener;
import unnamed.PasswordCancelListener;
import unnamed.PasswordConfirmListener;
import unnamed.PointsHandler;
import unnamed.SavePreferenceListener;
import unnamed.WallpaperTypeListener;

public class LockScreenPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	/**
	 * 广告管理对象
	 */
	public AdManager appManager;
	/**
	 * lockScreenPreference引用
	 */
	CheckBoxPreference lockScreenPreference;
	/**
	 * 设置信息
	 */
	public AppSettings settings;

	/**
	 * 用于跳转到锁屏服务来开锁屏服务 
	 */
	private Intent serviceIntent;
	public String message;
	/**
	 * 当前积分，为显示积分的10倍
	 */
	public int points;
	/**
	 * Built at construction with the activity itself, before onCreate has created settings or
	 * appManager.
	 */
	public Handler handler = new PointsHandler(this);
	/**
	 * 获取积分的Preference
	 */
	public Preference integralPreference;
	/**
	 * 弹出的对话框
	 */
	Dialog dialog;
	/**
	 * 锁屏的key引用
	 */
	private int lockScreenKeyId;
	/**
	 * Request codes that onActivityResult switches on, so they must stay distinct.
	 */
	private static final int PICK_IMAGE = 0;
	private static final int BITMAP_SELECT = 1;
	/**
	 * 试用是否过期
	 */
	public boolean probationOver;
	/**
	 * Public so a listener can read the old password; it is only assigned when a password was
	 * already saved.
	 */
	public EditText oldPasswordField;

	// 供外部监听器调用
	public static void requestImage(LockScreenPreferenceActivity activity) {
		activity.pickImage();
	}

	public static void requestBitmap(LockScreenPreferenceActivity activity, int type) {
		activity.startBitmapActivity(type);
	}

	/**
	 * Passes the caller's reflected Field through so confirmPassword can set it on the dialog.
	 */
	public static void checkPasswords(LockScreenPreferenceActivity activity,
			String password1, String password2, Field field,
			DialogInterface dialog) throws IllegalAccessException {
		activity.confirmPassword(password1, password2, field, dialog);
	}

	/**
	 * Compares the two entries exactly. On a match it writes true into the given field of the
	 * dialog, commits password1 under the password key and shows a success toast; otherwise it
	 * writes false and shows a mismatch toast. Two empty entries count as a match and store an
	 * empty password, which the password switch later treats as no password.
	 */
	private void confirmPassword(String password1,
			String password2, Field field, DialogInterface dialog)
			throws IllegalAccessException {
		if (password1.equals(password2)) {
			field.set(dialog, true);
			settings.preferences.edit().putString(
					getString(settings.getResourceId("string", "password")),
					password1).commit();
			settings.makeToast("设置密码成功").show();
		} else {
			field.set(dialog, false);
			settings.makeToast("输入的密码不一致").show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so data is only read when the result is OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PICK_IMAGE:
				// The content Uri is stored as a string, and backType 2 marks a local image as the
				// background source.
				Uri uri = data.getData();
				settings.preferences.edit().putString(
						getString(settings.getResourceId("string", "imageUri")),
						uri.toString()).commit();
				settings.preferences.edit().putInt(
						getString(settings.getResourceId("string", "backType")), 2)
						.commit();
				break;
			case BITMAP_SELECT:
				// After the trial a locked user gets the unlock prompt and the chosen bitmap is
				// discarded.
				if (isFeatureUnlocked() == false) {
					requestUnlock();
					break;
				}
				int num = data.getExtras().getInt("bitmapNum");
				// 表情或背景
				int type = data.getExtras().getInt("type");
				String nameKey;
				// Type 0 stores the number as the background and sets backType to 0; type 1 stores
				// it under bitmapNum and leaves backType as it was.
				if (type == 0) {
					nameKey = "backGroundNum";
					settings.preferences.edit().putInt(
							getString(settings.getResourceId("string", "backType")),
							0).commit();
				} else if (type == 1)
					nameKey = "bitmapNum";
				else
					nameKey = null;
				settings.preferences.edit().putInt(
						getString(settings.getResourceId("string", nameKey)), num)
						.commit();
				break;
			}
		}
	}

	/**
	 * Needs settings to exist already, since every key and layout id comes from
	 * settings.getResourceId. The shared preferences name is set before addPreferencesFromResource
	 * so the inflated preferences read and write that file.
	 */
	private void initPreferences() {
		getPreferenceManager().setSharedPreferencesName(
				getString(settings.getResourceId("string", "shared")));
		addPreferencesFromResource(settings.getResourceId("layout", "lockscreen_settings"));
		integralPreference = findPreference(getString(settings.getResourceId(
				"string", "integral")));
		// appManager must exist before loadConfig, probationMinutes and market are used below.
		createAppManager();
		lockScreenKeyId = settings.getResourceId("string", "lockScreen");
		// This one Intent is reused for every start and stop of LockScreenService in this class.
		serviceIntent = new Intent(this, LockScreenService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		lockScreenPreference = (CheckBoxPreference) findPreference(getString(lockScreenKeyId));
		lockScreenPreference.setOnPreferenceChangeListener(this);
		ColorPickerPreference colorPicker = (ColorPickerPreference) findPreference(getString(settings
				.getResourceId("string", "paint_color")));
		colorPicker.setActivity(this);
		// 自定义字体Preference
		ListPreference ttf = (ListPreference) findPreference(getString(settings
				.getResourceId("string", "ttf")));
		ttf.setOnPreferenceChangeListener(this);
		CheckBoxPreference security = (CheckBoxPreference) findPreference(getString(settings
				.getResourceId("string", "start")));
		security.setOnPreferenceChangeListener(this);
		// 密码
		CheckBoxPreference passwordSwitch = (CheckBoxPreference) findPreference(getString(settings
				.getResourceId("string", "passwordSwitch")));
		passwordSwitch.setOnPreferenceChangeListener(this);
		// Starts the service when the checkbox is on but the service is not running, so the saved
		// setting and the running state agree on entering the screen.
		if (lockScreenPreference.isChecked()
				&& settings
						.isServiceRunning("cn.com.lw.LockScreenService") == false)
			startService(serviceIntent);
		// The probation value is 0 when the trial has not started and 1 once it has ended.
		// Otherwise it is the start time as a yyMMddHHmm number, a long since such numbers pass
		// int's range from 2022 on.
		long startMinute = settings.preferences.getLong(
				getString(settings.getResourceId("string", "probation")), 0);
		// The same pattern both writes the start time and parses it back, so the two must match;
		// minute precision means the trial is measured in whole minutes.
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm",
				Locale.SIMPLIFIED_CHINESE);
		String currentTime = format.format(new Date());
		probationOver = false;
		appManager.loadConfig();
		// Zero means first launch: the current time becomes the trial start and probationOver
		// stays false.
		if (startMinute == 0) {
			settings.preferences.edit().putLong(
					getString(settings.getResourceId("string", "probation")),
					Long.parseLong(currentTime)).commit();
		} else if (startMinute == 1)
			probationOver = true;
		else {
			// Both strings are parsed with the same format, e.g. a start exactly 90 minutes ago
			// gives 5,400,000 ms / 60000 = 90. If parsing throws, min stays 0 and the trial counts
			// as still running.
			long min = 0;
			try {
				min = (format.parse(currentTime).getTime() - format.parse(
						String.valueOf(startMinute)).getTime()) / 60000;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 试用过期了
			if (min >= appManager.probationMinutes) {
				// Writing 1 makes later launches skip the calculation; colour, bitmap, background
				// and font return to defaults, and the lock screen is switched off and its service
				// stopped.
				settings.preferences.edit().putLong(
						getString(settings.getResourceId("string", "probation")), 1)
						.commit();
				settings.preferences.edit().putInt(
						getString(settings.getResourceId("string", "paint_color")),
						Color.WHITE).commit();
				settings.preferences.edit().putInt(
						getString(settings.getResourceId("string", "bitmapNum")), 0)
						.commit();
				settings.preferences.edit().putInt(
						getString(settings.getResourceId("string", "backGroundNum")),
						0).commit();
				ttf.setValue("0");
				lockScreenPreference.setChecked(false);
				stopService(serviceIntent);
				probationOver = true;
			}
		}
		// Points are only queried after the trial. During the trial the "other" entry is removed
		// unless the market is "hiapk".
		if (probationOver) {
			appManager.initPoints();
			syncPoints();
		} else {
			if (appManager.market.equals("hiapk") == false) {
				// Looked up by literal keys rather than resource strings, so these must match the
				// keys in the layout as written.
				PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("lockscreen_settings");
				preferenceGroup.removePreference(findPreference("other"));
			}
		}
	}

	private void createAppManager() {
		appManager = new AdManager(this);
	}

	/**
	 * 请求选择图片
	 */
	private void pickImage() {
		// ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for any image that can be opened as a
		// stream; the result comes back to onActivityResult under PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	private void showPasswordDialog() {
		// A new dialog is only built when none from this activity is showing; every show method
		// uses this guard, so taps while one is open do nothing.
		if (dialog == null || dialog.isShowing() == false) {
			// 读取已保存的密码
			final String pass = settings.preferences.getString(
					getString(settings.getResourceId("string", "password")), "");
			// 布局参数
			LinearLayout.LayoutParams classLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			classLayout.setMargins(20, 0, 20, 0);
			LinearLayout.LayoutParams wrapAndFill = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			wrapAndFill.setMargins(20, 0, 20, 0);
			// 布局
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(wrapAndFill);
			layout.setOrientation(LinearLayout.VERTICAL);
			// 原先设置了密码时要求输入旧密码
			if (pass.equals("") == false) {
				TextView oldPasswordTitle = new TextView(this);
				oldPasswordTitle.setGravity(Gravity.LEFT);
				oldPasswordTitle.setText("旧密码");
				oldPasswordField = new EditText(this);
				oldPasswordField.setGravity(Gravity.FILL_HORIZONTAL);
				// 限制输入长度
				oldPasswordField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						8) });
				// 隐藏密码
				oldPasswordField.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				// 只允许输入数字和小数点
				oldPasswordField.setKeyListener(new DigitsKeyListener(false,
						true));
				layout.addView(oldPasswordTitle, classLayout);
				layout.addView(oldPasswordField, wrapAndFill);
			}
			TextView passwordTitle = new TextView(this);
			passwordTitle.setGravity(Gravity.LEFT);
			passwordTitle.setText("新密码");
			TextView checkPasswordTitle = new TextView(this);
			checkPasswordTitle.setGravity(Gravity.LEFT);
			checkPasswordTitle.setText("确认密码");
			// Both new-password fields share the 8-character limit and the digit key listener, so
			// a password is at most 8 characters of digits and '.'.
			final EditText passwordField = new EditText(this);
			passwordField.setGravity(Gravity.FILL_HORIZONTAL);
			// 限制输入长度
			passwordField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					8) });
			// 隐藏密码
			passwordField.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			// 只允许输入数字和小数点
			passwordField
					.setKeyListener(new DigitsKeyListener(false, true));
			final EditText checkPasswordField = new EditText(this);
			checkPasswordField.setGravity(Gravity.FILL_HORIZONTAL);
			// 限制输入长度
			checkPasswordField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					8) });
			// 隐藏密码
			checkPasswordField
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			// 只允许输入数字和小数点
			checkPasswordField.setKeyListener(new DigitsKeyListener(false,
					true));
			layout.addView(passwordTitle, classLayout);
			layout.addView(passwordField, wrapAndFill);
			layout.addView(checkPasswordTitle, classLayout);
			layout.addView(checkPasswordField, wrapAndFill);
			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("设置密码");
			builder.setView(layout);
			// The confirm listener receives both new fields and the saved password; keeping the
			// dialog in the field lets the guard above see it while it is shown.
			builder.setPositiveButton("确定",
					new PasswordConfirmListener(this,
							passwordField, checkPasswordField, pass))
					.setNegativeButton("取消", new PasswordCancelListener(this));
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Type travels to BitmapActivity and is expected back in the result extras, where
	 * onActivityResult uses it to choose the key to store.
	 */
	private void startBitmapActivity(int type) {
		Intent intent = new Intent();
		intent.setClass(this, BitmapActivity.class);
		Bundle b = new Bundle();
		b.putInt("type", type);
		intent.putExtras(b);
		startActivityForResult(intent, BITMAP_SELECT);
	}

	private void openShortcutList() {
		Intent intent = new Intent();
		intent.setClass(this, ShortcutListActivity.class);
		startActivity(intent);
	}

	/**
	 * points is stored at ten times its shown value while points2 is already in shown units; e.g.
	 * points 1500 and points2 299 read as 150 and 299.
	 */
	public void showPointsDialog(int points2) {
		if (dialog == null || dialog.isShowing() == false) {
			String msg = "当前积分："
					+ points
					/ 10
					+ ",积分不足。需要激活才能使用此功能，解锁全部功能需要"+points2+"积分，您可以免费下载其它应用来获取积分。如果下载后积分没有显示正常请点击刷新积分。（获取积分详情见推荐列表中的免费获取积分说明。）";
			Builder bulder = new Builder(this);
			bulder.setTitle("提示");
			bulder.setMessage(msg);
			bulder.setPositiveButton("免费获取积分",
					new ApplyListener(this))
					.setNegativeButton("返回", new DismissListener(this));
			dialog = bulder.create();
			dialog.show();
		}
	}

	/**
	 * The preferences, key and cost in shown units go to SavePreferenceListener for the confirm
	 * button.
	 */
	public void showActivateDialog(final SharedPreferences sp,
			final String key, final int points2) {
		if (dialog == null || dialog.isShowing() == false) {
			String msg = "当前积分：" + points / 10 + ",激活需要" + points2
					+ "积分,是否激活？";
			Builder bulder = new Builder(this);
			bulder.setTitle("提示");
			bulder.setMessage(msg);
			bulder.setPositiveButton("确定",
					new SavePreferenceListener(this, sp, key, points2))
					.setNegativeButton("取消", new ActivateCancelListener(this));
			dialog = bulder.create();
			dialog.show();
		}
	}

	/**
	 * During the trial everything is unlocked; afterwards the result is the stored ym_lock flag,
	 * which is false until set.
	 */
	public boolean isFeatureUnlocked() {
		return probationOver == false ? true
				: settings.preferences.getBoolean(
						getString(settings.getResourceId("string", "ym_lock")), false);
	}

	public void requestUnlock() {
		syncPoints();
		// The stored 2990 equals 299 shown. At or above it the activation dialog appears,
		// otherwise the shortage notice; the comparison uses whatever points holds once
		// refreshBalance returns.
		if (points >= 299 * 10)
			showActivateDialog(settings.preferences, getString(settings
					.getResourceId("string", "ym_lock")), 299);
		else
			showPointsDialog(299);
	}

	public void syncPoints() {
		appManager.refreshBalance();
	}

	public void showWallpaperDialog() {
		if (dialog == null || dialog.isShowing() == false) {
			// The three buttons choose the background source: bundled wallpaper, home-screen
			// wallpaper or a local image.
			Builder builder = new Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请选择背景图片。");
			builder.setPositiveButton("应用自带壁纸",
					new BundledWallpaperListener(this))
					.setNeutralButton("桌面壁纸",
							new WallpaperTypeListener(this))
					.setNegativeButton("本地图片", new LocalImageListener(this));
			dialog = builder.create();
			dialog.show();
		}
	}

	public void showAppInfoDialog() {
		if (dialog == null || dialog.isShowing() == false) {
			Builder builder = new Builder(this);
			builder.setTitle("应用说明");
			String msg = "    1."
					+ "本应用为一款以酷炫动漫为主题的屏幕锁。您可以可以根据自己的喜好来设置自己的表情以及表情的颜色，字体的样式和颜色,锁屏界面的快捷方式等。您可以摇一摇手机或者对手机吹气以及点击中心表情即可出现动画效果。将内部的图片拖出外圈上，然后松开手指即可解锁。"
					+ "\n"
					+ "    2."
					+ "本应用部分功能需要解锁才能使用，您可以免费下载应用来获取积分解锁相关功能。"
					+ "\n"
					+ "    3."
					+ "获取积分说明：详情见推荐列表中的免费获取积分说明。"
					+ "\n"
					+ "    4."
					+ "有意见或建议可以使用反馈信息功能来联系，本人会在第一时间进行回复。\n"
					+ appManager.adKey;
			// appManager.adKey is appended as the last line of the message.
			builder.setMessage(msg);
			builder.setPositiveButton("提点意见", new FeedbackListener(this))
					.setNeutralButton("作者其他应用",
							new OtherAppsListener(this))
					.setNegativeButton("返回", new IgnoreListener(this));
			dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// settings must be built before initPreferences, which looks up every resource id through
		// it.
		settings = new AppSettings(this);
		initPreferences();
		System.out.println("LockScreenPreferenceActivity onCreate");
	}

	@Override
	protected void onDestroy() {
		System.out.println("LockScreenPreferenceActivity onDestroy");
		appManager.clearAds();
		super.onDestroy();
		// Runs after super.onDestroy: with the lock screen checkbox off the whole process is
		// ended, and with it on the process is left running for the service.
		if (lockScreenPreference.isChecked() == false)
			android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();
		appManager.onPause();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true lets the preference store newValue; returning false rejects the change.
		if (preference.getKey().equals(getString(lockScreenKeyId))) {
			if ((Boolean) newValue) {
				final String prop = getString(settings.getResourceId("string",
						"showLockScreenDialog"));
				// The tip only shows after the trial, while showLockScreenDialog is still true
				// (default true) and no dialog is showing; the service starts whether or not the
				// tip appears.
				if (settings.preferences.getBoolean(prop, true)
						&& probationOver == true
						&& (dialog == null || dialog.isShowing() == false)) {
					Builder builder = new Builder(this);
					String message = "  1.以下部分功能需要获取解锁才能使用，需要解锁的功能在您使用时都有相应的提示。解锁全部功能需要299积分,您可以通过下载其他应用免费获取积分。该页倒数第二项为免费获取积分的入口，最后一项为显示当前积分。\n"
							+ "  2.有任何问题欢迎使用反馈功能，本人会在第一时间对您提出的问题进行回复。"
							+ "\n" + appManager.adKey;
					builder.setTitle("说明");
					builder.setMessage(message);
					builder.setPositiveButton("确定",
							new LockTipOkListener(this))
							.setNegativeButton("以后不再显示",
									new NoMoreTipListener(this, prop));
					dialog = builder.create();
					dialog.show();
				}
				startService(serviceIntent);
			} else
				stopService(serviceIntent);
			return true;
		} else if (preference.getKey().equals(
				getString(settings.getResourceId("string", "ttf")))) {
			// A font change while locked is refused and the unlock prompt is shown instead.
			if (isFeatureUnlocked() == false) {
				requestUnlock();
				return false;
			} else
				return true;
		} else if (preference.getKey().equals(
				getString(settings.getResourceId("string", "start")))) {
			settings.makeToast("注:安装在SD卡上本功能可能无效，请将本应用安装到手机内存中。")
					.show();
			return true;
		} else if (preference.getKey().equals(
				getString(settings.getResourceId("string", "passwordSwitch")))) {
			// Warns when no password is saved but still accepts the switch.
			if (settings.preferences.getString(
					getString(settings.getResourceId("string", "password")),
					"").equals(""))
				settings.makeToast(
						"提示：您还木有设置密码，设置后此功能才能生效。")
						.show();
			return true;
		}
		// Keys not handled above are rejected.
		return false;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Each key is compared with its resource string in turn, and only the first match acts.
		if (preference.getKey().equals(
				getString(settings.getResourceId("string", "integral"))))
			syncPoints();
		else if (preference.getKey().equals(
				getString(settings.getResourceId("string", "ad"))))
			appManager.showOfferWall();
		else if (preference.getKey().equals(
				getString(settings.getResourceId("string", "feedBack")))) {
			showAppInfoDialog();
		} else if (preference.getKey().equals(
				getString(settings.getResourceId("string", "getImage"))))

		{
			if (isFeatureUnlocked() == false)
				requestUnlock();
			else
				showWallpaperDialog();
		} else if (preference.getKey().equals(
				getString(settings.getResourceId("string", "bitmapNum"))))
			startBitmapActivity(1);
		else if (preference.getKey().equals(
				getString(settings.getResourceId("string", "password")))) {
			showPasswordDialog();
		} else if (preference.getKey().equals(
				getString(settings.getResourceId("string", "selectShortcut")))) {
			openShortcutList();
		}
		// Returning false leaves the default click handling in place for every key.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		appManager.onResume();
	}
}
