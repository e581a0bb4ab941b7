/*
 * Receives battery broadcasts and turns each into a percentage and a status label in
 * view.batteryText. It redraws the view only when view.activity.settings.isEnabled() returns true.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import cn.com.lw.LockScreenActivity;

class BatteryReceiver extends BroadcastReceiver {
    final LockScreenView view;
    final LockScreenActivity activity;
    BatteryReceiver(LockScreenView view, LockScreenActivity activity) {
        super();
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int rawLevel = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 100);
        // The level is normalised to a percentage with integer division, so level 50 of scale 200
        // gives 25.
        int level = rawLevel * 100 / scale;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            // While charging, exactly 100 picks the full label and anything lower picks the
            // charging label.
            if (level == 100) {
                view.batteryText = "已充满 (" + level + "%)";
            } else {
                view.batteryText = "正在充电 (" + level + "%)";
            }
        } else {
            // When not charging, 15 percent or less picks the low-battery label.
            if (level <= 15) {
                view.batteryText = "电量过低 (" + level + "%)";
            } else {
                view.batteryText = "剩余电量 (" + level + "%)";
            }
        }
        System.out.println("获取剩余电量");
        if (view.activity.settings.isEnabled()) {
            view.invalidate();
        }
    }
}
