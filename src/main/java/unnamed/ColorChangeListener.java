package unnamed;

import cn.com.lw.util.ColorPickerPreference;

/**
 * Told by ColorPickerView of each picked colour. Nothing is saved here: the preference stores
 * picker.getColor() when OK closes the dialog.
 */
public class ColorChangeListener {
    final ColorPickerPreference preference;

    public ColorChangeListener(ColorPickerPreference preference) {
        this.preference = preference;
    }

    public void colorChanged(int color) {
    }
}
