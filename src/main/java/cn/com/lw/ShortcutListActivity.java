/*
 * Builds and shows a six-row shortcut list: five configurable slots, then one row that offers to
 * restore the defaults. Each slot reads a package name from the shared preferences under
 * packageName0 to packageName4. A set slot shows that app's scaled icon and label. An empty slot
 * shows a built-in icon and label. A package that cannot be found shows the system default icon
 * and a not-installed message. Tapping a slot passes its index to a ShortcutDialog, and tapping
 * the last row opens a confirmation dialog whose button listeners are built with this activity.
 */
package cn.com.lw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppSettings;
import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.ListViewBinder;
import unnamed.ShortcutDialog;

public class ShortcutListActivity extends Activity implements AdapterView.OnItemClickListener {
	/*
	 * current screen resolution
	 */
	int screenWidth;
	int screenHeight;

	public AppSettings settings;

	public ArrayList items;
	public SimpleAdapter adapter;

	/**
	 * Map keys for the icon, label and arrow columns of each row; initList also looks up the item
	 * layout's view ids by these same strings.
	 */
	String[] itemKeys;
	Integer[] defaultIcons = new Integer[5];

	/**
	 * Comma-separated default labels, one per slot, in the same order as defaultIcons.
	 */
	String itemLabels = "相机,浏览器,短信,联系人,拨号";

	ShortcutDialog shortcutDialog;
	AlertDialog alertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen size must be read before initList, because loading the items calls scaleIcon, and
		// scaleIcon calls toPx, which scales against screenWidth.
		Display display = this.getWindowManager().getDefaultDisplay(); 
	    screenWidth = display.getWidth();
	    screenHeight = display.getHeight();

		settings = new AppSettings(this);

		this.setTitle("设置快捷方式");
		this.setContentView(settings.getResourceId("layout", "shortcut"));

		this.initList();

		shortcutDialog = new ShortcutDialog(this, this);
	}

	/**
	 * Resizes an app icon to toPx(72) pixels wide using one factor for both sides. On a
	 * 720-pixel-wide screen a 96-pixel icon gets 108 / 96 = 1.125.
	 */
	public Bitmap scaleIcon (Drawable d) {
		Bitmap b = settings.toBitmap(d);
		float scale = this.toPx(72f) / b.getWidth();

		if (scale != 1f) b = settings.scaleBitmap(b, scale);

		return b;
	}

	private void initList() {
		ListView listView = (ListView) this.findViewById(settings.getResourceId("id", "listView"));
		listView.setOnItemClickListener(this);

		// The adapter binds itemKeys[i] to the view looked up under the same name, so this order
		// sets which column each value lands in.
		itemKeys = new String[3];
		itemKeys[0] = "ItemImage";
		itemKeys[1] = "ItemText";
		itemKeys[2] = "ItemImageRight";

		defaultIcons = new Integer[5];
		defaultIcons[0] = settings.getResourceId("drawable", "camera");
		defaultIcons[1] = settings.getResourceId("drawable", "browser");
		defaultIcons[2] = settings.getResourceId("drawable", "messages");
		defaultIcons[3] = settings.getResourceId("drawable", "contacts");
		defaultIcons[4] = settings.getResourceId("drawable", "phone");

		items = new ArrayList();
		this.loadItems();

		// idKeys[i] receives the value stored under itemKeys[i], so both arrays must keep the same
		// length and order.
		int [] idKeys = new int [3];
		idKeys[0] = settings.getResourceId("id", itemKeys[0]);
		idKeys[1] = settings.getResourceId("id", itemKeys[1]);
		idKeys[2] = settings.getResourceId("id", itemKeys[2]);

		adapter = new SimpleAdapter(this, items,
				settings.getResourceId("layout", "shortcut_item"), itemKeys, idKeys);

		listView.setAdapter(adapter);
		// SimpleAdapter's built-in image binding takes resource ids or strings, so the Bitmap
		// icons put into the maps by scaleIcon are handed to this ListViewBinder.
		adapter.setViewBinder(new ListViewBinder(this));
	}

	/**
	 * Appends six row maps to items, one per slot plus the reset row; initList creates the empty
	 * list just before calling this.
	 */
	public void loadItems() {
		String[] packageNames = new String[5];
		for (int i=0; i<packageNames.length; i++) {
			// A missing key gives the empty string, which the loop below treats as an unset slot.
			packageNames[i] = settings.preferences.getString("packageName"+i, "");
		}
		String[] labels = itemLabels.split(",");

		// Index 5 is the reset row, which carries only a label, with no icon and no arrow.
		for (int i=0; i<6; i++) {
			Map item = new HashMap();

			if (i < 5) {
				String packageName = packageNames[i];
				if (!packageName.equals("")) {
					try {
						ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(packageName, 0);
						item.put(itemKeys[0], this.scaleIcon(appInfo.loadIcon(this.getPackageManager())));
						item.put(itemKeys[1], appInfo.loadLabel(this.getPackageManager()).toString());
					} catch (PackageManager.NameNotFoundException e) {
						item.put(itemKeys[0], android.R.drawable.sym_def_app_icon);
						item.put(itemKeys[1], "此应用不存在");
						e.printStackTrace();
					}
				} else {
					item.put(itemKeys[0], defaultIcons[i]);
					item.put(itemKeys[1], labels[i]);
				}
				// Only the five slot rows get the right-arrow drawable.
				item.put(itemKeys[2], settings.getResourceId("drawable", "right"));
			} else {
				item.put(itemKeys[1], "点击此处还原为默认设置");
			}

			items.add(item);
		}
	}

	/**
	 * Uses 480 pixels of width as the reference: on a 480-wide screen the value is unchanged, and
	 * on a 1080-wide screen 20 becomes 1080 × 20 / 480 = 45.
	 */
	float toPx (float dp) {
		return (float) (screenWidth * dp / 480d);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Rows 0 to 4 match slots 0 to 4; the dialog is told which slot it is editing before it is
		// shown.
		if (position < 5) {
			// The isShowing checks stop a second tap from opening another copy of a dialog that is
			// already open.
			if ((shortcutDialog == null) || (!shortcutDialog.isShowing())) {
				shortcutDialog.slot = position;
				shortcutDialog.show();
			}
		} else if (position == 5) {
			if ((alertDialog == null) || (!alertDialog.isShowing())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("确认需要还原为默认设置?");
				builder.setPositiveButton("确定", new ConfirmClickListener(this))
					   .setNegativeButton("取消", new CancelClickListener(this));
				alertDialog = builder.create();
				alertDialog.show();
			}
		}
	}
}
