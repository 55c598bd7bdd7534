/*
 * Opens an RFCOMM link to one Bluetooth device by address and moves raw bytes over it. The
 * constructor stores the address, fetches the default adapter, asks for it to be turned on and
 * decides whether the device is Low Energy. connect3 must then succeed before write or read do
 * anything, since both use the streams it sets. The adapter and socket are static, so all
 * instances share them, and the latest constructor or connect3 call replaces them. listDevices
 * reports bonded devices only.
 */
package printer2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class BluetoothChannel implements Channel {
	private String logTag = "Bluetooth";
	/**
	 * Static and shared by every BluetoothChannel; each constructor reassigns it.
	 */
	private static BluetoothAdapter adapter;
	private String address = "";
	/**
	 * Static: holds the socket of the most recent connect3 attempt made by any instance.
	 */
	private static BluetoothSocket socket;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	private Context context = null;
	private boolean lowEnergy = false;
	
	/**
	 * An empty address or a null context is only logged and the object is still built; connect3
	 * later rejects an invalid address with -5.
	 */
	public BluetoothChannel(Context context, String address){
		if(address.equals(""))
			Log.e(logTag, "Address is null");
		if(context == null)
			Log.e(logTag, "context is null");
		this.address = address;
		this.context = context;
		adapter = BluetoothAdapter.getDefaultAdapter();
		
		// When the adapter is off, the enable request is shown and the thread polls isEnabled
		// without sleeping until it is true or 5000 ms pass; with a null context nothing is
		// requested or awaited.
		if (adapter!=null&& !adapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			if (this.context != null) {
				this.context.startActivity(enableBtIntent);
				// wait up to 5 s for the user to turn the adapter on
				long start = System.currentTimeMillis();

				while ((System.currentTimeMillis() - start) < 5 * 1000&&!adapter.isEnabled()) {
				}
			}
		}
		
		// getType needs API level 18, hence the version check; lowEnergy becomes true for
		// DEVICE_TYPE_LE and DEVICE_TYPE_DUAL and stays false when any check fails.
		if(Integer.parseInt(Build.VERSION.SDK)>=18 && adapter!=null && BluetoothAdapter.checkBluetoothAddress(this.address)){ 
			// getRemoteDevice throws on an address that is not a valid Bluetooth address, so it is
			// only reached with an adapter and a checked address.
			BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(this.address);
			if(bluetoothDevice!=null&&(bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE || bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL))
				   lowEnergy=true;
		}
	}
	
	/**
	 * Writes and flushes the whole array in one call; returns its length, or -2 when connect3 has
	 * not set the stream or the write throws.
	 */
	@Override
	public int write(byte[] toWriteBytes) {
		if(outputStream!=null){
			try {
				outputStream.write(toWriteBytes);
				outputStream.flush();
				return toWriteBytes.length;
				} 
				catch (IOException e) {
					e.printStackTrace();
					} 
			}
		return -2;
	}
	
	/**
	 * Fills the buffer from index 0 and returns the count read, which may be below bytesToRead; a
	 * request larger than the buffer is cut to buffer.length. Each pass sleeps 20 ms, then reads
	 * at most what available() reports, so the read call does not wait for more bytes.
	 */
	@Override
	public synchronized int read(byte[] buffer, int bytesToRead, int timeout) {
		int bytesRead=0;
		if(buffer.length<bytesToRead){
			Log.e(logTag,String.format("the Read buffer is Out of Bound[%d < %d]", buffer.length, bytesToRead));
			bytesToRead=buffer.length;
		}
		// Without a stream this returns 0 at once.
		if(inputStream!=null){
			 long preMillis=System.currentTimeMillis();
			 long curMillis=System.currentTimeMillis();	
			 boolean firstRead =false;
			 // keeps reading past the timeout as long as data keeps arriving
			 while(bytesRead < bytesToRead && ((curMillis - preMillis) <= timeout||firstRead)){
				try {
					try {
						Thread.currentThread().sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Restores the interrupt flag and returns what was read so far.
						Thread.currentThread().interrupt();
						return bytesRead;
					}
					int av1 = inputStream.available();
					av1=Math.min(av1, bytesToRead - bytesRead);
					if(av1>0){
						firstRead=true;
						bytesRead += inputStream.read(buffer,  bytesRead,av1);
					}
					else
						firstRead=false;
					curMillis= System.currentTimeMillis();
					} 
				catch (IOException e) {
					e.printStackTrace();
					return bytesRead;
					}
			 }
			 }
		return bytesRead;
	}

	/**
	 * Entries read "[name]address" when showName is set, otherwise the bare address, in the set's
	 * iteration order. The result is null when the adapter is missing, stays off after the 5 s
	 * wait, the context is null, or nothing is bonded.
	 */
	@Override
	public String[] listDevices(boolean showName) {
		
		String[] strArray=null;
		if(adapter != null ){
			if (!adapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				if (this.context != null) {
					this.context.startActivity(enableBtIntent);
				} 
				else {
					Log.e(logTag, "context is null");
					return null;
				}
			        long start = System.currentTimeMillis();

					while ((System.currentTimeMillis() - start) < 5 * 1000&&!adapter.isEnabled()) {
					}
	        if(adapter.isEnabled()==false)
            {
                    Log.e(logTag, "BluetoothAdapter is disable");
                    return null;
            }
			}
			Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
			int count=bondedDevices.size();
			if(count>0){
				strArray=new String[count];
				int i=0;
				for(BluetoothDevice device:bondedDevices){
					if(showName)
						strArray[i++]=String.format("[%s]%s", device.getName(), device.getAddress());
					else 
						strArray[i++]=String.format("%s", device.getAddress());
				}
			}
			
	       
		}
		return strArray;
	}

	/**
	 * Returns 0 once connected with both streams set, -5 for an invalid address, and -1 when the
	 * adapter is missing or stays off, the context is null, or both socket attempts fail.
	 */
	@Override
	public int connect3() {
		if(adapter !=null){
			if (!adapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				if (this.context != null) {
					this.context.startActivity(enableBtIntent);
				} 
				else {
					Log.e(logTag, "context is null");
					return -1;
				}
			        long start = System.currentTimeMillis();

					while ((System.currentTimeMillis() - start) < 5 * 1000&&!adapter.isEnabled()) {
					}
	        if(adapter.isEnabled()==false)
            {
                    Log.e(logTag, "BluetoothAdapter is disable");
                    return -1;
            }
			}
			UUID.fromString("C9DF9CF9-CBBE-E473-B58A-F8C4C3C8B272");
	        if(BluetoothAdapter.checkBluetoothAddress(address)==false){
	        	Log.e(logTag, String.format("%s is not a BluetoothAddress", address));
	        	return -5;
				}
			// Discovery is cancelled first because an ongoing scan slows down connection setup.
			if(adapter.isDiscovering())
				adapter.cancelDiscovery();
			
			BluetoothDevice device = adapter.getRemoteDevice(address);
			// first try the hidden RFCOMM channel 1 socket, then fall back to the SPP service record
			BluetoothSocket rfcommSocket = null;
			try{
				// createRfcommSocket is reached by reflection, so any failure, including the
				// method being absent, lands in the catch, and a socket already made is closed
				// before the second attempt.
				Method m = device.getClass().getMethod("createRfcommSocket",new Class[] {int.class});
				socket = rfcommSocket = (BluetoothSocket) m.invoke(device,new Object[]{Integer.valueOf(1)});
				socket.connect();
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				return 0;
				}
			catch (Exception e) {
				e.printStackTrace();
				if (rfcommSocket != null) {
					try {
						rfcommSocket.close();
					} catch (IOException ce) {
						ce.printStackTrace();
					}
				}
				}
			try {
				// Failure to create the service-record socket returns -1 without trying to
				// connect.
				socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
				} 
			catch (Exception e) {
				Log.e(logTag, "Error creating socket");
				return -1;
				}
			try {
				socket.connect();
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				return 0;
				} 
			catch (IOException ee) {
				Log.e(logTag,ee.getMessage() );
				Log.e(logTag, String.format("connect to %s failed", address));
				// The failed socket is closed before returning -1; the static field still refers
				// to it and the stream fields keep their earlier values.
				try {
					socket.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
				return -1;
				}
	     }
		else{
			Log.e(logTag, "BluetoothAdapter is null");
			return -1;
			}
		
	}


	/**
	 * No settings are handled; every key and value is ignored.
	 */
	@Override
	public void setParam(int key, String value) {
		
	}


	/**
	 * The flag is decided once in the constructor; connect3 does not change it.
	 */
	@Override
	public boolean isLowEnergy() {
		return lowEnergy;
	}

}
