package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

public class NoMoreTipListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    final String key;

    public NoMoreTipListener(LockScreenPreferenceActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The tip is no longer shown once its flag is false.
        activity.settings.preferences.edit().putBoolean(key, false).commit();
    }
}
