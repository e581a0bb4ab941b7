/*
 * Handler on the creating thread's looper that, on message 0, toasts the activity's message and
 * shows points divided by ten (125 becomes 12) in integralPreference's summary.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import cn.com.lw.LockScreenPreferenceActivity;

public class PointsHandler extends Handler {
    final LockScreenPreferenceActivity activity;
    public PointsHandler(LockScreenPreferenceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.settings.makeToast(activity.message).show();
                activity.integralPreference.setSummary("当前积分:" + activity.points / 10);
        }
    }
}
