package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

public class ClearPointsListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    public ClearPointsListener(LockScreenPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens feedback through appManager; the pressed button is not checked.
        activity.appManager.openFeedback();
    }
}
