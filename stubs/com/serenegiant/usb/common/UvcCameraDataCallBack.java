// Stand-in for UVCCamera's com.serenegiant.usb.common.UvcCameraDataCallBack (preview frame callback).
package com.serenegiant.usb.common;

public interface UvcCameraDataCallBack {
    void getData(byte[] data);
}
