package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A package label choice: a local package mode (type 1) or a member label template (type 2).
 */
public class PackageLabelTemplateAgent implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private PackageLabelMode localPackage;
    private SdkLabelPrintingTemplate remotePackage;

    public PackageLabelTemplateAgent(int type) {
        this.type = type;
    }

    public PackageLabelMode getLocalPackage() {
        return localPackage;
    }

    public void setLocalPackage(PackageLabelMode localPackage) {
        this.localPackage = localPackage;
    }

    public SdkLabelPrintingTemplate getRemotePackage() {
        return remotePackage;
    }

    public void setRemotePackage(SdkLabelPrintingTemplate remotePackage) {
        this.remotePackage = remotePackage;
    }

    /**
     * The local mode's index, or the member template's uid.
     */
    public long getUniqueId() {
        if (localPackage != null) {
            return localPackage.getIndex();
        }
        return remotePackage != null ? remotePackage.getUid() : 0L;
    }
}
