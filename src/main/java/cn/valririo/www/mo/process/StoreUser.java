/*
 * Serializable type with no fields of its own beyond the version id.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;

public class StoreUser implements Serializable {

    private static final long serialVersionUID = 1L;
}
