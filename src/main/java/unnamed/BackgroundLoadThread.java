package unnamed;

import android.graphics.BitmapFactory;

/**
 * Decodes the backgrounds after the first, whose ids follow firstId, with the same options.
 */
class BackgroundLoadThread extends Thread {
    final BitmapView view;
    final int firstId;
    final BitmapFactory.Options options;

    BackgroundLoadThread(BitmapView view, int firstId, BitmapFactory.Options options) {
        this.view = view;
        this.firstId = firstId;
        this.options = options;
    }

    @Override
    public void run() {
        for (int i = 1; i < view.pages.length; i++) {
            view.pages[i] = BitmapFactory.decodeResource(view.resources, firstId + i, options);
            view.lastIndex = i;
            view.handler.sendEmptyMessage(0);
        }
    }
}
