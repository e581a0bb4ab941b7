/*
 * Checks the shortcut list screen. It has five shortcut slots followed by a reset row, for six
 * rows in all. Each row map holds an "ItemText" label and an "ItemImage" that is a drawable
 * resource ID for a default and a Bitmap for an installed app. Picking an app from a slot's dialog
 * stores its package and class under that slot's index and refreshes the row. The reset row asks
 * for confirmation before clearing the stored slots. The apps come from Phone.installApp, and
 * native graphics mode is on so that icon pixels can be read.
 */
package cn.com.lw;

import static cn.com.lw.Phone.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ShortcutDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutListTest {
	ShortcutListActivity activity;

	ShortcutListActivity open() {
		activity = Robolectric.buildActivity(ShortcutListActivity.class).setup().get();
		return activity;
	}

	/**
	 * Reads one column of a row straight from the activity's backing list, not from the views.
	 */
	Object row(int position, String column) {
		return ((Map) activity.items.get(position)).get(column);
	}

	void tap(ListView list, int position) {
		// No row view is passed; the listener receives the position, and the id is given the same
		// value.
		list.performItemClick(null, position, position);
		idle();
	}

	/** Opens the app list for a slot and picks the app with that label. */
	Map pick(int slot, String label) {
		tap((ListView) activity.findViewById(R.id.listView), slot);
		// Tapping a slot opens a ShortcutDialog that lists launchable apps with the same
		// "ItemText" column.
		ShortcutDialog dialog = (ShortcutDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView apps = (ListView) dialog.findViewById(R.id.listView);
		int app = 0;
		// Scans the rows in order until the label matches, so the label must be listed or getItem
		// runs past the end.
		while (!((Map) apps.getAdapter().getItem(app)).get("ItemText").equals(label))
			app++;
		Map item = (Map) apps.getAdapter().getItem(app);
		tap(apps, app);
		assertFalse(dialog.isShowing());
		return item;
	}

	@Test
	public void slotsShowTheirDefaultsOrThePickedApp() {
		installApp("com.example.camera", "Camera+", Color.MAGENTA);
		// Slot 1 points at a package that is not installed, so its row shows the missing-app text
		// in place of its default.
		prefs().edit().putString("packageName1", "com.example.gone").commit();
		open();
		// Five slots plus the reset row at position 5.
		assertEquals(6, activity.items.size());
		String[] labels = { "相机", "此应用不存在", "短信", "联系人", "拨号", "点击此处还原为默认设置" };
		for (int i = 0; i < 6; i++)
			assertEquals(labels[i], row(i, "ItemText"));
		// An untouched slot keeps its default, a resource ID rather than a Bitmap.
		assertEquals(R.drawable.camera, row(0, "ItemImage"));

		pick(0, "Camera+");
		assertEquals("com.example.camera", prefs().getString("packageName0", ""));
		assertEquals("com.example.camera.Main", prefs().getString("className0", ""));
		assertEquals("Camera+", row(0, "ItemText"));
		// A picked app's image is a Bitmap drawn from its icon, so a pixel near the corner has the
		// icon's solid colour.
		assertEquals(Color.MAGENTA, ((Bitmap) row(0, "ItemImage")).getPixel(1, 1));
	}

	@Test
	public void appsWithTheDefaultAdaptiveIconAreListedAndPicked() {
		installApp("com.example.plain", "Plain");
		open();
		Bitmap icon = (Bitmap) pick(2, "Plain").get("ItemImage");
		// An app with no icon of its own still gets a 72-pixel-wide Bitmap from the phone's
		// default icon, and the slot shows the same pixels as the dialog.
		assertEquals(72, icon.getWidth());
		assertEquals("com.example.plain", prefs().getString("packageName2", ""));
		assertEquals("Plain", row(2, "ItemText"));
		assertTrue(icon.sameAs((Bitmap) row(2, "ItemImage")));
	}

	@Test
	public void resetRowRestoresTheDefaultsOnlyWhenConfirmed() {
		installApp("com.example.camera", "Camera+", Color.MAGENTA);
		prefs().edit().putString("packageName0", "com.example.camera")
				.putString("className0", "com.example.camera.Main").commit();
		ListView list = (ListView) open().findViewById(R.id.listView);
		tap(list, 5);
		// Declining keeps slot 0 on the picked app.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Camera+", row(0, "ItemText"));
		tap(list, 5);
		// Confirming removes the stored package and class and restores the default label, while
		// keeping all six rows.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs().contains("packageName0"));
		assertFalse(prefs().contains("className0"));
		assertEquals("相机", row(0, "ItemText"));
		assertEquals(6, activity.items.size());
	}
}
