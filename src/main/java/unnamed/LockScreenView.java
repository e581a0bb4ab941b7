/*
 * Draws the lock screen: a wallpaper, clock, date, battery and operator text, five optional
 * shortcut icons, and an animated ring of twelve sprite copies around a body sprite. The
 * constructor does all loading up front from activity.settings.preferences. It picks and scales
 * the wallpaper, builds the date and time formats and paints, and registers a BatteryReceiver that
 * fills batteryText. It also cuts animation frames out of a sprite sheet using plist entries, and
 * lays out the icons and bounding rectangles around a centre two thirds down the screen.
 * AnimationThread writes fade, outerIndex and innerIndex and posts redraws, and onDraw turns those
 * into the frame choice, ring angle and per-copy alpha.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;

import cn.com.lw.LockScreenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LockScreenView extends View {
    /**
     * Read by AnimationThread.fadeStep: while either flag is true, fade climbs toward its maximum,
     * and fadeIn is cleared once that maximum is reached.
     */
    public boolean touchDown;
    public boolean fadeIn;
    /**
     * Unbounded frame counters advanced by AnimationThread; onDraw maps them onto frame keys with
     * a modulo.
     */
    int outerIndex, innerIndex;
    /**
     * Alpha lag between ring copies: copy i is drawn at fade minus fadeStep times i, so the copies
     * brighten one after another. AnimationThread derives its fade ceiling from this value when it
     * is constructed.
     */
    int fadeStep = 15;
    int fade;
    /**
     * Grows by 0.05 degrees for each ring copy drawn, so 0.6 per onDraw, and is never reset, which
     * slowly turns the ring.
     */
    float rotation;
    String batteryText;
    public int screenWidth, screenHeight;
    /**
     * Number of animation frames per step of innerIndex and outerIndex, parsed from string
     * preferences with default "5".
     */
    int innerSpeed, outerSpeed;
    /**
     * Holds the raw SIM operator code unless it matches one of the codes that the constructor maps
     * to a display name.
     */
    String operatorName;
    public String dateFormatType;
    final LockScreenActivity activity;
    Handler refreshHandler = new RefreshHandler(this);
    public BroadcastReceiver batteryReceiver;
    private Display display;
    private Bitmap wallpaper;
    private SimpleDateFormat dateFormat, timeFormat;
    public Paint datePaint, timePaint;
    /**
     * Keyed by the frame number parsed from each plist item name. ringBitmaps and frameBitmaps
     * receive the same fragments, and frameOffsets holds each frame's Integer[] offset in 480-wide
     * units.
     */
    Map ringBitmaps, frameBitmaps, frameOffsets;
    public Bitmap bodyBitmap, ringBitmap;
    public float centerX, centerY, bodyX, bodyY, ringOriginX, ringOriginY;
    public Rect centerBounds, ringBounds;
    public Paint ringPaint;
    public boolean shortcutEnabled;
    public Bitmap cameraIcon, browserIcon, messagesIcon, contactsIcon, phoneIcon;
    public float contactsX, contactsY, messagesX, messagesY, phoneX, phoneY,
            cameraX, cameraY, browserX, browserY;
    public Rect contactsBounds, messagesBounds, browserBounds, phoneBounds, cameraBounds;
    public Paint contactsPaint, messagesPaint, browserPaint, phonePaint, cameraPaint;

    public LockScreenView(LockScreenActivity activity, Context context) {
        super(context);
        this.activity = activity;
        display = activity.getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        // backType selects the wallpaper: 0 a bundled background, 1 the system wallpaper, 2 an
        // image picked by URI; only these three values assign wallpaper.
        switch (activity.settings.preferences.getInt(
                activity.getString(activity.settings.getResourceId("string", "backType")), 0)) {
            case 0:
                int i = activity.settings.preferences.getInt(
                        activity.getString(activity.settings.getResourceId("string", "backGroundNum"))
                        , 0);
                // Adds the saved index to the id of bg_00, so the bundled backgrounds' resource
                // ids must run consecutively from it.
                Bitmap bg = BitmapFactory.decodeResource(getResources(),
                        i + activity.settings.getResourceId("drawable", "bg_00"));
                // The bundled image is stretched to exactly the screen size, ignoring its aspect
                // ratio: a 480x800 image on a 320x480 screen gets scaleX 0.667 and scaleY 0.6.
                float scaleX = (float) screenWidth / bg.getWidth();
                float scaleY = (float) screenHeight / bg.getHeight();
                if (scaleX != 1.0F || scaleY != 1.0F) {
                    Matrix matrix = new Matrix();
                    matrix.setScale(scaleX, scaleY);
                    wallpaper = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix,
                            true);
                } else {
                    wallpaper = bg;
                }
                break;
            case 1:
                wallpaper = ((BitmapDrawable) activity.getWallpaper()).getBitmap();
                break;
            case 2:
                try {
                    String uriStr = activity.settings.preferences.getString(
                            activity.getString(activity.settings.getResourceId("string", "imageUri"))
                            , "");
                    InputStream in = activity.contentResolver.openInputStream(Uri.parse(uriStr));
                    Bitmap bg2 = BitmapFactory.decodeStream(in);
                    in.close();
                    // A picked image keeps its aspect ratio and is fitted to the screen height, so
                    // it may be wider than the screen, and onDraw centres it horizontally. For
                    // example, a 1200-tall image on an 800-tall screen gives ratio 0.667, so a
                    // 900-wide image becomes 600 wide.
                    float ratio = (float) screenHeight / bg2.getHeight();
                    if (ratio != 1.0F) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(ratio, ratio);
                        wallpaper = Bitmap.createBitmap(bg2, 0, 0, bg2.getWidth(), bg2.getHeight(),
                                matrix, true);
                    } else {
                        wallpaper = bg2;
                    }
                } catch (IOException | SecurityException e) {
                    // A picked image that is gone or no longer readable falls back to the system
                    // wallpaper.
                    e.printStackTrace();
                    wallpaper = ((BitmapDrawable) activity.getWallpaper()).getBitmap();
                } catch (OutOfMemoryError oomError) {
                    activity.settings.makeToast("图片太大，加载失败。请选择较小的图片").show();
                    wallpaper = ((BitmapDrawable) activity.getWallpaper()).getBitmap();
                }
                break;
        }
        dateFormatType = activity.settings.preferences.getString(activity.getString(
                activity.settings.getResourceId("string", "datetimeFormat")), "0");
        String dateFormatPattern = null, timeFormatPattern = null;
        // Type "0" gives a 24-hour clock, and "1" a 12-hour clock with an AM/PM marker in the date
        // line; only these two set the patterns used below.
        switch (Integer.valueOf(dateFormatType)) {
            case 0:
                dateFormatPattern = "MM月dd日 E";
                timeFormatPattern = "HH:mm";
                break;
            case 1:
                dateFormatPattern = "MM月dd日 E a";
                timeFormatPattern = "hh:mm";
                break;
            default:
                break;
        }
        dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.SIMPLIFIED_CHINESE);
        timeFormat = new SimpleDateFormat(timeFormatPattern, Locale.SIMPLIFIED_CHINESE);
        datePaint = new Paint();
        // Text sizes are in 480-wide units: on a 720-wide screen the date size 28 becomes 42 and
        // the time size 84 becomes 126.
        datePaint.setTextSize(scaleToScreen(28));
        int color = activity.settings.preferences.getInt(activity.getString(
                activity.settings.getResourceId("string", "paint_color")), Color.WHITE);
        datePaint.setColor(color);
        datePaint.setTypeface(Typeface.SERIF);
        // Copying datePaint gives the time the same colour and serif face before its own size and
        // optional font are set.
        timePaint = new Paint(datePaint);
        timePaint.setTextSize(scaleToScreen(84));
        String ttf = activity.settings.preferences.getString(
                activity.getString(activity.settings.getResourceId("string", "ttf")), "0");
        // A ttf value other than "0" names an asset font file fonts/<ttf>.ttf, which is applied to
        // the time text only.
        if (!ttf.equals("0")) {
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/".concat(ttf).concat(".ttf"));
            timePaint.setTypeface(typeFace);
        }
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        operatorName = telephonyManager.getSimOperator();
        if (operatorName != null) {
            // Only these exact codes are replaced with display names; any other code, including an
            // empty one, is drawn as it stands.
            if (operatorName.equals("46000") || operatorName.equals("46002") || operatorName.equals("46007")) {
                operatorName = "中国移动";
            } else if (operatorName.equals("46001")) {
                operatorName = "中国联通";
            } else if (operatorName.equals("46003")) {
                operatorName = "中国电信";
            }
        }
        batteryReceiver = new BatteryReceiver(this, activity);
        // The receiver is registered on the activity, so it must be unregistered there.
        activity.registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // bitmapNum is zero-based, so adding 1 and padding to two digits builds the frame-name
        // prefix: saved 0 gives "01" and saved 9 gives "10".
        int current = activity.settings.preferences.getInt(activity.getString(
                activity.settings.getResourceId("string", "bitmapNum")), 0) + 1;
        String currentStr;
        if (current < 10) {
            currentStr = "0" + current;
        } else {
            currentStr = String.valueOf(current);
        }
        int plistIndex = 0;
        int[] bitmapNums = getResources().getIntArray(
                activity.settings.getResourceId("array", "plist_num"));
        // plistIndex ends one past the last threshold in plist_num that current exceeds: with
        // thresholds {10, 20}, current 5 gives 0, 15 gives 1 and 25 gives 2. It selects both the
        // zzbody sheet and the body plist.
        for (int i = 0; i < bitmapNums.length; i++) {
            if (current > bitmapNums[i]) {
                plistIndex = i + 1;
            }
        }
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                activity.settings.getResourceId("drawable", "zzbody" + plistIndex));
        int width = bmp.getWidth(), height = bmp.getHeight();
        // a 1024-pixel sheet already matches the plist coordinates, so frames are cut unscaled
        boolean unscaled = false;
        if (width == 1024 || height == 1024) {
            unscaled = true;
        }
        List list = new PlistLoader(activity.getApplicationContext(), "body" + plistIndex,
                "body_" + currentStr).load();
        ringBitmaps = new HashMap();
        frameBitmaps = new HashMap();
        frameOffsets = new HashMap();
        for (int i = 0; i < list.size(); i++) {
            PlistItem item = (PlistItem) list.get(i);
            Integer[] bounds = item.getBounds();
            Integer[] offsets = item.getOffsets();
            // An item named body_<currentStr>_<n>.png yields key n, so names must follow this
            // pattern for the integer parse to succeed. onDraw expects the keys to run from 1 to
            // the map size.
            int key = Integer.valueOf(item.getName().replace(".png", "")
                    .replace("body_" + currentStr + "_", ""));
            Bitmap fragment;
            if (unscaled) {
                fragment = Bitmap.createBitmap(bmp,
                        bounds[0], bounds[1], bounds[2], bounds[3]);
            } else {
                // For other sheet sizes the plist rectangle is scaled by screen width over 480, so
                // on a 720-wide screen a rectangle at x 100 is cut at x 150; the scaled rectangle
                // must stay inside the sheet.
                fragment = Bitmap.createBitmap(bmp,
                        (int) scaleToScreen(bounds[0]),
                        (int) scaleToScreen(bounds[1]),
                        (int) scaleToScreen(bounds[2]),
                        (int) scaleToScreen(bounds[3]));
            }
            ringBitmaps.put(key, fragment);
            frameBitmaps.put(key, fragment);
            frameOffsets.put(key, offsets);
        }
        // Frame 1 is only the starting choice, because onDraw picks both bitmaps again on every
        // draw.
        bodyBitmap = (Bitmap) frameBitmaps.get(1);
        ringBitmap = (Bitmap) ringBitmaps.get(1);
        centerX = screenWidth / 2;
        // Integer division happens before the float store, so an 800-pixel height gives centerY
        // 533.
        centerY = screenHeight * 2 / 3;
        // An 80-unit square centred on the ring's centre point.
        centerBounds = new Rect((int) (centerX - scaleToScreen(80) / 2),
                (int) (centerY - scaleToScreen(80) / 2),
                (int) (centerX + scaleToScreen(80) / 2),
                (int) (centerY + scaleToScreen(80) / 2));
        bodyX = centerX;
        bodyY = centerY;
        ringPaint = new Paint();
        ringPaint.setAlpha(0);
        // ringBounds is a 400-unit square centred on the same point as centerBounds; the ring
        // drawn in onDraw has a radius of 190 units.
        ringOriginX = screenWidth / 2 - scaleToScreen(200);
        ringOriginY = screenHeight * 2 / 3 - scaleToScreen(200);
        ringBounds = new Rect((int) ringOriginX, (int) ringOriginY,
                (int) (ringOriginX + scaleToScreen(400)), (int) (ringOriginY + scaleToScreen(400)));
        shortcutEnabled = activity.settings.preferences.getBoolean(
                activity.getString(activity.settings.getResourceId("string", "shortcut")), false);
        // Preference keys packageName0 to packageName4 map in order to camera, browser, messages,
        // contacts and phone, and an empty value means the bundled icon.
        for (int i = 0; i < 5; i++) {
            String packageName = activity.settings.preferences.getString("packageName" + i, "");
            switch (i) {
                case 0:
                    cameraIcon = loadIcon(packageName, "camera");
                    break;
                case 1:
                    browserIcon = loadIcon(packageName, "browser");
                    break;
                case 2:
                    messagesIcon = loadIcon(packageName, "messages");
                    break;
                case 3:
                    contactsIcon = loadIcon(packageName, "contacts");
                    break;
                case 4:
                    phoneIcon = loadIcon(packageName, "phone");
                    break;
            }
        }
        // The layout uses contactsIcon's size for every icon, so each icon is centred on an offset
        // from the centre. Contacts sits 100 units left, messages 100 right and phone 100 below,
        // while browser and camera sit 100 above and 80 to the right or left.
        float deltaX = screenWidth / 2 - contactsIcon.getWidth() / 2;
        float deltaY = screenHeight * 2 / 3 - contactsIcon.getHeight() / 2;
        contactsX = deltaX - scaleToScreen(100);
        contactsY = deltaY;
        messagesX = deltaX + scaleToScreen(100);
        messagesY = deltaY;
        phoneX = deltaX;
        phoneY = deltaY + scaleToScreen(100);
        browserX = deltaX + scaleToScreen(80);
        browserY = deltaY - scaleToScreen(100);
        cameraX = deltaX - scaleToScreen(80);
        cameraY = deltaY - scaleToScreen(100);
        contactsBounds = new Rect((int) contactsX, (int) contactsY,
                (int) contactsX + contactsIcon.getWidth(),
                (int) contactsY + contactsIcon.getHeight());
        messagesBounds = new Rect((int) messagesX, (int) messagesY,
                (int) messagesX + contactsIcon.getWidth(),
                (int) messagesY + contactsIcon.getHeight());
        phoneBounds = new Rect((int) phoneX, (int) phoneY,
                (int) phoneX + contactsIcon.getWidth(),
                (int) phoneY + contactsIcon.getHeight());
        browserBounds = new Rect((int) browserX, (int) browserY,
                (int) browserX + contactsIcon.getWidth(),
                (int) browserY + contactsIcon.getHeight());
        cameraBounds = new Rect((int) cameraX, (int) cameraY,
                (int) cameraX + contactsIcon.getWidth(),
                (int) cameraY + contactsIcon.getHeight());
        contactsPaint = new Paint();
        messagesPaint = new Paint();
        browserPaint = new Paint();
        phonePaint = new Paint();
        cameraPaint = new Paint();
        // Alpha 180 of 255 draws the shortcut icons partly transparent.
        contactsPaint.setAlpha(180);
        messagesPaint.setAlpha(180);
        browserPaint.setAlpha(180);
        phonePaint.setAlpha(180);
        cameraPaint.setAlpha(180);
        // Speeds are stored as strings, so the preference must hold a number for this parse to
        // succeed.
        innerSpeed = Integer.valueOf(activity.settings.preferences.getString(
                activity.getString(activity.settings.getResourceId("string", "innerSpeed"))
                , "5"));
        outerSpeed = Integer.valueOf(activity.settings.preferences.getString(
                activity.getString(activity.settings.getResourceId("string", "outerSpeed")), "5"));
    }

    /**
     * Converts the drawable through settings.toBitmap and rescales it with settings.scaleBitmap so
     * its width becomes 72 units; a 48-pixel icon on a 480-wide screen gets factor 1.5.
     */
    private Bitmap scaleIcon(Drawable d) {
        Bitmap bmp = activity.settings.toBitmap(d);
        float scale = scaleToScreen(72) / bmp.getWidth();
        if (scale != 1.0F) {
            bmp = activity.settings.scaleBitmap(bmp, scale);
        }
        return bmp;
    }

    /**
     * An empty package name loads the bundled drawable named bitmapName without rescaling, and
     * otherwise the installed app's icon is loaded and scaled. An unknown package, or a bundled
     * decode that returns null, falls back to the scaled default activity icon.
     */
    private Bitmap loadIcon(String packageName, String bitmapName) {
        Bitmap bmp = null;
        if (!packageName.equals("")) {
            try {
                bmp = scaleIcon(activity.getPackageManager().getApplicationInfo(packageName, 0)
                        .loadIcon(activity.getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            bmp = BitmapFactory.decodeResource(getResources(),
                    activity.settings.getResourceId("drawable", bitmapName));
        }
        if (bmp == null) {
            bmp = scaleIcon(activity.getPackageManager().getDefaultActivityIcon());
        }
        return bmp;
    }


    // sizes are designed for a 480-pixel-wide screen
    public float scaleToScreen(float original) {
        // For example, on a 720-wide screen 100 becomes 150.
        return (float) (screenWidth * original / 480.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A wallpaper wider than the screen is shifted left by half the excess, so a 600-wide
        // image on a 480-wide screen is drawn at x -60; a narrower one is shifted right.
        canvas.drawBitmap(wallpaper, -(float) ((wallpaper.getWidth() - screenWidth) / 2.0), 0, null);
        canvas.drawText(timeFormat.format(new Date()),
                scaleToScreen(20), scaleToScreen(160), timePaint);
        canvas.drawText(dateFormat.format(new Date()),
                scaleToScreen(20), scaleToScreen(220), datePaint);
        canvas.drawText(batteryText, scaleToScreen(20), scaleToScreen(260), datePaint);
        canvas.drawText(operatorName, scaleToScreen(340), scaleToScreen(60), datePaint);
        if (shortcutEnabled) {
            canvas.drawBitmap(contactsIcon, contactsX, contactsY, contactsPaint);
            canvas.drawBitmap(messagesIcon, messagesX, messagesY, messagesPaint);
            canvas.drawBitmap(browserIcon, browserX, browserY, browserPaint);
            canvas.drawBitmap(phoneIcon, phoneX, phoneY, phonePaint);
            canvas.drawBitmap(cameraIcon, cameraX, cameraY, cameraPaint);
        }
        // The counter maps onto keys 1 to size, so with 12 frames outerIndex 25 gives key 2.
        // frameBitmaps is indexed with ringBitmaps' size because both maps hold the same keys.
        int index1 = outerIndex % ringBitmaps.size() + 1;
        ringBitmap = (Bitmap) ringBitmaps.get(index1);
        float ox = scaleToScreen(((Integer[]) frameOffsets.get(index1))[0]);
        float oy = scaleToScreen(((Integer[]) frameOffsets.get(index1))[1]);
        int index2 = innerIndex % ringBitmaps.size() + 1;
        bodyBitmap = (Bitmap) frameBitmaps.get(index2);
        float bx = scaleToScreen(((Integer[]) frameOffsets.get(index2))[0]);
        float by = scaleToScreen(((Integer[]) frameOffsets.get(index2))[1]);
        // Twelve copies of the ring frame sit 30 degrees apart on a circle of 190 units around the
        // centre.
        for (int i = 1; i <= 12; i++) {
            rotation = rotation + 0.05F;
            float degrees = 180 + i * 30 - rotation;
            double radian = degrees * Math.PI / 180;
            float x = (float) (scaleToScreen(190) * Math.sin(radian));
            float y = (float) (scaleToScreen(190) * Math.cos(radian));
            // With fadeStep 15 and fade 100, copy 1 gets 85, copy 6 gets 10 and copy 7 would get
            // -5, which is clamped to 0. The ring therefore lights up copy by copy as fade rises.
            int opa = fade - fadeStep * i;
            if (opa >= 0 && opa <= 255) {
                ringPaint.setAlpha(opa);
            } else if (opa > 255) {
                ringPaint.setAlpha(255);
            } else if (opa < 0) {
                ringPaint.setAlpha(0);
            }
            // The x offset is added and the y offset subtracted, so plist offsets count upward.
            canvas.drawBitmap(ringBitmap, x + centerX - ringBitmap.getWidth() / 2.0F + ox,
                    y + centerY - ringBitmap.getHeight() / 2.0F - oy, ringPaint);
        }
        // Drawn after the ring so the body sits on top, with a null paint and therefore full
        // opacity.
        canvas.drawBitmap(bodyBitmap, bodyX - bodyBitmap.getWidth() / 2.0F + bx,
                bodyY - bodyBitmap.getHeight() / 2.0F - by, null);
    }
}
