/*
 * Dialog button handler with an empty onClick, so pressing its button leaves only the dialog's own
 * default handling.
 */
package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

public class DismissListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    public DismissListener(LockScreenPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
