/*
 * Serializable holder of four strings; the constructor sets photo1 and remark1, and getters exist
 * only for imageUrl and remark.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class DiscardProductImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private String remark;
    private String photo1;
    private String remark1;

    public DiscardProductImage(String photo1, String remark1) {
        this.photo1 = photo1;
        this.remark1 = remark1;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRemark() {
        return remark;
    }
}
