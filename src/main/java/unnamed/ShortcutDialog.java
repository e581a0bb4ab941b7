package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.lw.ShortcutListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the launchable apps. A tap stores the app for the current slot and reloads the
 * activity's list.
 */
public class ShortcutDialog extends Dialog implements AdapterView.OnItemClickListener {
	final ShortcutListActivity activity;
	List apps;
	public int slot;

	public ShortcutDialog(Context context, ShortcutListActivity activity) {
		super(context);
		this.activity = activity;
		setTitle("选择应用");
		setContentView(activity.settings.getResourceId("layout", "shortcut"));

		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		apps = packageManager.queryIntentActivities(intent, 0);

		ArrayList items = new ArrayList();
		for (int i = 0; i < apps.size(); i++) {
			ResolveInfo info = (ResolveInfo) apps.get(i);
			Map item = new HashMap();
			item.put("ItemImage", activity.scaleIcon(info.loadIcon(packageManager)));
			item.put("ItemText", info.loadLabel(packageManager).toString());
			items.add(item);
		}
		String[] keys = { "ItemImage", "ItemText" };
		int[] ids = { activity.settings.getResourceId("id", "ItemImage"),
				activity.settings.getResourceId("id", "ItemText") };
		SimpleAdapter adapter = new SimpleAdapter(context, items,
				activity.settings.getResourceId("layout", "shortcut_item"), keys, ids);
		adapter.setViewBinder(new ListViewBinder(activity));

		ListView listView = (ListView) findViewById(activity.settings.getResourceId("id", "listView"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ActivityInfo info = ((ResolveInfo) apps.get(position)).activityInfo;
		activity.settings.preferences.edit()
				.putString("packageName" + slot, info.packageName)
				.putString("className" + slot, info.name).commit();
		dismiss();
		activity.items.clear();
		activity.loadItems();
		activity.adapter.notifyDataSetChanged();
	}
}
