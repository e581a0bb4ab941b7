package unnamed;

import java.util.TimerTask;

import cn.com.lw.LockScreenActivity;

/**
 * Shows the soft keyboard for the password field once the dialog is up.
 */
public class FocusTask extends TimerTask {
    final LockScreenActivity activity;

    public FocusTask(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.passwordInput, 0);
    }
}
