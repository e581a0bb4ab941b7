/*
 * Dialog button handler that asks the preference activity's appManager to show its offer wall,
 * whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

public class ApplyListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    public ApplyListener(LockScreenPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.appManager.showOfferWall();
    }
}
