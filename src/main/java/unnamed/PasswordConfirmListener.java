/*
 * Click handler for a password dialog that checks the new and confirm entries before handing the
 * new pair to checkPasswords. When a password is already stored, it also requires the activity's
 * old-password entry to match. It first opens the dialog's mShowing field by reflection so each
 * rejection keeps the dialog open, then passes that field and the dialog on to checkPasswords.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.com.lw.LockScreenPreferenceActivity;

import java.lang.reflect.Field;

public class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    final EditText passwordInput, confirmInput;
    final String storedPassword;

    public PasswordConfirmListener(LockScreenPreferenceActivity activity,
                                   EditText passwordInput,
                                   EditText confirmInput, String storedPassword) {
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.storedPassword = storedPassword;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // setting the dialog's private mShowing flag to false keeps it open after the click
            Field field = dialog.getClass().getSuperclass().
                    getDeclaredField("mShowing");
            field.setAccessible(true);
            CharSequence cs1 = passwordInput.getText();
            CharSequence cs2 = confirmInput.getText();
            String pw1 = cs1.toString();
            String pw2 = cs2.toString();
            // Only the case where both entries are empty is rejected here; a single empty entry
            // goes on to checkPasswords.
            if (pw1.equals("") && pw2.equals("")) {
                field.set(dialog, false);
                activity.settings.makeToast("密码不能为空").show();
                return;
            }
            // A stored password must be matched by the old-password field, and a mismatch keeps
            // the dialog open and shows a toast.
            if (!storedPassword.equals("")) {
                CharSequence oldpw = activity.oldPasswordField.getText();
                String oldpw2 = oldpw.toString();
                if (oldpw2.equals(storedPassword)) {
                    LockScreenPreferenceActivity.checkPasswords(activity, pw1, pw2, field, dialog);
                } else {
                    field.set(dialog, false);
                    activity.settings.makeToast("旧密码输入错误").show();
                }
                return;
            }
            LockScreenPreferenceActivity.checkPasswords(activity, pw1, pw2, field, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
