package unnamed;

import cn.com.lw.LockScreenActivity;

/**
 * Shows the soft keyboard for the password field once the dialog is up.
 */
public class FocusTask implements Runnable {
    final LockScreenActivity activity;

    public FocusTask(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.passwordInput, 0);
    }
}
