package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import cn.com.lw.ShortcutListActivity;

/**
 * Puts Bitmap values into ImageViews; SimpleAdapter binds everything else itself.
 */
public class ListViewBinder implements SimpleAdapter.ViewBinder {
    final ShortcutListActivity activity;

    public ListViewBinder(ShortcutListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        if (view instanceof ImageView && data instanceof Bitmap) {
            ((ImageView) view).setImageBitmap((Bitmap) data);
            return true;
        }
        return false;
    }
}
