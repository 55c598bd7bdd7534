/*
 * Spins until BleSerialPort.received is non-null, then returns that payload's length; readReceived
 * waits on it for at most 1 s.
 */
package printer2;

import java.util.concurrent.Callable;

class ReadLengthTask  implements Callable{
	  
	final  BleSerialPort parentMethod;
 
	ReadLengthTask( BleSerialPort s)
	{
		parentMethod =s;
	}
	

	public Integer  awaitLength  (  ) {   
		while(true)
		{
			  if(BleSerialPort.received!=null)
			  break;	 
		}
		 
		return BleSerialPort.received.length;
	}


	public Object call( ){

		return awaitLength(  ); 
	} 
}
