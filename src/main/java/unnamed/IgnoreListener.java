/*
 * Dialog button handler whose onClick is empty, so the click triggers nothing beyond the dialog's
 * default behaviour.
 */
package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

public class IgnoreListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    public IgnoreListener(LockScreenPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
