package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Redraws its view on message 0, which the picker's loading threads send after each page.
 */
class RefreshHandler extends Handler {
    final View view;

    RefreshHandler(View view) {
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
