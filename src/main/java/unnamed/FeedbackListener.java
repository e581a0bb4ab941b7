/*
 * Dialog button handler that opens feedback through the preference activity's appManager,
 * whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

public class FeedbackListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    public FeedbackListener(LockScreenPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.appManager.openFeedback();
    }
}
