/*
 * Serializable type with no fields of its own beyond the version id.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class WarehouseAccount implements Serializable {

    private static final long serialVersionUID = 1L;
}
