/*
 * A serializable type with no fields, so an instance carries nothing beyond its type.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PostBackParameter implements Serializable {

    private static final long serialVersionUID = 1L;
}
