/*
 * Dialog button handler that passes the preferences, key and int value fixed at construction to
 * appManager.consumePoints, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import cn.com.lw.LockScreenPreferenceActivity;

public class SavePreferenceListener implements DialogInterface.OnClickListener {
    final LockScreenPreferenceActivity activity;
    final SharedPreferences preferences;
    final String key;
    /**
     * Final and set once, so every click of this listener submits the same value.
     */
    final int value;

    public SavePreferenceListener(LockScreenPreferenceActivity activity,
                                  SharedPreferences preferences, String key, int value) {
        this.activity = activity;
        this.preferences = preferences;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.appManager.consumePoints(preferences, key, value);
    }
}
