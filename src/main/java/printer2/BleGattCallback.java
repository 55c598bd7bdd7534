/*
 * Handles GATT events for one BleSerialPort and shares connection status with it through the
 * port's static fields. On connect it starts service discovery and sets the static state to 1. On
 * disconnect it closes and clears the port's gatt, device and manager fields and sets state to 0.
 * After discovery it enables notifications on characteristic 0000ff02 of service 0000ff12. The
 * finished descriptor write then starts the same setup for 0000ff03, so only one descriptor write
 * is pending at a time. Notifications from ff03 drive the static busy flag, and notifications from
 * ff02 fill the static received buffer that the port's read path drains.
 */
package printer2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.UUID;

class BleGattCallback extends BluetoothGattCallback {
   
    /**
     * Port whose tag and gatt, device and manager fields this callback reads and clears; state,
     * busy and received are reached through the class instead.
     */
    final BleSerialPort parentMethod;

    BleGattCallback(BleSerialPort s){
        super();
        parentMethod = s; 
    }
	@Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
            int newState) { 
        
        // The boolean from discoverServices is only logged; the discovery result itself arrives
        // later in onServicesDiscovered.
        if (newState == BluetoothProfile.STATE_CONNECTED) { 
            Log.i(parentMethod.tag, "Connected to GATT server."
                    + "Attempting to start service discovery:"
                  + parentMethod.gatt.discoverServices() ); 
            // ConnectWaiter polls for this value, and connect3 returns 0 only if it appears within
            // its 2 s wait.
            BleSerialPort.state = 1;  
             
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { 
            Log.i(parentMethod.tag, "Disconnected from GATT server.");
            
            // Clearing these fields makes the next connect3 fetch the manager again and open a new
            // GATT client.
            if(parentMethod.gatt!= null) {
            	parentMethod.gatt.close();
            	parentMethod.gatt= null;
            }
            
            if(parentMethod.device!= null) {
            	parentMethod.device= null;
            }
            
            
            if(parentMethod. managerAdapter!= null) {
            	parentMethod.managerAdapter= null;
            }
            
            
            if(parentMethod.manager!= null) {
            	parentMethod.manager= null;
            }
            
        	// A state of 0 stops any writeData loop in progress, makes write return -2, and makes
        	// read return at once.
        	BleSerialPort.state = 0;  
        }
    }

    @Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    	// Every failure branch sets one reason in errString, and a single log line at the end
    	// reports it; the success path returns before that line.
    	String info_tag=parentMethod.tag;
    	String errString="";
    	if (status == BluetoothGatt.GATT_SUCCESS) {
    		Log.v(info_tag, "====onServicesDiscovered success====");
 
    		BluetoothGattService service=null;
    		if(parentMethod.gatt!= null)
    		{
    			service=parentMethod.gatt.getService(UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb"));	
    	 	  
    		}
    		 
            if(service==null)
            {
            	errString ="service is not found"; 
            	// A missing service is logged under the fixed tag "BLE" rather than the port's
            	// tag.
            	info_tag="BLE";
            	 
            }
            else{
            	BluetoothGattCharacteristic  characteristic= service.getCharacteristic(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));	
            	 
                if (characteristic != null) {
                	int properties= characteristic.getProperties(); 
                	// A nonzero masked value means the characteristic supports notifications; for
                	// example, properties 0x1A has the 0x10 bit set and passes.
                	int result= properties& BluetoothGattCharacteristic.PROPERTY_NOTIFY;
                	if(result>0)
                	{
                		// On Android this only enables local delivery of notifications; writing
                		// ENABLE_NOTIFICATION_VALUE to descriptor 00002902 asks the device to send
                		// them.
                		parentMethod.gatt.setCharacteristicNotification(characteristic, true); 
                	
                		  BluetoothGattDescriptor descriptor =characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                          if (descriptor != null) {
                        	  Log.v(parentMethod.tag,"write descriptor");
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                parentMethod.gatt.writeDescriptor(descriptor);
                                // The ff03 setup continues in onDescriptorWrite once this write
                                // completes.
                                return;
                          } 	 
                          info_tag=parentMethod.tag;
                          errString ="02 no descriptor write"; 
                    } 
                	else
                	{ 
                		info_tag=parentMethod.tag;
                	    errString= "02 Properties:"+properties;
                	}
                }
                else
                {
                	info_tag=parentMethod.tag;
                	errString= "BluetoothGattCharacteristic not found."; 	 
                }
            } 
        }
        else{
            errString= "onServicesDiscovered received: " + status; 
    	  
        }
    	
    	Log.e(info_tag, errString);
    }
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {

        Log.v(parentMethod.tag,"======onCharacteristicRead=====");
       
    }
	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		 
		
	    // The status is only logged; the ff03 setup below runs whatever status is reported.
	    Log.v(parentMethod.tag,"onDescriptorWrite = " + status+", descriptor ="+descriptor.getUuid().toString());   
	    
		// once notifications on 0000ff02 are set up, enable them on 0000ff03 as well
		if(descriptor.getCharacteristic().getUuid().toString().equals("0000ff02-0000-1000-8000-00805f9b34fb"))
		{
			
	    	BluetoothGattService service=null;
			if(parentMethod.gatt!= null)
			{
				service=parentMethod.gatt.getService(UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb"));	
	    	 	  
			}
     
			// Stays empty only on the return path; each failure branch below assigns it before the
			// final log.
			String info_tag="";
			String errString="";
			if(service!=null){
				 BluetoothGattCharacteristic  characteristic= service.getCharacteristic(UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb"));	
	             if (characteristic != null) {
	            	
	            	 int properties= characteristic.getProperties(); 
	            	 int result= properties& BluetoothGattCharacteristic.PROPERTY_NOTIFY;
	            	 if(result>0)
	            	 {
	            		 parentMethod.gatt.setCharacteristicNotification(characteristic, true); 
	            		 BluetoothGattDescriptor descriptor1 =characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
	            		 if (descriptor1 != null) {
	            	
	            			 boolean res=  descriptor1.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	                          boolean written=parentMethod.gatt.writeDescriptor(descriptor1);
	                          Log.v(parentMethod.tag,"write 03 descriptor:"+res+","+written); 
	                          // When this ff03 write completes, this method runs again, but the
	                          // characteristic is not ff02, so the chain ends there.
	                          return;
	                     } 	 
	                     info_tag=parentMethod.tag;
	                     errString="03 no descriptor write"; 
	               	 }
	            	 else
	            	 {
	            		 info_tag=parentMethod.tag;
	               	     errString="03 Properties:"+properties; 
	            	 }
	             }
	             else
	             {
	            	 info_tag=parentMethod.tag;
	               	 errString= "BluetoothGattCharacteristic not found."; 	 
	             }
		        
			} 
			else{
            	info_tag="BLE";
            	errString ="service is not found"; 
			}
			Log.e(info_tag, errString);
		}
		 
	}
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		
		// A nonzero status is only logged here; writeData uses no-response writes and checks only
		// the boolean from writeCharacteristic, so it never sees this status.
		if(status!=0)
		{
			 Log.e(parentMethod.tag,"--------write error-----"+" status:"+status);
		}
		
		
	}
	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		
		Log.v(parentMethod.tag,"rssi = "+rssi);   
	}
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		
		Log.v(parentMethod.tag,"--------onCharacteristicChanged-----");
		// Under %x each byte prints as unsigned hex, so a payload of 0x13 and -1 logs as "13, ff,
		// " after the UUID.
		byte[]buffer=characteristic.getValue();
		String rec="";
		rec=characteristic.getUuid().toString()+":";

		for(int i=0;i<buffer.length;i++)
		{  
			rec +=String.format("%x, ",  buffer[i]);
		}
		
		Log.v(parentMethod.tag,rec);
		
		if(characteristic.getUuid().toString().equals("0000ff03-0000-1000-8000-00805f9b34fb"))
		{
 
			// a single 0x13 byte marks the device as busy
			if(buffer.length==1)
			{
				// Only one-byte payloads change busy: 0x13 sets it and any other single byte
				// clears it; longer ff03 payloads leave it unchanged.
				if(buffer[0]==0x13)
					BleSerialPort.busy=true;
					else
					BleSerialPort.busy=false;
			}
			
		}
		else if(characteristic.getUuid().toString().equals("0000ff02-0000-1000-8000-00805f9b34fb"))
		{
			// A copy is stored, and it replaces any payload or leftover that readReceived has not
			// consumed yet.
			BleSerialPort.received=buffer.clone();

		}
		 
		
	}
}
