/*
 * Keeps the system keyguard disabled while it runs and listens for screen-off and phone-state
 * broadcasts through a ScreenReceiver that is handed this service. onStart acquires the keyguard
 * lock and the receiver, onDestroy re-enables the keyguard and unregisters, and binding is not
 * supported.
 */
package cn.com.lw;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import unnamed.ScreenReceiver;

public class LockScreenService extends Service {

	KeyguardManager keyguardManager = null;
	KeyguardManager.KeyguardLock keyguardLock = null;
	private BroadcastReceiver receiver;
	public boolean inCall;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("LockScreenService onCreate");
	}

	@Override
	public void onDestroy() {
		System.out.println("LockScreenService onDestroy");
		if (keyguardLock != null)
			keyguardLock.reenableKeyguard();
		// One unregister removes both of the receiver's registrations.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// A repeated start keeps the first lock and receiver, so onDestroy releases them all.
		if (keyguardLock == null)
			keyguardLock = keyguardManager.newKeyguardLock("lockscreen");
		keyguardLock.disableKeyguard();
		if (receiver == null)
			registerScreenReceiver();
		System.out.println("LockScreenService onStart");
	}

	public void registerScreenReceiver() {
		receiver = new ScreenReceiver(this);
		// The same receiver is registered once per action, so it gets both broadcasts.
		registerReceiver(receiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
		registerReceiver(receiver, new IntentFilter("android.intent.action.PHONE_STATE"));
	}

	public void startLockScreen(Context context) {
		Intent intent = new Intent();
		// NEW_TASK lets a non-activity context start the activity; EXCLUDE_FROM_RECENTS keeps it
		// out of the recent apps list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setClass(context, LockScreenActivity.class);
        context.startActivity(intent);
	}
}
