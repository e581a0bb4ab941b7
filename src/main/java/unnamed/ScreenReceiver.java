package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.com.lw.LockScreenService;

/**
 * Shows the lock screen when the screen goes off, except during a call. service.inCall
 * records whether a call is on.
 */
public class ScreenReceiver extends BroadcastReceiver {
    final LockScreenService service;

    public ScreenReceiver(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (!service.inCall)
                service.startLockScreen(context);
        } else {
            // RINGING and OFFHOOK mean a call is on; IDLE that it has ended.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            service.inCall = TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                    || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state);
        }
    }
}
