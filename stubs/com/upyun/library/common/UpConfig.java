// Stand-in for the UpYun Android SDK's com.upyun.library.common.UpConfig (cloud storage SDK, not
// on a registry): no operator account is configured for the storage service.
package com.upyun.library.common;

public final class UpConfig {
    public static final String OPERATER = "";

    private UpConfig() {
    }
}
