package unnamed;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads assets/<plistName>.plist, a frames plist in format 2: under "frames", a dict per frame
 * name with frame "{{x,y},{w,h}}" and offset "{x,y}". Only frames whose name contains the filter
 * are kept, in the file's order.
 */
public class PlistLoader {
    final Context context;
    final String plistName;
    final String filter;

    public PlistLoader(Context context, String plistName, String filter) {
        this.context = context;
        this.plistName = plistName;
        this.filter = filter;
    }

    public List load() {
        List items = new ArrayList();
        try {
            InputStream in = context.getAssets().open(plistName + ".plist");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // depth counts open dicts: 1 the root, 2 "frames", 3 one frame
            int depth = 0;
            boolean inFrames = false;
            String key = null, name = null;
            Integer[] bounds = null, offsets = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("dict")) {
                        depth++;
                        if (depth == 2)
                            inFrames = "frames".equals(key);
                        else if (depth == 3)
                            name = key;
                    } else if (tag.equals("key")) {
                        key = parser.nextText();
                    } else if (tag.equals("string") && depth == 3 && inFrames) {
                        if (key.equals("frame"))
                            bounds = numbers(parser.nextText());
                        else if (key.equals("offset"))
                            offsets = numbers(parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("dict")) {
                    if (depth == 3 && inFrames && name.contains(filter))
                        items.add(new PlistItem(name, bounds, offsets));
                    depth--;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    // "{{1,2},{3,4}}" gives {1, 2, 3, 4}
    private static Integer[] numbers(String text) {
        String[] parts = text.replaceAll("[{} ]", "").split(",");
        Integer[] values = new Integer[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.valueOf(parts[i]);
        }
        return values;
    }
}
