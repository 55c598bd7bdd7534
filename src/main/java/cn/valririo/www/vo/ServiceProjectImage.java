/*
 * Describes one image attached to a service project: a string image uid, full url, path, size and
 * remark, plus the long uid of the service project.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ServiceProjectImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imgUid;
    private String imgFullUrl;
    private String imgPath;
    /**
     * A long, the same type as ServiceProject.uid, while imgUid above is a String; the two ids are
     * kept separately.
     */
    private long serviceProjectUid;
    /**
     * Size is a string, so any numeric use needs parsing; it starts null like the other string
     * fields.
     */
    private String imgSize;
    private String imgRemark;

    public String getImgUid() {
        return imgUid;
    }

    public void setImgUid(String imgUid) {
        this.imgUid = imgUid;
    }

    public String getImgFullUrl() {
        return imgFullUrl;
    }

    public void setImgFullUrl(String imgFullUrl) {
        this.imgFullUrl = imgFullUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public long getServiceProjectUid() {
        return serviceProjectUid;
    }

    public void setServiceProjectUid(long serviceProjectUid) {
        this.serviceProjectUid = serviceProjectUid;
    }

    public String getImgSize() {
        return imgSize;
    }

    public void setImgSize(String imgSize) {
        this.imgSize = imgSize;
    }

    public String getImgRemark() {
        return imgRemark;
    }

    public void setImgRemark(String imgRemark) {
        this.imgRemark = imgRemark;
    }
}
