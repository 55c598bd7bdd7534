/*
 * Serializable type with no fields of its own, held by KitchenOrderMo.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;

public class KitchenOrderEditState implements Serializable {

    private static final long serialVersionUID = 1L;
}
