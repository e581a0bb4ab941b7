package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Cuts the first frame of every face after the first from its sheet. counts holds, per sheet, the
 * number of faces up to and including it.
 */
class PlistImageLoadThread extends Thread {
    final BitmapView view;
    final List items;
    final int[] counts;
    final Bitmap[] sheets;

    PlistImageLoadThread(BitmapView view, List items, int[] counts, Bitmap[] sheets) {
        this.view = view;
        this.items = items;
        this.counts = counts;
        this.sheets = sheets;
    }

    @Override
    public void run() {
        for (int i = 1; i < items.size(); i++) {
            int sheet = 0;
            while (counts[sheet] <= i)
                sheet++;
            Integer[] bounds = ((PlistItem) items.get(i)).getBounds();
            if (view.unscaled) {
                view.pages[i] = Bitmap.createBitmap(sheets[sheet],
                        bounds[0], bounds[1], bounds[2], bounds[3]);
            } else {
                view.pages[i] = Bitmap.createBitmap(sheets[sheet],
                        (int) view.activity.scaleToWidth(bounds[0]), (int) view.activity.scaleToWidth(bounds[1]),
                        (int) view.activity.scaleToWidth(bounds[2]), (int) view.activity.scaleToWidth(bounds[3]));
            }
            view.lastIndex = i;
            view.handler.sendEmptyMessage(0);
        }
    }
}
