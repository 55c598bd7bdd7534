/*
 * Sends printer output to a file named ZQPrinterSDK.dat inside the directory given as path.
 * connect3 checks access, creates the file if missing and opens the stream that write uses. read
 * always returns 0, and listDevices offers only the external storage directory.
 */
package printer2;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import util.ShellExecutor;

public class FileChannel implements Channel {
    private String path = "";
    private FileOutputStream outputStream = null;
    private String logTag = "TOFILE";
    
    
    public  FileChannel(String path){
		if(path.equals(""))
			Log.e(logTag, "the file path is null");
		this.path = path;
	}
	
	/**
	 * Returns the array length, or 0 when connect3 has not opened the stream or the write throws.
	 */
	@Override
	public int write(byte[] toWriteBytes){
	   try {
			if(outputStream!=null){
				outputStream.write(toWriteBytes);
				return toWriteBytes.length;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	   return 0;
	}
	
	@Override
	public int read(byte[] buffer, int bytesToRead, int timeout) {
		return 0;
	}

	@Override
	public String[] listDevices(boolean showName) {
		return new String[]{Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath()};
	}

	/**
	 * Returns 0 when ready, -4 when an existing file is not both readable and writable, and -5
	 * when creating or opening fails.
	 */
	@Override
	public int connect3() {

		File file = new File(path, "ZQPrinterSDK.dat");
		if(file.exists() ? !file.canWrite() : !new File(path).canWrite()){
			// The directory is made world-writable only when the file, or for a missing file the
			// directory, is not writable; the quoted path keeps spaces and quotes from splitting
			// the shell command.
			ShellExecutor.execute("chmod 777 "+shellQuote(path)+"\nexit\n");
		}
		if(file.exists() && !(file.canWrite()&&file.canRead())){
			Log.e(logTag, String.format("%s Permission denied", path));
			return -4;
		}
		
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(logTag, "Param Error");
				return -5;
			}
		}	

		try {
			if(outputStream!=null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				outputStream = null;
			}
			// FileOutputStream without append truncates, so each connect3 starts the file empty.
			outputStream = new FileOutputStream(file);
		} catch (IOException e1) {
			e1.printStackTrace();
			return -5;
		}
		return 0;
	}

	/**
	 * Wraps the value in single quotes and turns each inner quote into '\''; a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	@Override
	public void setParam(int key, String value) {
		
	}

	@Override
	public boolean isLowEnergy() {
		return false;
	}
}
