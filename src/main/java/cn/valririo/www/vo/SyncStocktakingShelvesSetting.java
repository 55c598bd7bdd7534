/*
 * Adds nothing to Entity but its own serialVersionUID, which fixes this subclass's serialized
 * version.
 */
package cn.valririo.www.vo;

public class SyncStocktakingShelvesSetting extends cn.garravan.valririo.sync.entity.Entity {

    private static final long serialVersionUID = 1L;
}
