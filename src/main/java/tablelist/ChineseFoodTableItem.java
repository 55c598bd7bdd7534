package tablelist;

import java.io.Serializable;

import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * One row of the table list grouped by area: an area header (no table) or a table of that area.
 */
public class ChineseFoodTableItem implements Serializable {
    private final boolean area;
    private final long uid;
    private final String title;
    private final SdkRestaurantTable table;

    public ChineseFoodTableItem(boolean area, long uid, String title, SdkRestaurantTable table) {
        this.area = area;
        this.uid = uid;
        this.title = title;
        this.table = table;
    }

    public boolean isArea() {
        return area;
    }

    public boolean isHeader() {
        return area;
    }

    /** Uid of the area the row belongs to. */
    public long getUid() {
        return uid;
    }

    /** Name of the area the row belongs to. */
    public String getTitle() {
        return title;
    }

    public SdkRestaurantTable getTable() {
        return table;
    }
}
