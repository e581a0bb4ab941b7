package unnamed;

import android.os.Handler;
import android.os.Message;

class FrameHandler extends Handler {
    final BitmapView view;

    FrameHandler(BitmapView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 redraws the grid after a page has loaded.
        switch (msg.what) {
            case 0:
                view.invalidate();
        }
    }
}
