/*
 * Stores a color chosen in a ColorPickerView dialog as an int under this preference's key.
 * onPrepareDialogBuilder seeds the picker from the saved value, or light gray if none is saved.
 * When the dialog closes with the positive button, the color is saved only if the linked activity
 * reports the feature as unlocked; otherwise that activity is asked to unlock and nothing is
 * stored. setActivity must be called before such a close, because onDialogClosed uses the
 * activity.
 */
package cn.com.lw.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.com.lw.LockScreenPreferenceActivity;

import unnamed.ColorChangeListener;
import unnamed.ColorPickerView;

public class ColorPickerPreference extends DialogPreference {
	private int initialColor;
	private int color;
	private ColorPickerView picker;
	
	LockScreenPreferenceActivity activity;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPickerPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setActivity(LockScreenPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Only a positive close gets here; without the unlock, the picked color is dropped.
			if (activity.isFeatureUnlocked()) {
				color = picker.getColor();
				SharedPreferences.Editor editor = this.getEditor();
				// commit writes synchronously, so the new color is saved before the change
				// listener is called.
				editor.putInt(this.getKey(), color);
				editor.commit();
				this.callChangeListener(Integer.valueOf(color));
			} else {
				activity.requestUnlock();
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		ColorChangeListener listener = new ColorChangeListener(this);

		// Reads the saved color each time the dialog is built, so reopening it shows the last
		// committed value, not the last unsaved pick.
		initialColor = getPreferenceManager().getSharedPreferences().getInt(this.getKey(), Color.LTGRAY);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setPadding(1, 1, 1, 1);
		layout.setOrientation(LinearLayout.VERTICAL);
		picker = new ColorPickerView(getContext(), listener, initialColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        picker.setLayoutParams(params);
		layout.addView(picker);
		// The container takes the platform widget_frame id before being set as the dialog's
		// content.
		layout.setId(android.R.id.widget_frame);
		builder.setView(layout);
	}
}
