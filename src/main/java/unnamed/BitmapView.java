/*
 * Draws a paged grid of selectable thumbnails for a BitmapActivity and returns the picked index as
 * the activity's result. Mode 0 cuts pages from a background image, and mode 1 cuts them from
 * sprite sheets listed in plist arrays. Either way, only page 0 is ready when the constructor
 * ends, and loader threads fill the rest. onDraw draws pages 0 to lastIndex across screens one
 * screenWidth apart. hitRects hold the cells of a single screen, and pageIndex maps a touched cell
 * to a page using the current screen. Horizontal drags change screens, with an animated snap back
 * to offset zero, and a tap without a drag finishes the activity with the chosen page.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import cn.com.lw.BitmapActivity;

import java.util.ArrayList;
import java.util.List;

public class BitmapView extends View {
	final BitmapActivity activity;
	
	/**
	 * Gap in pixels between cells and around the grid edge, set by the mode's loader before
	 * layoutRects runs.
	 */
	private float margin;
	private List hitRects = new ArrayList();
	private int pageWidth, pageHeight;
	Bitmap[] pages;
	int lastIndex;
	private int pageCount;
	private int selectedIndex;
	/**
	 * Number of cells on one screen, recorded by onDraw the first time the grid runs past the
	 * bottom; it is 0 until then.
	 */
	private int firstOverflowIndex;
	private float baseX;
	private Paint paint;
	private Paint selectedPaint;
	/**
	 * Horizontal drag offset for the current screen: set while dragging, and stepped back to 0 by
	 * onDraw after release.
	 */
	private float scrollOffset;
	/**
	 * 0 means still, 1 means animate a positive offset down, and 2 means animate a negative offset
	 * up.
	 */
	private int scrollDirection;
	private int pressedIndex;
	private float touchDownX;
	/**
	 * 999 means no highlight; otherwise it is the absolute page index drawn with the
	 * half-transparent paint.
	 */
	private int highlightIndex = 999;
	private Paint highlightPaint;
	private boolean firstPass;

	private int chosenIndex;

	final Resources resources = this.getResources();

	boolean unscaled = false;

	Handler handler = new RefreshHandler(this);
	
	public BitmapView(BitmapActivity activity, Context context) {
		super(context);
		
		this.activity = activity;

		activity.display = activity.getWindowManager().getDefaultDisplay(); 
		activity.screenWidth = activity.display.getWidth();
		// The bottom strip, scaleToWidth(40) high, is taken off the usable height, and the grid
		// never lays a row into it.
		activity.screenHeight = (int) (activity.display.getHeight() - activity.scaleToWidth(40f));

		firstPass = true;

		highlightPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		highlightPaint.setAlpha(150);

		// Each loader sets pages, pageWidth, pageHeight and margin, which layoutRects needs next.
		switch (activity.mode) {
			case 0:
				this.loadBackground();
				break;
			case 1:
				this.loadPlistPages();
				break;
		}

		this.initPaints();
		
		this.layoutRects();
	}

	/**
	 * Maps a cell on the visible screen to a page number: with 12 cells per screen, cell 3 on
	 * screen 1 is page 12 × 1 + 3 = 15.
	 */
	private int pageIndex (int rectIndex) {
		return firstOverflowIndex * selectedIndex + rectIndex;
	}

	private void loadBackground() {
		pages = new Bitmap[9];

		int bgId = activity.settings.getResourceId("drawable", "bg_00");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call fills only options.outWidth and outHeight and
		// decodes no pixels.
		pages[0] = BitmapFactory.decodeResource(resources, bgId, options);
		options.inJustDecodeBounds = false;

		// Picks a sample size that shrinks the longer side to about 200 pixels: for a 960 × 800
		// image, 960 / 200 = 4 and 800 / 200 = 4, so each side is divided by 4.
		int h, w, s = 100;
		if (activity.mode == 0) s = 200;
		h = options.outHeight/s;
		w = options.outWidth/s;
		if(h > w) {
			s = h;
		} else {
			s = w;
		}

		// Images under 200 pixels on both sides give 0, which is raised to 1 so the image is
		// decoded at full size.
		options.inSampleSize = s > 0 ? s : 1;
		pages[0] = BitmapFactory.decodeResource(resources, bgId, options);

		// Page 0 is decoded here so it can size the grid, and the remaining pages come from the
		// background thread.
		new BackgroundLoadThread(this, bgId, options).start();
		
		pageWidth = pages[0].getWidth();
		pageHeight = pages[0].getHeight();

		int cols = activity.screenWidth / pageWidth;
		// With a 480-wide screen and 120-wide pages, cols is 4 and margin is (480 − 360) / 4 = 30,
		// which gives cells at x = 30, 180 and 330 before the next one wraps.
		margin = (activity.screenWidth - (pageWidth * 3))/cols;
	}

	private void loadPlistPages() {
		String[] plists = resources.getStringArray(activity.settings.getResourceId("array", "plist_name"));
		int[] counts = resources.getIntArray(activity.settings.getResourceId("array", "plist_num"));

		List loader = new ArrayList();
		Bitmap[] sheets = new Bitmap[plists.length];
		
		for (int i=0; i<plists.length; i++) {
			sheets[i] = BitmapFactory.decodeResource(resources,
					activity.settings.getResourceId("drawable", ("zz" +plists[i])));
			// Collects the items of every plist into one list, so the page numbers run through all
			// the sheets in order.
			loader.addAll( new PlistLoader(activity.getApplicationContext(), plists[i], "_1.png").load() );
		}
		pages = new Bitmap[loader.size()];
		Integer[] bounds = ((PlistItem) loader.get(0)).getBounds();

		// A sheet with a side of exactly 1024 uses its plist bounds as they are; any other sheet
		// has each bound passed through scaleToWidth.
		if (sheets[0].getWidth() == 1024 || sheets[0].getHeight() == 1024) {
			unscaled = true;
		}

		if (unscaled) {
			pages[0] = Bitmap.createBitmap(sheets[0],
					bounds[0], bounds[1], bounds[2], bounds[3]);
		} else {
			pages[0] = Bitmap.createBitmap(sheets[0],
					(int) activity.scaleToWidth(bounds[0]), (int) activity.scaleToWidth(bounds[1]),
					(int) activity.scaleToWidth(bounds[2]), (int) activity.scaleToWidth(bounds[3]));
		}

		new PlistImageLoadThread(this, loader, counts, sheets).start();

		pageWidth = (int) activity.scaleToWidth(80f);
		pageHeight = (int) activity.scaleToWidth(80f);

		// With 80-pixel pages on a 480-wide screen, rows is 480 / 80 / 2 + 1 = 4 and margin is 240
		// / 4 = 60, which gives three cells per row.
		int rows = activity.screenWidth / pageWidth / 2 + 1;
		margin = (activity.screenWidth - (activity.screenWidth / 2 )) / rows;
	}

	private void initPaints() {
		paint = new Paint();
		paint.setColor(0xff88ceff);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// A round cap with a wide stroke makes each drawPoint call in onDraw appear as a round
		// dot.
		paint.setStrokeWidth(6f);

		selectedPaint = new Paint();
		selectedPaint.set(paint);
		selectedPaint.setColor(0xffffda9f);
		selectedPaint.setStrokeWidth(8f);
	}

	/**
	 * Builds hit rectangles for one screen only, using the same steps as onDraw, and stops at the
	 * first row that would cross screenHeight.
	 */
	private void layoutRects() {
		float x = margin;
		float y = margin;
		for (int i=0; i<pages.length; i++) {
			if (i > 0) {
				x += pageWidth + margin;
				// This count is overwritten on the first onDraw, which sets it to the last screen
				// index.
				pageCount = i + 1;

				if (x + pageWidth > activity.screenWidth) {
					y += pageHeight + margin;
					x = margin;
					if (y + pageHeight > activity.screenHeight) return;
				}
			}

			hitRects.add( new Rect((int) x,
					(int) y, (int) x + pageWidth, (int) y + pageHeight) );
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = margin;
		float y = margin;

		canvas.save();
		canvas.translate(this.scrollOffset, 0f);

		int rows = 1;
		// Follows the same wrap rule as layoutRects, but when a screen fills it moves on to the
		// next screen to the right instead of stopping.
		for (int i=0; i<=this.lastIndex; i++) {
			if (i > 0) {
				x += pageWidth + margin;

				if (x + pageWidth > activity.screenWidth * rows ) {
					y += pageHeight + margin;
					if (y + pageHeight > activity.screenHeight) {
						// Only the first overflow is recorded, because every screen holds the same
						// number of cells.
						if (firstPass) {
							firstOverflowIndex = i;
							firstPass = false;
						}
						rows++;
						y = margin;
					}
					x = margin + (activity.screenWidth * (rows - 1));
				}
			}

			if (highlightIndex == i) {
				canvas.drawBitmap(pages[i], this.baseX + x, y, highlightPaint);
			} else {
				canvas.drawBitmap(pages[i], this.baseX + x, y, null);
			}
		}
		// Here rows counts screens, so pageCount ends up as the index of the last screen.
		pageCount = rows-1;

		// Each frame moves the offset scaleToWidth(20) closer to 0 and calls invalidate again,
		// which animates the snap until it reaches 0.
		if (scrollDirection == 1) {
			scrollOffset -= activity.scaleToWidth(20f);
			if (scrollOffset < 0) {
				scrollOffset = 0f;
				scrollDirection = 0;
			}
			invalidate();
		} else if (scrollDirection == 2) {
			scrollOffset += activity.scaleToWidth(20f);
			if (scrollOffset > 0) {
				scrollOffset = 0f;
				scrollDirection = 0;
			}
			invalidate();
		}
		canvas.restore();

		// Centers the screen dots: with a 480-wide screen, 3 screens and a step of 40, the start
		// is 240 − 1.5 × 40 + 20 = 200, so the dots fall at 200, 240 and 280.
		float pageNumX = activity.screenWidth/2 -
				((pageCount + 1)/2f)*activity.scaleToWidth(40f) + activity.scaleToWidth(20f);
		for (int i=0; i<pageCount + 1; i++) {
			if (selectedIndex == i) {
				canvas.drawPoint(i * activity.scaleToWidth(40f) + pageNumX,
						activity.screenHeight - activity.scaleToWidth(40f), this.selectedPaint);
			} else {
				canvas.drawPoint(i * activity.scaleToWidth(40f) + pageNumX,
						activity.screenHeight - activity.scaleToWidth(40f), this.paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = x;
			// -1 until the press lands in a cell
			pressedIndex = -1;

			for (int i = 0; i < hitRects.size(); i++) {
				Rect r = (Rect) hitRects.get(i);
				if (r.contains((int) x, (int) y)) {
					pressedIndex = i;
					highlightIndex = this.pageIndex(i);
					invalidate();
					break;
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			highlightIndex = 999;

			// A drag past half the screen changes screens. For example, a drag to −300 on a
			// 480-wide screen moves to the next screen and sets the offset to 180, so the content
			// stays under the finger and then animates to 0.
			if (-scrollOffset >= activity.screenWidth/2 && selectedIndex < pageCount) {
				selectedIndex++;
				scrollOffset += activity.screenWidth;
			} else if (scrollOffset >= activity.screenWidth/2 && selectedIndex > 0) {
				selectedIndex--;
				scrollOffset -= activity.screenWidth;
			}

			// baseX shifts the drawing so the selected screen sits at x = 0.
			this.baseX = -this.selectedIndex * activity.screenWidth;
			
			for (int i = 0; i < hitRects.size(); i++) {
				Rect r = (Rect) hitRects.get(i);
				if (r.contains((int) x, (int) y)) {
					// Selects only when the finger is released in the same rect it was pressed in,
					// without a drag that scrolls. The bounds check drops empty cells on the last
					// screen.
					if (pressedIndex == i && Math.abs(x - touchDownX) <= this.pageWidth / 4) {
						chosenIndex = this.pageIndex(i);
						if (chosenIndex < pages.length) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("type", activity.mode);
							bundle.putInt("bitmapNum", chosenIndex);
							intent.putExtras(bundle);
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
						}
					}
					break;
				}
			}

			// Starts the snap animation that onDraw runs until the offset is back to 0.
			if (scrollOffset > 0) scrollDirection = 1;
			else if (scrollOffset < 0) scrollDirection = 2;

			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// pressedIndex is checked first, so a press that began outside every cell never
			// indexes hitRects with −1.
			if (pressedIndex < 0 || !((Rect) hitRects.get(this.pressedIndex)).contains((int) x, (int) y)) {
				this.highlightIndex = 999;
			}

			float diff = x - touchDownX;
			// Drags of no more than a quarter page width do not scroll, and the tap test on
			// release uses the same limit.
			if (Math.abs(diff) > this.pageWidth / 4 ) {
				this.scrollOffset = diff;
			}

			invalidate();
			break;
		}
		// Returning true claims the whole gesture, so the MOVE and UP events keep coming to this
		// view.
		return true;
	}
}
