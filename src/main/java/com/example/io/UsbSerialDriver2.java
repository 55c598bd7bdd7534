/*
 * Implements Transport2 over Android USB host. initialize gets the UsbManager and fills candidates
 * with matching device interfaces, listDevices turns those candidates into names, and connect
 * picks the candidate with a matching name, finds its bulk endpoints, requests permission and
 * opens the device. permissionState, selected and the endpoints are shared between these calls and
 * the broadcast receiver made on the first permission request. That receiver calls openDevice
 * again once access is granted, and calls close on a second action naming the same device. After
 * openDevice claims the interface, read and write move data by bulk transfer.
 */
package com.example.io;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import executor.TaskExecutor;
import strings.ObfuscatedStrings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UsbSerialDriver2 implements Transport2
{
	/**
	 * Timeout in milliseconds for both control transfer helpers; write uses its own fixed 1000 ms.
	 */
	private int timeoutMs = 500;
	final private String label = "";
	/**
	 * Filled by initialize through scanDevices; connect searches it by name and listDevices
	 * reports it.
	 */
	private List<UsbDeviceInfo> candidates = new ArrayList<UsbDeviceInfo>();

	// information of the selected device
	private UsbDeviceInfo selected = null; // the selected device candidate
	private UsbDevice usbDevice = null; // the device we are connected with
	private UsbInterface usbInterface = null;
	private UsbManager usbManager;
	private UsbDeviceConnection connection = null;
	private UsbEndpoint outEndpoint = null; // the out endpoint
	private UsbEndpoint inEndpoint = null; // the in endpoint
	private Context context = null;
	/**
	 * Passed by scanDevices as the accept-every-device flag of collectCandidates.
	 */
	private boolean autoPermission = false;

	// state information
	private PendingIntent permissionIntent = null;
	private int permissionState = -1; // -1 no permission requested, 0 no permission, 1 permission granted
	private ConnectionCallback callback = null;
	/** ready for communication */
	private boolean ready = false;
	
	/***
	 * open device connection
	 * @return Error code
	 */
	private int openDevice()
	{
		int retval = 0;
		
		// If permission is already granted (1), requestPermission returns early and opening goes
		// on here. Otherwise requestPermission sets -1, so connect gets 1 and the real open
		// happens when the receiver sees the grant.
		if (permissionState == -1)
			return 1;

		connection = usbManager.openDevice(usbDevice);
		if (connection == null)
		{
			Log.e(label, ObfuscatedStrings.decode(""));
			retval = -3; // not established
		}
		else
		{
			if (connection.claimInterface(usbInterface, true))
			{
				// ready is set only after the interface is claimed with force true, which lets
				// Android detach a kernel driver holding it.
				ready = true;
				retval = 0;
			}
			else
			{
				Log.e(label, ObfuscatedStrings.decode(""));
				retval = -4; // not claimed
			}
		}

		// The callback hears the open result (0, -3 or -4) before the setup sequence runs, so a
		// failing sequence never changes retval.
		if (callback != null)
			callback.onConnectFinished(retval);

		if (retval == 0)
		{
			boolean success;

			byte[] buffer = new byte[8];

			// vendor specific initialization sequence; only the read results are checked
			success = true;
			sendControl(0xa1, 0, 0);

			// Each read asks for 2 bytes into the 8-byte buffer; a negative result skips every
			// later step.
			if (readControl(0x5f, 0, 0, buffer, 2) < 0)
			{
				success = false;
			}

			if (success)
			{
				sendControl(0x9a, 0x1312, 0xd982);
				sendControl(0x9a, 0xf2c, 4);
			}

			if (success && readControl(0x95, 0x2518, 0, buffer, 2) < 0)
			{
				success = false;
			}

			if (success)
			{
				sendControl(0x9a, 0x2727, 0x0);
				sendControl(0xa4, 0xff, 0x0);
			}

			if (success)
			{
				success = true;
				// success only decides which message is logged; retval stays 0 even when a step
				// fails.
				if (sendControl(0xa1, 0xc39c, 0xb28a) < 0)
				{
					success = false;
				}

				Log.d(label, ObfuscatedStrings.decode("") + String.valueOf(success));
			}
			else
			{
				Log.e(label, ObfuscatedStrings.decode(""));
			}
		}
		return retval;
	}
	
	/**
	 * Host-to-device vendor control transfer with no data stage; returns the transfer result, or
	 * -1 when no connection is open.
	 */
	private int sendControl(int request, int value, int index)
	{
		if (connection == null)
			return -1;
		return connection.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, request, value, index, null, 0, timeoutMs);
	}

	/**
	 * Device-to-host vendor control transfer with index 0 and a 2-byte data stage into buffer; -1
	 * when no connection is open.
	 */
	private int readControl(int request, int value, int index, byte[] buffer, int length)
	{
		if (connection == null)
			return -1;
		return connection.controlTransfer(UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_VENDOR, request, value, 0, buffer, 2, timeoutMs);
	}

	// implementing Transport2
	@Override
	public int close()
	{
		// A granted state (1) is kept, so a later connect skips the permission request; any other
		// state becomes 0.
		if (permissionState != 1)
			permissionState = 0; // deny access permission

		if (connection != null && usbInterface != null)
		{
			connection.releaseInterface(usbInterface);
			usbInterface = null;
			connection = null;
		}
		// With the connection and endpoints cleared, read and write return -1 until the next
		// successful connect.
		inEndpoint = outEndpoint = null;

		ready = false;
		if (callback != null)
			callback.onDisconnect();

		return 0;
	}

	@Override
	public int connect(String name)
	{
		// initialize must run first, since it sets usbManager and fills candidates.
		if (usbManager == null || candidates == null || name.isEmpty())
			return -1;
	
			// find the device and save the parameter for later use
			
			for (int k = 0; k < candidates.size(); k++)
			{
				UsbDeviceInfo dev = candidates.get(k);
				// Names are compared case-insensitively with toString, so a name from listDevices
				// can be passed back. permissionState comes from the candidate's interfaceId,
				// which is 1 or -1 from collectCandidates.
				if (name.isEmpty() == false &&
					dev.usbDevice != null && dev.usbInterface != null &&
					dev.toString().compareToIgnoreCase(name) == 0)
				{
					selected = dev;
					usbDevice = selected.usbDevice; // the connected device
					usbInterface = selected.usbInterface;
					permissionState = selected.interfaceId;
					break;
				}
			}
	
			if (usbInterface == null || usbDevice == null)
				return -1;

		// Only bulk endpoints count; if several share a direction, the last one found wins.
		for (int i = 0; i < usbInterface.getEndpointCount(); i++)
		{
			UsbEndpoint ep = usbInterface.getEndpoint(i);
			if (ep.getDirection() == UsbConstants.USB_DIR_IN && ep.getAttributes() == UsbConstants.USB_ENDPOINT_XFER_BULK)
			{
				inEndpoint = ep;
			}
			else if (ep.getDirection() == UsbConstants.USB_DIR_OUT && ep.getAttributes() == UsbConstants.USB_ENDPOINT_XFER_BULK)
			{
				outEndpoint = ep;
			}
		}
		if (inEndpoint == null || outEndpoint == null)
		{
			Log.d(label, ObfuscatedStrings.decode("") + inEndpoint + ObfuscatedStrings.decode("") + outEndpoint);
			return -1;
		}

		// onConnecting fires before the permission request; the final result reaches the callback
		// through onConnectFinished, from openDevice or the receiver.
		if (callback != null)
			callback.onConnecting();
		requestPermission();
		return openDevice();
	}

	@Override
	public int type()
	{
		return 1;
	}

	@Override
	public int write(byte[] buffer)
	{
		if (connection == null || outEndpoint == null)
			return -1;
		// Sends the whole buffer in one bulk transfer and returns the byte count or a negative
		// value.
		return connection.bulkTransfer(outEndpoint, buffer, buffer.length, 1000);
	}

	@Override
	public int initialize(Context c, ConnectionCallback callback2)
	{
		context = c;
		callback = callback2;
		// The manager is looked up once and reused; each call scans again and adds to candidates
		// without clearing it.
		if( usbManager == null )
		{
			usbManager = (UsbManager)c.getSystemService(ObfuscatedStrings.decode(""));
			if( usbManager == null )
			{
				Log.d(label, ObfuscatedStrings.decode(""));
				return -1;
			}
		}
		if( scanDevices(usbManager, candidates) < 0 )
			return -1;
			
		return 0;
	}

	@Override
	public int read(byte[] buffer, int start, int len)
	{
		if (connection == null || inEndpoint == null)
			return -1;
		return connection.bulkTransfer(inEndpoint, buffer, start, len);
	}

	/***
	 * collect a candidate list of compatible UsbDevice(s)
	 * @param usbManager the USB manager to query
	 * @param usbManagerCandidates list receiving the candidates
	 * @param initiate_open accept every device, not only the known ones
	 * @return number of candidates or -1 if there is no USB manager
	 */
	public int collectCandidates(UsbManager usbManager, List<UsbDeviceInfo> usbManagerCandidates, boolean initiate_open)
	{
		if( usbManager == null )
			return -1;
		// A null list is replaced by a local one, so the caller gets only the count.
		if (usbManagerCandidates == null)
			usbManagerCandidates = new ArrayList<UsbDeviceInfo>();
		Collection<UsbDevice> usbDevices = usbManager.getDeviceList().values();
		Log.d(label, ObfuscatedStrings.decode("") + usbDevices.size());
				
		for (UsbDevice usbDevice: usbDevices)
		{
			int icount = usbDevice.getInterfaceCount();
			Log.d(label, ObfuscatedStrings.decode("") + usbDevice.getDeviceId() + ObfuscatedStrings.decode("") + usbDevice.getProductId() + ObfuscatedStrings.decode("") + usbDevice.getVendorId() + ObfuscatedStrings.decode("") + usbDevice.getDeviceName() + ObfuscatedStrings.decode("") + icount);
			
			// Interfaces are tested in order, and the break after the first match adds at most one
			// candidate per device.
			for (int i = 0; i < icount; i++)
			{
				UsbInterface inf = usbDevice.getInterface(i);
				
				Log.d(label, ObfuscatedStrings.decode("") + usbDevice.getDeviceId() + ObfuscatedStrings.decode("") + usbDevice.getProductId() + ObfuscatedStrings.decode("") + usbDevice.getVendorId() + ObfuscatedStrings.decode("") + icount + ObfuscatedStrings.decode("") + i + ObfuscatedStrings.decode("") + inf.getInterfaceClass());

				// A device qualifies when initiate_open is set, when its product and vendor id
				// pair is one of three listed on any interface, or when one of three other listed
				// pairs comes with a printer or CDC data interface.
				if ( initiate_open || 
					(usbDevice.getProductId() == 0x7523 && usbDevice.getVendorId() == 0x1A86) ||
					(usbDevice.getProductId() == 0x5523 && usbDevice.getVendorId() == 0x1A86) ||
					(usbDevice.getProductId() == 0x2303 && usbDevice.getVendorId() == 0x67B) ||
					(inf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER &&
						((usbDevice.getProductId() == 0x5840 && usbDevice.getVendorId() == 0x483) ||
						(usbDevice.getProductId() == 0x112 && usbDevice.getVendorId() == 0x6778))) ||
					(inf.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA && usbDevice.getProductId() == 0x5043 && usbDevice.getVendorId() == 0x248a)
					)
				{
					UsbDeviceInfo candidate = new UsbDeviceInfo(this, (byte) 0);
					candidate.usbDevice = usbDevice;
					candidate.usbInterface = inf;
					// This holds the permission state that connect copies into permissionState: 1
					// if already granted, -1 if not yet requested.
					candidate.interfaceId = usbManager.hasPermission(usbDevice)? 1: -1;
					usbManagerCandidates.add(candidate);
					Log.d(label, ObfuscatedStrings.decode("") + usbDevice.getDeviceId() + ObfuscatedStrings.decode("") + usbDevice.getProductId() + ObfuscatedStrings.decode("") + usbDevice.getVendorId() + ObfuscatedStrings.decode("") + inf.getInterfaceClass());
					break;
				}
			}
		}
		return usbManagerCandidates.size();
	}

	/***
	 * collect a list of names of compatible UsbDevice(s)
	 * @return number of devices or -1 if failed
	 */
	public int listDevices(List<String> names)
	{
		if (candidates == null)
			return -1;
		// A null list is replaced locally, so only the count reaches the caller; the names are the
		// same toString values that connect compares against.
		if (names == null)
			names = new ArrayList<String>();
		names.clear();
		for (UsbDeviceInfo dev: candidates)
			names.add(dev.toString());
		return candidates.size();
	}

	/***
	 * request permission to access the selected UsbDevice; setup required parameter
	 */
	public void requestPermission()
	{
		// Granted access skips the request. Otherwise both the driver and selected are reset to
		// pending (-1), so selected must already be set by connect.
		if (permissionState == 1)
			return;
		permissionState = -1; // -1 no permission requested, 0 no permission, 1 permission granted
		selected.interfaceId = -1;
		// The PendingIntent and receiver are made once and reused; the action is the app's package
		// name, and the intent is limited to this package.
		if (permissionIntent == null)
		{
			final UsbSerialDriver2 driver = this;
			permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(context.getPackageName()).setPackage(context.getPackageName()),
					app.ipc.PendingIntentFlags.MUTABLE_FLAG);
			IntentFilter filter = new IntentFilter(context.getPackageName());
			BroadcastReceiver usbReceiver = new BroadcastReceiver()
			{
				@Override
				public final void onReceive(Context context, Intent intent)

				{
					String action = intent.getAction();
					if (action.compareTo(driver.context.getPackageName()) == 0)
					{
						// This locks the receiver object, not the driver.
						synchronized(this)
						{
							// Access counts as granted only when the broadcast extra is true and
							// the manager confirms permission; then openDevice runs and reports
							// through the callback.
							if (intent.getBooleanExtra(ObfuscatedStrings.decode(""), false) &&
								usbManager != null && usbDevice != null && usbManager.hasPermission(usbDevice))
							{
								permissionState = 1;
								selected.interfaceId = 1;
								openDevice();
							}
							else
							{
								// Denial reaches the callback as -2.
								selected.interfaceId = 0;
								permissionState = 0;
								if (callback != null)
									callback.onConnectFinished(-2);
							}
						}
					
					}
					else if (action.compareTo(TaskExecutor.unscrambleString("")) == 0)
					{
						UsbDevice device = (UsbDevice) intent.getParcelableExtra(ObfuscatedStrings.decode(""));
						// Only a device with the same device name closes the connection; -1 is
						// reported first if permission was still pending.
						if ((device != null) && (usbDevice != null) && (device.getDeviceName().compareTo(usbDevice.getDeviceName()) == 0))
						{
							Log.d(label, TaskExecutor.unscrambleString(""));
							if ((permissionState == -1) && (callback != null))
								callback.onConnectFinished(-1);
							close();
						}
					}
				}
			};
			context.registerReceiver(usbReceiver, filter);
		}

		// The answer arrives later at the receiver; this call does not wait for it.
		usbManager.requestPermission(usbDevice, permissionIntent);
	}

	/***
	 * return if UsbSerialDriver2 is ready for communication
	 * @return true if it's ready else false
	 */
	@Override
	public boolean isReady()
	{
		// True from a successful interface claim in openDevice until close.
		return ready;
	}

	/***
	 * return the number of UsbDevice candidates scanned
	 * @return number of scanned devices
	 */
	public int scanDevices(UsbManager usbManager, List<UsbDeviceInfo> usbManagerCandidates)
	{
		return collectCandidates(usbManager, usbManagerCandidates, autoPermission);
	}
}
