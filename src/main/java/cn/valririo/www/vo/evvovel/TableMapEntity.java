/*
 * One item placed on a table map: its left, top, width and height as ints, a text, a type string,
 * a text uid and the SdkRestaurantTable it shows. Position, size, text and text uid have getters
 * only; the table and the type can also be set.
 */
package cn.valririo.www.vo.evvovel;

import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.Serializable;

public class TableMapEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int left;
    private int top;
    private int width;
    private int height;
    private String tableText;
    private SdkRestaurantTable restaurantTable;
    private String tableType;
    /**
     * Boxed Long, so it may be null when no text uid is given.
     */
    private Long tableTxtUid;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getTableText() {
        return tableText;
    }

    public SdkRestaurantTable getRestaurantTable() {
        return restaurantTable;
    }

    public void setRestaurantTable(SdkRestaurantTable restaurantTable) {
        this.restaurantTable = restaurantTable;
    }

    public Long getTableTxtUid() {
        return tableTxtUid;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }
}
