package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

public class LocalImageListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    public LocalImageListener(LockScreenPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LockScreenPreferenceActivity.requestImage(activity);
    }
}
