/*
 * Two parallel enums map the integer codes 0 to 3 to named dish states, one for dishes and a
 * nested one for tables, each with a linear lookup from a code back to its constant.
 */
package cn.valririo.www.hostclient.objects;

public enum DishesStatus {
    Normal(0),
    DelayedProduction(1),
    ServeOfFood(2),
    UrgentProduction(3);

    private final int status;

    DishesStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Scans values() in declaration order, so getDishesStatus(2) yields ServeOfFood, while a code
     * outside 0 to 3, such as 7, yields null that callers must check.
     */
    public static DishesStatus getDishesStatus(int status) {
        for (DishesStatus value : values()) {
            if (value.status == status) {
                return value;
            }
        }
        return null;
    }

    public enum TableDishesStatus {
        Normal(0),
        DelayedProduction(1),
        ServeOfFood(2),
        UrgentProduction(3);

        private final int status;

        TableDishesStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The same scan over the nested enum; its codes match the outer enum one for one, but the
         * two types are distinct and cannot be mixed.
         */
        public static TableDishesStatus getTableDishesStatus(int status) {
            for (TableDishesStatus value : values()) {
                if (value.status == status) {
                    return value;
                }
            }
            return null;
        }
    }
}
