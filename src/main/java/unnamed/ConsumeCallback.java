package unnamed;

import android.content.SharedPreferences;

import com.nd.dianjin.DianJinPlatform;

/**
 * Answers the consume call: on success the flag under key is stored true and the points are
 * taken off the activity's count, which holds ten times the shown value.
 */
public class ConsumeCallback implements DianJinPlatform.Listener {
    final AdManager manager;
    final SharedPreferences preferences;
    final String key;
    final int points;

    public ConsumeCallback(AdManager manager, SharedPreferences preferences, String key, int points) {
        this.manager = manager;
        this.preferences = preferences;
        this.key = key;
        this.points = points;
    }

    @Override
    public void onSuccess(float balance) {
        preferences.edit().putBoolean(key, true).commit();
        manager.activity.points -= points * 10;
        manager.activity.message = "激活成功";
        manager.activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onFailure(String reason) {
        manager.activity.message = "积分不足,激活失败";
        manager.activity.handler.sendEmptyMessage(0);
    }
}
