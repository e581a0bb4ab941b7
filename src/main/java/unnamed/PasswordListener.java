package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenActivity;

/**
 * OK of the lock screen's password dialog: the right password unlocks (slot -1) or opens the
 * chosen shortcut; a wrong one keeps the screen locked.
 */
public class PasswordListener implements DialogInterface.OnClickListener {
    final LockScreenActivity activity;
    final int slot;

    public PasswordListener(LockScreenActivity activity, int slot) {
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String password = activity.settings.preferences.getString(
                activity.getString(activity.settings.getResourceId("string", "password")), "");
        if (activity.passwordInput.getText().toString().equals(password)) {
            if (slot == -1)
                activity.finish();
            else
                activity.launchShortcut(slot);
        } else {
            activity.settings.makeToast("密码错误").show();
        }
    }
}
