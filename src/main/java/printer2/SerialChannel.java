/*
 * Drives a serial device under /dev through zqcom, whose streams connect3 stores for write and
 * read. write picks one of three modes. With "MT2" in the path and /dev/sfc present, it sends
 * 512-byte chunks only while that flag reports not busy. With a packet size and pause set through
 * setParam, it sends chunks with a sleep after each; otherwise it writes the buffer at once.
 * serialPort is static, so all instances share the last port opened.
 */
package printer2;

import android.util.Log;
import android.zqcom.zqcom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialChannel implements Channel {			
	private String logTag = "COM";
	private String path = "";
	private int baudrate =9600;
	private int parity = 0;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	private int packagesize =0;
	private static zqcom	serialPort;
	private int packagesleep = 0;
	/**
	 * An unsupported baud rate or an empty path is only logged; the values are stored anyway and
	 * passed to zqcom by connect3, with parity left at 0.
	 */
	public 	SerialChannel(String path, int baudrate){
	if(path.equals(""))
		Log.e(logTag, "the serial path is null");
	if(baudrate!=2400 &&
	    baudrate!=4800 &&
	    baudrate!=9600  &&
	    baudrate!=19200 &&
	    baudrate!=38400 &&
	    baudrate!=57600 &&
	    baudrate!=115200   ){
		Log.e(logTag, String.format("the baudrate %d is not supported", baudrate));
		}
		
	this.path = path;
	this.baudrate = baudrate;
		
	}
	
	// reads the flow-control flag of the device; 1 means busy
	private boolean isBusy(){
		// A missing flag file or a read error counts as not busy, so write keeps sending; an empty
		// read leaves buf[0] at 0, also not busy.
		try {
		FileInputStream in  = new FileInputStream(new File("/dev/sfc"));
		byte[] buf = new byte[1];
		try {
			in.read(buf);
		} finally {
			in.close();
		}
		int busy = buf[0];
		Log.v(logTag, String.format("busy:%d", busy));
		return busy==1;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns -2 for a null buffer or before connect3 has set the stream.
	 */
	@Override
	public int write(byte[] buff){
	 
		if(outputStream != null&&buff!=null ){

			File ficp = new File("/dev/sfc");
			boolean mt2 = false;
			mt2 = (path.indexOf("MT2")>=0 && ficp.exists());
			if(mt2){
				int pos =0;
				int size = buff.length;
				// Waits in 10 ms steps while busy. A failed write returns -2; once every chunk is
				// sent, or on an interrupt, the number of bytes written is returned.
				while(size>0){
					if(this.isBusy() ==false){
						// Example: 1200 bytes go out as 512, 512 and 176.
						int towrite = (size>512?512:size);
						byte[] tmp = new byte[towrite];
						System.arraycopy(buff, pos, tmp, 0, towrite);
						try {
							outputStream.write(tmp);
							pos +=towrite;
							size -= towrite;
						} catch (IOException e) {
							e.printStackTrace();
							return -2;
						}
					}
					else{
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							return pos;
						}
					}

				}
				return pos;
			}
			else{
				try {
					// Packet mode needs both values non-zero, and a negative pause still chunks
					// but skips the sleep. With size 100, 250 bytes go out as 100, 100 and 50,
					// with a sleep after each, the last one included.
					if(this.packagesize !=0 && this.packagesleep!=0){
						int pos=0;
						int size=buff.length;
						while(size>0){
							int towrite = size>this.packagesize?this.packagesize:size;
							outputStream.write(buff,pos,towrite);
							pos+=towrite;
							size= size-towrite;
							if(this.packagesleep>0){
								try {
									Thread.sleep(this.packagesleep);
								} catch (InterruptedException e) {
									e.printStackTrace();
									Thread.currentThread().interrupt();
									return pos;
								}
							}
						}
						return pos;
					}
					else{
						outputStream.write(buff);
						return buff.length;
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return -2;
	}

	/**
	 * Uses the same polling as BluetoothChannel.read, but this method is not synchronized: 20 ms
	 * sleeps, reads of at most available(), and going on past the timeout while data keeps
	 * arriving. A request for 10 bytes into a 4-byte buffer reads at most 4.
	 */
	@Override 
	public int read(byte[] buffer, int bytesToRead, int timeout){
		int bytesRead=0;
		if(buffer.length<bytesToRead){
			Log.e(logTag,String.format("the Read buffer is Out of Bound[%d < %d]", buffer.length, bytesToRead));
			bytesToRead=buffer.length;
		}
		if( inputStream!=null){

		 long preMillis=System.currentTimeMillis();
		 long curMillis=System.currentTimeMillis();
		 boolean firstRead =false;
		 while(bytesRead < bytesToRead && ((curMillis - preMillis) <= timeout||firstRead)){
			try {
				try {
					Thread.currentThread().sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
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
	 * Counts matching nodes first to size the array, then fills it walking the listing backwards,
	 * so results come in reverse listFiles order as absolute paths. Returns null when /dev cannot
	 * be listed or nothing matches.
	 */
	@Override
	public String[] listDevices(boolean showName) {
		int index = 0;
		String[] devNameArray=null;
		 File dir = new File("/dev");
		 File lpFiles[] =dir.listFiles();
		 if(lpFiles == null)
			 return null;
		 int count=0;
		 for (int i=0;i<lpFiles.length; i++)
		 {
		 	if((lpFiles[i].getAbsolutePath().startsWith("/dev/ttyS")||lpFiles[i].getAbsolutePath().startsWith("/dev/ttyUSB")||lpFiles[i].getAbsolutePath().startsWith("/dev/ttyACM")||lpFiles[i].getAbsolutePath().startsWith("/dev/ttysWK")||lpFiles[i].getAbsolutePath().startsWith("/dev/ttyHSL")||lpFiles[i].getAbsolutePath().startsWith("/dev/ttyMT")||lpFiles[i].getAbsolutePath().startsWith("/dev/s3c2410_serial")||lpFiles[i].getAbsolutePath().startsWith("/dev/lp")))
		    {
		    	count++;
		    }
		}	  
		if(count > 0){
			devNameArray=new String[count];
			 for (int i=lpFiles.length-1;i>=0; i--)
			 {
			    if((lpFiles[i].getAbsolutePath().startsWith("/dev/ttyS")||lpFiles[i].getAbsolutePath().startsWith("/dev/ttyUSB")||lpFiles[i].getAbsolutePath().startsWith("/dev/ttyACM")||lpFiles[i].getAbsolutePath().startsWith("/dev/ttysWK")||lpFiles[i].getAbsolutePath().startsWith("/dev/ttyHSL")||lpFiles[i].getAbsolutePath().startsWith("/dev/ttyMT")||lpFiles[i].getAbsolutePath().startsWith("/dev/s3c2410_serial")||lpFiles[i].getAbsolutePath().startsWith("/dev/lp")))
			    {
			    		devNameArray[index++]=lpFiles[i].getAbsolutePath();
			    }
			}
		}
		return devNameArray;
	}

	/**
	 * path is a name under /dev, so ttyS1 opens /dev/ttyS1. Returns 0, -4 on SecurityException or
	 * -1 on IOException; the stream fields are replaced only on success.
	 */
	@Override
	public int connect3() {
		try {	

			serialPort = new zqcom(new File("/dev/"+path), baudrate, parity);
			outputStream = serialPort.getOutputStream();
			inputStream = serialPort.getInputStream();
			return 0;
		} catch (SecurityException e) {
			e.printStackTrace();
			return -4;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(logTag, String.format("connect to %s:%d failed", path,baudrate));

			return -1;
		}

	}

	@Override
	public boolean isLowEnergy() {
		return false;
	}

	/**
	 * Key 0 drops pending input, 1 sets the packet size and 2 sets the pause in ms; other keys are
	 * ignored. A non-numeric value makes Integer.parseInt throw NumberFormatException to the
	 * caller.
	 */
	@Override
	public void setParam(int key, String value) {
		if(key == 0){
			discardInput();
		}
		else if(key == 1) {
			Log.v(logTag,"packagesize:"+value);
			this.packagesize=Integer.parseInt(value);
		}
		else if(key == 2) {
			Log.v(logTag,"packagesleep:"+value);
			this.packagesleep=Integer.parseInt(value);
		}
	}

	/**
	 * Skips what available() reports and returns how many bytes skip dropped; the result is 0
	 * without a stream, with nothing pending, or on error.
	 */
	public int discardInput() {
		if  ( this.inputStream!=null ){
			try {
				int toDiscard= this.inputStream.available();
				if(toDiscard>0)
					return (int)this.inputStream.skip(toDiscard);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;          
	}
}
