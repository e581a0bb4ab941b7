/*
 * Dialog button handler that gives its preference activity to the static
 * LockScreenPreferenceActivity.requestBitmap when clicked.
 */
package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

public class BundledWallpaperListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;

    public BundledWallpaperListener(LockScreenPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Delegates to requestBitmap with argument 0, whatever button was pressed.
        LockScreenPreferenceActivity.requestBitmap(activity, 0);
    }
}
