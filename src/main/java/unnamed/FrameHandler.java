package unnamed;

/**
 * Redraws the picker's grid on message 0, after a page has loaded.
 */
class FrameHandler extends RefreshHandler {
    FrameHandler(BitmapView view) {
        super(view);
    }
}
