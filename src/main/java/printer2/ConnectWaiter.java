/*
 * Spins without pausing until BleSerialPort.state becomes nonzero and returns it; connect3 waits
 * on it for at most 2 s.
 */
package printer2;

import java.util.concurrent.Callable;

class ConnectWaiter implements Callable{
	  
	final  BleSerialPort parentMethod;
	  
	ConnectWaiter( BleSerialPort s)
	{
		parentMethod=s;
	}
	 	
	
	public  Integer  awaitState(  ) {   
		while(true)
		{
			 if(BleSerialPort.state!=0)
			  return (Integer) BleSerialPort.state;
		}
		
	}


	public Object call( ){

		return awaitState(  ); 
	} 
 
}
