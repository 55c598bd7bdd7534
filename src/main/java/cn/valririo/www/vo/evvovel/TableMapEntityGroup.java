/*
 * Wraps the list of TableMapEntity items of one table map, read through a single getter.
 */
package cn.valririo.www.vo.evvovel;

import java.io.Serializable;
import java.util.List;

public class TableMapEntityGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TableMapEntity> objects;

    public List<TableMapEntity> getObjects() {
        return objects;
    }
}
