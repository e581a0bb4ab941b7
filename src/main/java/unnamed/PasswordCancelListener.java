package unnamed;

import android.content.DialogInterface;

import cn.com.lw.LockScreenPreferenceActivity;

import java.lang.reflect.Field;

/**
 * Sets the dialog's mShowing flag back to true, which PasswordConfirmListener clears on a rejected
 * entry, so that Cancel closes the dialog.
 */
public class PasswordCancelListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    public PasswordCancelListener(LockScreenPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Field field = dialog.getClass().getSuperclass().
                    getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
