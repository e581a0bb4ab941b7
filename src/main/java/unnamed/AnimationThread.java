/*
 * Background loop that animates a LockScreenView by writing its fade and frame-index fields and
 * asking for redraws with postInvalidate, which may be called off the UI thread. While animating
 * is true it runs frames about 20 ms apart. In each frame, fadeStep raises view.fade by 5 while
 * the view is touched or fading in, lowers it by 2 otherwise, and clears animating once fade
 * reaches 0; two tick counters step the view's frame indexes. When not animating it wakes on each
 * whole second and redraws at second "00". running is checked only between idle sleeps.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnimationThread extends Thread {
    int innerTick, outerTick;
    int maxAlpha;
    public volatile boolean running;
    public volatile boolean animating;
    private LockScreenView view;
    private int idleDelay = 1000;
    private int frameDelay = 20;
    private SimpleDateFormat clockFormat;

    public AnimationThread(LockScreenView view) {
        this.view = view;
        running = true;
        clockFormat = new SimpleDateFormat("ss", Locale.SIMPLIFIED_CHINESE);
        // With fadeStep 15 this is 435, and onDraw gives ring copy i the alpha fade minus 15·i, so
        // at 435 even copy 12 is fully opaque.
        maxAlpha = view.fadeStep * 12 + 255;
    }

    private void fadeStep() {
        if ((view.touchDown) || (view.fadeIn)) {
            if (view.fade + 5 < maxAlpha) {
                view.fade = view.fade + 5;
                return;
            }
            view.fade = maxAlpha;
            if (!view.fadeIn) {
                return;
            }
            view.fadeIn = false;
            return;
        }
        if (view.fade - 2 > 0) {
            view.fade = view.fade - 2;
            return;
        }
        view.fade = 0;
        animating = false;
    }

    @Override
    public void run() {
        while (running) {
            while (animating) {
                fadeStep();
                outerTick++;
                // With outerSpeed 5 the outer frame steps every fifth frame, and the tick must
                // equal the speed exactly for the index to advance.
                if (outerTick == view.outerSpeed) {
                    view.outerIndex++;
                    outerTick = 0;
                }
                innerTick++;
                if (innerTick == view.innerSpeed) {
                    view.innerIndex++;
                    innerTick = 0;
                }
                view.postInvalidate();
                try {
                    Thread.sleep(frameDelay);
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
            // redraw once a minute so the clock stays current while idle
            String second = clockFormat.format(new Date());
            if (second.equals("00")) {
                view.postInvalidate();
            }
            try {
                // waking just after each whole second, so no "00" is skipped
                Thread.sleep(idleDelay - System.currentTimeMillis() % idleDelay);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }
}
