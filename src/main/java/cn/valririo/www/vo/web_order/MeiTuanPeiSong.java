/*
 * Serializable type with no fields or methods beyond serialVersionUID.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class MeiTuanPeiSong implements Serializable {

    private static final long serialVersionUID = 1L;
}
