/*
 * Pairs a product uid with an image path; the class offers getters only, no setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class EditProductImageResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String imagePath;

    public long getUid() {
        return uid;
    }

    public String getImagePath() {
        return imagePath;
    }
}
