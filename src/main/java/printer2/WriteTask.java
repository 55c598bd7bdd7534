/*
 * Calls writeData over the whole buffer on a pool thread, so write can limit its time and
 * interrupt it on timeout.
 */
package printer2;

import java.util.concurrent.Callable;

class WriteTask  implements Callable{
	  
	final  BleSerialPort parentMethod;
	  
	private final byte[] data;
	WriteTask( BleSerialPort s,
		      byte[] data)
	{
		parentMethod=s;
		this.data=data;
	}
	 	
	
	public Integer  runWrite( ) { 
		 
		return parentMethod.writeData(data, 0, data.length);  
	}


	public Object call( ){

		return runWrite(); 
	} 
 
}
