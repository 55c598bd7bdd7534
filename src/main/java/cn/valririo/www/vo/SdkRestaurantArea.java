/*
 * Describes a restaurant area and the tables it holds, keyed by uid. equals and hashCode use only
 * uid, so two objects with the same uid match in sets and maps even when their names or tables
 * differ. The natural ordering uses sortNo alone. compareTo therefore returns 0 for areas that
 * equals treats as different, so a TreeSet or TreeMap keyed by area keeps only one of two areas
 * sharing a sortNo.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkRestaurantArea implements Serializable, Comparable<SdkRestaurantArea> {

    private static final long serialVersionUID = 1L;

    private List<SdkRestaurantTable> sdkRestaurantTables;
    private String name;
    private long uid;
    private String seatingFeeName;
    private long userId;
    private int areaType;
    private Integer swapTableEnablePrinter;
    /**
     * Defaults to 0, so areas whose sort number was never set all sort together.
     */
    private int sortNo;
    private int showState;

    public SdkRestaurantArea(long uid) {
        this.uid = uid;
    }

    /**
     * Keeps the given table list reference, so later changes to that list show up in this area.
     */
    public SdkRestaurantArea(long uid, String name, long userId, int areaType, List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.name = name;
        this.userId = userId;
        this.areaType = areaType;
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public String getSeatingFeeName() {
        return seatingFeeName;
    }

    public void setSeatingFeeName(String seatingFeeName) {
        this.seatingFeeName = seatingFeeName;
    }

    public long getUserId() {
        return userId;
    }

    public int getAreaType() {
        return areaType;
    }

    public Integer getSwapTableEnablePrinter() {
        return swapTableEnablePrinter;
    }

    public void setSwapTableEnablePrinter(Integer swapTableEnablePrinter) {
        this.swapTableEnablePrinter = swapTableEnablePrinter;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getShowState() {
        return showState;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * uid drives equals and hashCode, so changing it while the area is in a HashSet or is a
     * HashMap key leaves the area filed under its old hash.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Two SdkRestaurantArea objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return uid == ((SdkRestaurantArea) o).uid;
    }

    @Override
    public int hashCode() {
        // Long.hashCode mixes both 32-bit halves of uid, so equal uids always give equal hashes,
        // matching equals.
        return Long.hashCode(uid);
    }

    @Override
    public int compareTo(SdkRestaurantArea other) {
        // Integer.compare avoids the overflow that subtraction could hit; sortNo 1 against 3 gives
        // a negative value, so 1 sorts first.
        return Integer.compare(sortNo, other.sortNo);
    }
}
