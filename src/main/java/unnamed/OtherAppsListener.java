package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

public class OtherAppsListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;

    public OtherAppsListener(LockScreenPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Shows the author's other apps, the offer wall, through appManager whatever button was
        // pressed.
        activity.appManager.showOfferWall();
    }
}
