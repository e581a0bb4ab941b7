package unnamed;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final LockScreenView view;

    RefreshHandler(LockScreenView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 0 causes a redraw; every other code is ignored.
        switch (msg.what) {
            case 0:
                view.invalidate();
        }
    }
}
