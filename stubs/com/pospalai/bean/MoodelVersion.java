// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.MoodelVersion (never published): a
// model version, written to and read from JSON.
package com.pospalai.bean;

public class MoodelVersion {
    private String version;

    public MoodelVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
