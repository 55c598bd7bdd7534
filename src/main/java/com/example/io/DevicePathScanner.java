/*
 * Builds, on its first call, a list of the entries in one fixed directory whose absolute path
 * starts with the device path prefix given to the constructor. It logs each match and returns that
 * same cached Vector on later calls.
 */
package com.example.io;

import android.util.Log;

import executor.TaskExecutor;

import java.io.File;
import java.util.Vector;

final class DevicePathScanner
{
	private SerialPort port;
	private String label;
	private Vector<File> deviceFiles;
	private String devicePath;

	public DevicePathScanner(SerialPort port, String label, String devicePath)
	{
		this.port = port;
		deviceFiles = null;
		this.label = label;
		this.devicePath = devicePath;
	}

	public final Vector<File> listPortFiles()
	{
		// The list is filled only once, so files that appear or vanish later are not seen.
		if (deviceFiles == null)
		{
			deviceFiles = new Vector<File>();
			File devdir = new File(TaskExecutor.unscrambleString(""));
			File[] allFiles = devdir.listFiles();
			for (int i = 0; i < allFiles.length; i++)
			{
				if (allFiles[i].getAbsolutePath().startsWith(devicePath))
				{
					Log.d(TaskExecutor.unscrambleString(""), TaskExecutor.unscrambleString("") + allFiles[i]);
					deviceFiles.add(allFiles[i]);
				}
			}
		}
		return deviceFiles;
	}
}
