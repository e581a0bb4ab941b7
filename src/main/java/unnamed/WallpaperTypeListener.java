/*
 * Dialog button handler that commits backType 1 to the settings preferences, so LockScreenView
 * takes the system wallpaper the next time it is constructed.
 */
package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

public class WallpaperTypeListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    public WallpaperTypeListener(LockScreenPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.settings.preferences.edit().putInt(
                activity.getString(activity.settings.getResourceId("string", "backType")), 1)
                .commit();
    }
}
