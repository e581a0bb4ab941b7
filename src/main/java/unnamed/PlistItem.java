package unnamed;

/**
 * One frame of a sprite sheet: its name, bounds {x, y, w, h} and offsets {x, y}.
 */
public class PlistItem {
    private String name;
    private Integer[] bounds;
    private Integer[] offsets;

    PlistItem(String name, Integer[] bounds, Integer[] offsets) {
        this.name = name;
        this.bounds = bounds;
        this.offsets = offsets;
    }

    public String getName() {
        return name;
    }

    public Integer[] getBounds() {
        return bounds;
    }

    public Integer[] getOffsets() {
        return offsets;
    }
}
