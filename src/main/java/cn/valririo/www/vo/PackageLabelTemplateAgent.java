package cn.valririo.www.vo;

import java.io.Serializable;

public class PackageLabelTemplateAgent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String localPackage;
    private String remotePackage;
    private long uniqueId;

    public String getLocalPackage() {
        return localPackage;
    }

    public void setLocalPackage(String localPackage) {
        this.localPackage = localPackage;
    }

    public String getRemotePackage() {
        return remotePackage;
    }

    public void setRemotePackage(String remotePackage) {
        this.remotePackage = remotePackage;
    }

    public long getUniqueId() {
        return uniqueId;
    }
}
