/*
 * Implements Channel over a BLE GATT link to one device address. The constructor checks BLE
 * support, records the address and the default adapter, and sets isLe from the device type.
 * connect3 turns Bluetooth on if needed, bonds an unbonded device, and opens GATT. It then waits
 * up to 2 s on a ConnectWaiter for BleGattCallback to set state to 1. write runs a WriteTask on a
 * pool thread, and the task calls writeData to send 20-byte chunks to characteristic ff01. read
 * polls readReceived, which waits on a ReadLengthTask for payloads the callback stores from ff02.
 * Because state, busy and received are static, every instance shares one connection status and one
 * receive buffer.
 */
package printer2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BleSerialPort implements  Channel {

	String tag = "BLE";
	private String address = "";
	 
	private Context context = null;
	private boolean isLe = false;

	public BleSerialPort(Context cxt, String MacAddress) {
		// Returning here leaves context null, address empty and isLe false.
		if (!cxt.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(cxt, "BLE not supported.", Toast.LENGTH_SHORT).show();
			Log.e(tag, "BLE not supported.");
			return;
		}
 
		// An empty address is only logged; checkBluetoothAddress then rejects it below, so isLe
		// stays false.
		if (MacAddress.equals("")) {
			Log.e(tag, "Address is null");

		}
		this.address = MacAddress;
		this.context = cxt;
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (!adapter.isEnabled()) {
				Intent intent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				if (context != null) {
					context.startActivity(intent);

					// wait up to 5 s for the user to enable Bluetooth
					long time = System.currentTimeMillis();
					// The empty loop body spins on the calling thread for up to 5000 ms;
					// construction goes on whether or not Bluetooth came on.
					while (System.currentTimeMillis() - time < 5000
							&& !adapter.isEnabled())
						;
				}
 
			}
		}
		// Build.VERSION.SDK is a string, parsed here; BluetoothDevice.getType exists only from API
		// level 18.
		if (adapter != null && BluetoothAdapter.checkBluetoothAddress(address)
				&& Integer.parseInt(Build.VERSION.SDK) >= 18) {
			BluetoothDevice dev = adapter.getRemoteDevice(address);
			if (dev.getType() == BluetoothDevice.DEVICE_TYPE_LE
					|| dev.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
				this.isLe = true;
			}
		}

	}
 
	@Override
	public String[] listDevices(boolean with_name) {

		if (adapter == null) {
			return null;
		}

		if (!adapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			if (context == null) {
				Log.e(tag, "context is null");
				return null;
			}

			context.startActivity(intent);

			long time = System.currentTimeMillis();
			while (System.currentTimeMillis() - time < 5000
					&& !adapter.isEnabled())
				;

			if (!adapter.isEnabled()) {
				Log.e(tag, "BluetoothAdapter is disable");
				return null;
			}
		}

		// Returns one entry per bonded device, in set iteration order: "[name]address" with names
		// or just the address. An empty set returns null, not an empty array.
		Set<BluetoothDevice> bonded_devices = adapter.getBondedDevices();
		int num = bonded_devices.size();
		if (num <= 0)
			return null;

		String[] devices = new String[num];
		int i = 0;
		for (BluetoothDevice bd : bonded_devices) {

			if (with_name) {
				devices[i] = String.format("[%s]%s", bd.getName(),
						bd.getAddress());
			} else {
				devices[i] = String.format("%s", bd.getAddress());
			}
			i++;
		}

		return devices;
	}

	/**
	 * Static, so each constructor overwrites the adapter that every instance uses.
	 */
	private static BluetoothAdapter adapter = null;
 
	@Override
	public int connect3() {
		if (adapter == null) {
			Log.e(tag, "BluetoothAdapter is null");
			return -1;
		}

		if (!adapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			if (context == null) {
				Log.e(tag, "context is null");
				return -1;
			}

			context.startActivity(intent);

			long time = System.currentTimeMillis();
			while (System.currentTimeMillis() - time < 5000
					&& !adapter.isEnabled())
				;

			if (!adapter.isEnabled()) {
				Log.e(tag, "BluetoothAdapter is disable");
				return -1;
			}
		}
		 
		if (manager == null) {
			manager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
		}
		if (manager == null) {
			Log.e(tag, "Unable to initialize BluetoothManager.");
			return -1;
		}

		managerAdapter = manager.getAdapter();
		if (managerAdapter == null) {
			Log.e(tag, "Unable to obtain a BluetoothAdapter.");
			return -1;
		}

		device = managerAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(tag, "Device not found.  Unable to connect.");
			return -5;
		}
		// An unbonded device gets a PIN set, a bond request and a pairing confirmation, then
		// connects with autoConnect true. A bonded device connects directly with autoConnect
		// false.
		if (device.getBondState() == BluetoothDevice.BOND_NONE) {
			try { 
				byte PinCode[]={0x30,0x30,0x31,0x32,0x33,0x34};
			     boolean setPin = 	device.setPin(PinCode);
	             boolean result= device.createBond(); 
			     boolean paring = device.setPairingConfirmation(true);
	             Log.v(tag,"Auto pair:SetPin:"+setPin+",CreateBond:"+result+",Pair:"+paring);   
	             if(!paring)
	            	 return -5; 
	             	 gatt = device.connectGatt(context, true, callback);	 
			} catch (Exception e) {
				e.printStackTrace();
				return -4;
		    } 
		} else { 
			gatt = device.connectGatt(context, false, callback);
		}
		 
		
		if (!gatt.connect()) {
			Log.e(tag, String.format("connect to %s failed", address));
			gatt.close();
			gatt = null;
			return -1;
		}
 
		// wait up to 2 s for the GATT callback to report the connection
		ExecutorService es = Executors.newFixedThreadPool(2);
		// A timeout or other exception is only printed; the state check below decides the result.
		Future<Integer> fu = es.submit(new ConnectWaiter(this));
		try {
			fu.get(2000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException | ExecutionException
				| TimeoutException e) {
			e.printStackTrace();
		}
		// Cancelling and shutting down the pool frees the waiter's thread after each attempt.
		fu.cancel(true);
		es.shutdown();
		 
		if (state == 1)
			return 0;

		Log.e(tag,
				"The Bluetooth Adapter is abnormal,Please restart the android device");
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
		return -1;
	}

	/**
	 * Created once per port and bound to it, so GATT events update this instance's fields.
	 */
	private final BluetoothGattCallback callback = new BleGattCallback(this);

	/**
	 * Package-private so BleGattCallback can close and clear them on disconnect.
	 */
	BluetoothGatt gatt = null;
	BluetoothDevice device = null;
	BluetoothManager manager = null;
	BluetoothAdapter managerAdapter = null;
	 
	// sends the data in chunks of at most 20 bytes
	final int writeData(byte[] Buffer, int Offset, int Length) {
		// Returns -2 when Offset + Length runs past the array, and also when the service or
		// characteristic is missing. Otherwise it returns the number of bytes handed to GATT.
		if (Buffer.length < Offset + Length)
			return -2;

		BluetoothGattService service = null;
		if (gatt != null) {
			service = gatt.getService(UUID
					.fromString("0000ff12-0000-1000-8000-00805f9b34fb"));
		}

		if (service == null) {
			Log.e("BLE", "service is not found");
			return -2;
		}

		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(UUID
						.fromString("0000ff01-0000-1000-8000-00805f9b34fb"));
		if (characteristic != null) {
			characteristic
					.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			// For example, Length 45 goes out as chunks of 20, 20 and 5, and 45 is returned unless
			// the loop stops early.
			int Length2 = Length;
			int Offset2 = Offset;
			int sent = 0;

			byte[] sbuffer = null;
			// Stops early if the link drops and state becomes 0, or when write times out and cancels
			// the task, so sent can be less than Length. While busy is set, it retries every 50 ms
			// without sending.
			while (Length2 > 0 && state != 0 && !Thread.currentThread().isInterrupted()) {
				if (busy) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
						return sent;
					}
					Log.v(tag, "is busy");
					continue;
				}
				if (Length2 > 20) {

					sbuffer = new byte[20];

					for (int k = 0; k < 20; k++) {
						sbuffer[k] = Buffer[Offset2 + k];
					}
					characteristic.setValue(sbuffer);
					// When GATT refuses the write, the offset is not advanced, so the same chunk
					// is retried on the next pass.
					if (!gatt.writeCharacteristic(characteristic))
						continue;
					Offset2 = Offset2 + 20;
					Length2 = Length2 - 20;
					sent = sent + 20;
				} else {

					sbuffer = new byte[Length2];

					for (int k = 0; k < Length2; k++) {
						sbuffer[k] = Buffer[Offset2 + k];
					}

					characteristic.setValue(sbuffer);
					if (!gatt.writeCharacteristic(characteristic))
						continue;
					Offset2 = Offset2 + Length2;
					sent = sent + Length2;
					Length2 = 0;
				}

			}

			return sent;
		}
		Log.e(tag, "BluetoothGattCharacteristic not found.");
		return -2;
	}
 
	/**
	 * Written by BleGattCallback from ff02 notifications and trimmed or cleared by readReceived.
	 */
	static volatile byte[] received = null;
	
	// waits up to 1 s for a notification and copies its data into the buffer
	private int readReceived(byte[] Buffer, int offset, int length) {
		ExecutorService es = Executors.newFixedThreadPool(2);
		Future<Integer> fu = es.submit(new ReadLengthTask(this));
		int ret = 0;
		byte[] rest = null;
		try {
			// Copies at most length bytes. The rest of a longer payload is kept in received for
			// the next read; a 30-byte payload read with length 10 returns 10 and keeps 20. A
			// timeout returns 0.
			ret = fu.get(1000, TimeUnit.MILLISECONDS);
			for (int i = 0; i < ret; i++) {
				if (i >= length)
					break;

				Buffer[offset + i] = received[i];
			}
			if (ret > length) {
				rest = Arrays.copyOfRange(received, length, ret);
				ret = length;
			}
		} catch (InterruptedException | ExecutionException
				| TimeoutException e) {
			e.printStackTrace();
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
		}
		// After a full read or a timeout, rest is null, so the next call waits for a fresh
		// notification.
		fu.cancel(true);
		es.shutdown();
		received = rest;
	 
		return ret;
	}
 
	@Override
	public int write(byte[] Buffer) {
		// Returns -2 unless the callback has reported a connection.
		if (state != 1)
			return -2;

		ExecutorService es = Executors.newFixedThreadPool(2);
		Future<Integer> fu = es.submit(new WriteTask(this, Buffer));
		int result = -2;
		// The timeout in milliseconds equals the buffer length; a 200-byte write gets 200 ms. On a
		// timeout, cancel(true) interrupts writeData, and the result stays -2.
		int time_wait = Buffer.length;
		try {
			result = fu.get(time_wait, TimeUnit.MILLISECONDS);
		} catch (InterruptedException | ExecutionException
				| TimeoutException e) {
			e.printStackTrace();
		}
		fu.cancel(true);
		es.shutdown();

		return result;
	}
 
	/**
	 * state is 0 when disconnected and 1 when connected; busy is driven by ff03 notifications.
	 */
	static volatile int state = 0;
	static volatile boolean busy = false;
	 
	@Override
	public synchronized int read(byte[] rx_buf, int rx_len, int ms_timeout) {
 
		int len_receive=0;
	    // rx_len is clamped to the buffer size, so an oversized request only reads what fits.
	    if(rx_buf.length<rx_len) {
	    	Log.e(tag, String.format("the Read buffer is Out of Bound[%d < %d]",rx_buf.length,rx_len));
	    	rx_len=rx_buf.length;
	    }
		// When not connected, read returns 0 without waiting.
		if (state == 1) {
			long start_time = System.currentTimeMillis();
			while(true)
			{
				long now_time = System.currentTimeMillis();
				if(len_receive>=rx_len||(now_time - start_time)>ms_timeout)
					break;
				
				try {
					Thread.currentThread();
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return len_receive;
				}
				
				// For example, with rx_len 30 and two 20-byte notifications, the first pass takes
				// 20 and the second asks for 10 and leaves 10 in received. Each readReceived call
				// may block up to 1 s, so read can run past ms_timeout by about that much.
				int left_len=rx_len-len_receive;
				if(left_len>0)
					len_receive+=readReceived(rx_buf, len_receive,left_len);
			}

		}
	 
		return len_receive;
	}

	/**
	 * Set only by the constructor, from the device type reported at API level 18 and above.
	 */
	@Override
	public boolean isLowEnergy() {
		return isLe;
	}

	@Override
	public void setParam(int id, String value) {
		
	}
	
	

	
	
}
