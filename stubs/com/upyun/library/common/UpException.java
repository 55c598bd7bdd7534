// Stand-in for the UpYun Android SDK's com.upyun.library.common.UpException (cloud storage SDK,
// not on a registry): an error answered by the storage service.
package com.upyun.library.common;

public class UpException extends Exception {
    public UpException(String message) {
        super(message);
    }
}
