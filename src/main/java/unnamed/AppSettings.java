package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.util.List;

/**
 * The settings file and the small helpers every screen shares.
 */
public class AppSettings {
	final Context context;
	/**
	 * The file the settings screen writes through setSharedPreferencesName
	 */
	public SharedPreferences preferences;

	public AppSettings(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(
				context.getString(getResourceId("string", "shared")), Context.MODE_PRIVATE);
	}

	public int getResourceId(String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public Toast makeToast(CharSequence text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	public Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * A BitmapDrawable's own bitmap; any other drawable, such as an adaptive icon, is drawn onto
	 * a new bitmap of its intrinsic size.
	 */
	public Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	public boolean isServiceRunning(String className) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List services = manager.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < services.size(); i++) {
			ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) services.get(i);
			if (info.service.getClassName().equals(className))
				return true;
		}
		return false;
	}

	/**
	 * 锁屏是否开启
	 */
	public boolean isEnabled() {
		return preferences.getBoolean(context.getString(getResourceId("string", "lockScreen")), false);
	}
}
