package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import cn.com.lw.ShortcutListActivity;

/**
 * Restores every shortcut slot to its default and reloads the list.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ShortcutListActivity activity;

    public ConfirmClickListener(ShortcutListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = activity.settings.preferences.edit();
        for (int i = 0; i < 5; i++) {
            editor.remove("packageName" + i);
            editor.remove("className" + i);
        }
        editor.commit();
        activity.items.clear();
        activity.loadItems();
        activity.adapter.notifyDataSetChanged();
    }
}
