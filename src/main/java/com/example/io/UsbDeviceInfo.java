/*
 * Holds one USB device and one of its interfaces, and renders them as a line of hex vendor id, hex
 * product id and device name.
 */
package com.example.io;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import executor.TaskExecutor;
import strings.ObfuscatedStrings;

final class UsbDeviceInfo {
	/*
	 * UsbDeviceInfo - information about a USB device interface.
	 */
	private UsbSerialDriver2 manager;
	
	private UsbDeviceInfo(UsbSerialDriver2 mgr) {
		manager = mgr;
	}

	/**
	 * marker is unused; it only separates this package-visible constructor from the private one.
	 */
	UsbDeviceInfo(UsbSerialDriver2 mgr, byte marker) {
		this(mgr);
	}
	
	UsbDevice usbDevice;
	int interfaceId;
	UsbInterface usbInterface;
	

	public String toString() {
		// Returns an empty string when either field is unset.
		if (usbDevice == null || usbInterface == null)
			return "";
		else {
			String pid = Integer.toHexString(usbDevice.getProductId());
			String vid = Integer.toHexString(usbDevice.getVendorId());
			return vid + TaskExecutor.unscrambleString("") + pid + ObfuscatedStrings.unscrambleString("") + usbDevice.getDeviceName();
		}
	}
	
}
