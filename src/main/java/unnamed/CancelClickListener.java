package unnamed;

import android.content.DialogInterface;

import cn.com.lw.ShortcutListActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    final ShortcutListActivity activity;

    public CancelClickListener(ShortcutListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
