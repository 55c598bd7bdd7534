/*
 * Read-only serializable list of cargo types, each a numeric type with its name; only getters
 * exist, so values come from deserialization.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class DeliverGoodsType implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CargoTypesBean> cargoTypes;

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<CargoTypesBean> getCargoTypes() {
        return cargoTypes;
    }

    public static class CargoTypesBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private int type;
        private String typeName;

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
