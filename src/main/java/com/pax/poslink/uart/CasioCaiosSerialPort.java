/*
 * Drives a serial port through a vendor device framework loaded at run time, calling its SerialCom
 * methods by reflection. The constructor resolves the framework classes. open maps the port name
 * and baud rate onto the framework's constants and connects at 8 data bits, no parity, one stop
 * bit and no flow control; close undoes both steps. readData returns at most the requested count
 * and keeps any extra bytes from a framework read in a 1024-byte buffer. The next readData hands
 * those bytes out first, and reset discards them.
 */
package com.pax.poslink.uart;

import com.pax.poslink.ASerialPort;
import com.pax.poslink.ExternalClass;
import com.pax.poslink.Log;

import java.util.Arrays;

class CasioCaiosSerialPort extends ASerialPort {

	// default constructor
	public CasioCaiosSerialPort()
	{
		super();
		try {
			// Any failure here is only logged; the constructor itself never throws.
			ClassLoader mClassloader = ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100);
			SerialCom = mClassloader.loadClass("jp.co.casio.caios.framework.device.SerialCom");
			DeviceCommon = mClassloader.loadClass("jp.co.casio.caios.framework.device.DeviceCommon");
		} catch (Exception e) {
			Log.exceptionLog(e);
		}
	}

	/**
	 * close com
	 */
    public void close() {
    	try {
    		// Only an opened port is disconnected and closed; clearing the handle and the
    		// carry-over buffer lets a later open start fresh.
    		if (mSerialPort != null) {
	    		method = SerialCom.getDeclaredMethod("disconnectCom");
	    		method.invoke(mSerialPort);
	    		method = SerialCom.getDeclaredMethod("close");
	    		method.invoke(mSerialPort);
	    		mSerialPort = null;
	    		m_uart_buffer = null;
	    		m_uart_bufferLen = 0;
    		}
    	}catch (Exception e) {
    		Log.exceptionLog(e);
    	}
    }

    /**
     * open uart
     * @param portStr
     * @param baudrate
     * @return 0 if success
     */
    public int open(String portStr, String baudrate)
    {
    	try {
    		int comPort = 0;
	    	int baudChangeStr = SerialCom.getField("SERIAL_BOUDRATE_9600").getInt(SerialCom);
	    	// Each open builds a new framework object and a fresh 1024-byte carry-over buffer.
	    	mSerialPort = SerialCom.newInstance();
	    	m_uart_buffer = new byte[1024];
	    	// comport
		    if (((portStr.compareTo("COM1") == 0 )) || ((portStr.compareTo("com1") == 0 ))) {
		    	comPort = SerialCom.getField("SERIAL_TYPE_COM1").getInt(SerialCom);
	        }else if(((portStr.compareTo("COM2") == 0 )) || ((portStr.compareTo("com2") == 0 ))){
	        	comPort = SerialCom.getField("SERIAL_TYPE_COM2").getInt(SerialCom);
	        }else if(((portStr.compareTo("COM3") == 0 )) || ((portStr.compareTo("com3") == 0 ))){
	        	comPort = SerialCom.getField("SERIAL_TYPE_COM3").getInt(SerialCom);
	        }else if(((portStr.compareTo("COM4") == 0 )) || ((portStr.compareTo("com4") == 0 ))){
	        	comPort = SerialCom.getField("SERIAL_TYPE_COM4").getInt(SerialCom);
	        }else if(((portStr.compareTo("COM5") == 0 )) || ((portStr.compareTo("com5") == 0 ))){
	        	comPort = SerialCom.getField("SERIAL_TYPE_COM5").getInt(SerialCom);
	        }else if(((portStr.compareTo("COM6") == 0 )) || ((portStr.compareTo("com6") == 0 ))){
	        	comPort = SerialCom.getField("SERIAL_TYPE_COM6").getInt(SerialCom);
	        }else{
	        	mSerialPort = null;
	        	m_uart_buffer = null;
	        	return -1;
	        }
	        // baudrate
		    switch(Integer.parseInt(baudrate)){
	            case 1200 :
	            	baudChangeStr = SerialCom.getField("SERIAL_BOUDRATE_1200").getInt(SerialCom);
	                break;
	            case 2400 :
		        	baudChangeStr = SerialCom.getField("SERIAL_BOUDRATE_2400").getInt(SerialCom);
	                break;
                case 4800 :
                	baudChangeStr = SerialCom.getField("SERIAL_BOUDRATE_4800").getInt(SerialCom);
                	break;
                case 9600 :
                	baudChangeStr = SerialCom.getField("SERIAL_BOUDRATE_9600").getInt(SerialCom);
                	break;
                case 14400 :
                	baudChangeStr = SerialCom.getField("SERIAL_BOUDRATE_14400").getInt(SerialCom);
                	break;
                case 19200 :
                	baudChangeStr = SerialCom.getField("SERIAL_BOUDRATE_19200").getInt(SerialCom);
                	break;
                case 38400 :
                	baudChangeStr = SerialCom.getField("SERIAL_BOUDRATE_38400").getInt(SerialCom);
                	break;
                case 115200 :
                	baudChangeStr = SerialCom.getField("SERIAL_BOUDRATE_115000").getInt(SerialCom);
                	break;
                default:
		        	baudChangeStr = SerialCom.getField("SERIAL_BOUDRATE_9600").getInt(SerialCom);
            }

				// The framework open takes the port constant, the common device mode and the
				// localhost host; a negative result gives -2.
				method = SerialCom.getDeclaredMethod("open", new Class[] {int.class , int.class, String.class});
	    	    if((Integer)method.invoke(mSerialPort, comPort, DeviceCommon.getField("DEVICE_MODE_COMMON").getInt(DeviceCommon),
	    	    			(String) DeviceCommon.getField("DEVICE_HOST_LOCALHOST").get(DeviceCommon)) < 0)  {
	    	    	mSerialPort = null;
	        		m_uart_buffer = null;
	    	    	return -2;
	    	    }
	    		// This framework's connectCom reports success as a Boolean; false closes the
	    		// just-opened port and gives -3.
	    		method = SerialCom.getDeclaredMethod("connectCom", new Class[] {int.class, int.class, int.class, int.class, int.class});
	    	    if(!(Boolean)method.invoke(mSerialPort, baudChangeStr,
		        		SerialCom.getField("SERIAL_BITLEN_8").getInt(SerialCom),
		        		SerialCom.getField("SERIAL_PARITY_NON").getInt(SerialCom),
		        		SerialCom.getField("SERIAL_STOP_1").getInt(SerialCom),
		        		SerialCom.getField("SERIAL_FLOW_NON").getInt(SerialCom)))
    		     {
		        	method = SerialCom.getDeclaredMethod("close");
		        	method.invoke(mSerialPort);
		        	mSerialPort = null;
		        	m_uart_buffer = null;
		        	return -3;
		     }
    	}catch (Exception e) {
    		// This error path leaves mSerialPort and m_uart_buffer as they were.
    		Log.exceptionLog(e);
    		return -1;
    	}
        // Reached only when the port opened.
        return 0;
    }

    /**
     * read data from uart
     * @param data
     * @return length or -1 if error
     */
    public int readData(byte[] data, int len)
    {
    	byte[] tmpBuf=new byte[1024];
    	int count2=0, count3;

    	if(m_uart_bufferLen > 0){ // data is remain
    		if(m_uart_bufferLen > len){
    			count2 = len;
    		}else{
    			count2 = m_uart_bufferLen;
    		}
    		System.arraycopy(m_uart_buffer, 0, data, 0, count2); // part 1 data copy
    		// tmpBuf is used to shift the unread tail to the front: with 10 carried bytes and len
    		// 4, bytes 4 to 9 move to positions 0 to 5 and the count becomes 6.
    		System.arraycopy(m_uart_buffer, count2, tmpBuf, 0, m_uart_bufferLen - count2);
    		Arrays.fill(m_uart_buffer, 0, m_uart_buffer.length, (byte) 0); // clear buffer
    		System.arraycopy(tmpBuf, 0, m_uart_buffer, 0, m_uart_bufferLen); // part 2 data copy
    		m_uart_bufferLen = m_uart_bufferLen - count2; // get uart data buffer data length
    	}
    	if(count2 == len){
    		return count2;
    	}
		// tmpBuf is zeroed before it becomes the target of the framework read.
		Arrays.fill(tmpBuf, 0, 1024, (byte) 0);
		int status=-1;

		try {
		method = SerialCom.getDeclaredMethod("readData",new Class[] {byte[].class});
		status = (Integer) method.invoke(mSerialPort, (Object)tmpBuf);} catch (Exception e) {
    		Log.exceptionLog(e);
    	}
		// A failed or throwing framework read returns -1 unless leftover bytes were already
		// copied into data.
		if(status < 0) {
			return count2 > 0 ? count2 : -1;
		}

		// count3 is the total if every new byte were kept.
		count3 = status + count2;

		if(count3 <= len){
			System.arraycopy(tmpBuf, 0, data, count2, status);
		}else{
			// Overflow example: with len 100, nothing carried and 150 bytes read, 100 go into
			// data, 50 stay in m_uart_buffer and 100 is returned.
			count3 = len - count2;
			// Caps the copy at the room left in data.
			if(count3 > data.length - count2)
			{
				count3 = data.length - count2;
			}
			System.arraycopy(tmpBuf, 0, data, count2, count3); // Get data buffer in front
			m_uart_bufferLen = status - count3; // get uart data buffer data length
			Arrays.fill(m_uart_buffer, 0, m_uart_buffer.length, (byte) 0); // clear buffer
			System.arraycopy(tmpBuf, count3, m_uart_buffer, 0, m_uart_bufferLen); // keep the rest for the next read
			count3 = count2 + count3; // get returned data length
		}

		return count3;
    }

    /**
     * reset uart
     */
	public void reset()
    {
		// Discards pending input with one framework read into a 5 KB scratch array and drops the
		// carry-over count; the status from getEndStatus is not checked.
		byte[] data=new byte[5*1024];
		m_uart_bufferLen = 0;

		try {
			method = SerialCom.getDeclaredMethod("readData",new Class[] {byte[].class});
			method.invoke(mSerialPort, (Object)data);
			method = SerialCom.getDeclaredMethod("getEndStatus");
			method.invoke(mSerialPort);
		}catch (Exception e) {
    		Log.exceptionLog(e);
		}
    }


    public int writeData(String data)
    {
    	// getBytes uses the platform default charset; only an end status of 0 counts as success,
    	// and anything else gives -1.
    	byte[] rs232Write = data.getBytes();

		int status=-1;
		try {
			method = SerialCom.getDeclaredMethod("writeData",new Class[] {byte[].class, int.class});
			method.invoke(mSerialPort, (Object)rs232Write, (Integer)rs232Write.length);
			method = SerialCom.getDeclaredMethod("getEndStatus");
			status = (Integer) method.invoke(mSerialPort);
		} catch (Exception e) {
				Log.exceptionLog(e);
				return -1;
		}
		if(status==0)
			return 0;
		else
			return -1;
    }

}
