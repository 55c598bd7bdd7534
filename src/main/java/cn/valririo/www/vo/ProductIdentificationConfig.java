/*
 * Holds one read-only int, isOpen, which only direct field writes such as deserialization set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ProductIdentificationConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int isOpen;

    public int getIsOpen() {
        return isOpen;
    }
}
