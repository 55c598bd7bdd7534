/*
 * Keeps a single USB host connection to a POS device for the whole process, built on the comm
 * library's ICommUsbHost. open() picks a device, by usbDeviceName when it is set, and connects.
 * realRead() then pulls chunks without blocking into recvBuffer and hands them out across calls,
 * while realSend() probes the link and reopens it when the link is lost. The lock guards swapping
 * comm and refilling recvBuffer, and connected is the shared flag that ends reads. open() or
 * testOpen() must run before reset(), read or send, because they set comm.
 */
package com.pax.poslink.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.poslink.Log;
import com.pax.poslink.connection.AbstractUsbConnection;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PaxUsbConnection extends AbstractUsbConnection {
    private Context context;
    private IComm comm;
    /**
     * Serializes open, close, testOpen and the refill step of realRead, so comm is not swapped out
     * while a chunk is being fetched.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Holds the last chunk received; bytes from recvOffset onward are not yet delivered and carry
     * over to the next realRead call. For example, with a 10-byte chunk and a request for 4,
     * recvOffset ends at 4 and the next call starts at index 4.
     */
    private byte[] recvBuffer;
    private int recvOffset;

    /**
     * Set true only after connect succeeds; cleared by close, by a failed open, and when
     * checkConnection fails, any of which makes realRead return -1.
     */
    private boolean connected;
    /**
     * When non-empty, open() connects to the flagged device with this exact name; otherwise it
     * connects to the first flagged device.
     */
    private String usbDeviceName;

    private PaxUsbConnection(Context context) {
        this.context = context;
    }

    private static volatile PaxUsbConnection instance;
    /**
     * Synchronized, so only one instance is ever built; the application context from the first
     * call is kept and later contexts are ignored.
     */
    public static synchronized PaxUsbConnection getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new PaxUsbConnection(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void close() {
        // Does nothing if no open or testOpen has ever set comm.
        if (comm == null) {
            return;
        }

        LogStaticWrapper.getLog().d("PAX USB close");
        try {
            lock.lock();
            LogStaticWrapper.getLog().d("PAX USB cancel Recv");
            // Any pending receive is cancelled before the disconnect; connected is cleared in
            // finally, even when disconnect throws.
            comm.cancelRecv();
            comm.disconnect();
            LogStaticWrapper.getLog().d("PAX USB disconnect succ");
        } catch (CommException e1) {
            e1.printStackTrace();
        } finally {
            lock.unlock();
            connected = false;
            LogStaticWrapper.getLog().d("PAX USB close finished");
        }
    }

    @Override
    public int open() {
        boolean isException = true;
        try {
            lock.lock();
            // A fresh host is created on every open, and the old comm is disconnected before being
            // replaced.
            ICommUsbHost usbHost = PaxGLComm.getInstance(context).createUsbHost();

            //Disable comm debug output
            GLCommDebug.setDebugLevel(GLCommDebug.EDebugLevel.DEBUG_LEVEL_NONE);
            disconnectComm();
            comm = usbHost;
            UsbDevice device;
            if (!TextUtils.isEmpty(usbDeviceName)) {
                device = UsbUtil.getDevice(context, usbDeviceName);
            } else {
                device = UsbUtil.getDevice(context);
            }
            if (device == null) {
                // The lock is still released by finally, and connected is cleared on this path.
                connected = false;
                return -1;
            }
            usbHost.setUsbDevice(device, null, 0);
            comm.connect();
            connected = true;
            isException = false;
        } catch (CommException e1) {
            e1.printStackTrace();
        } finally {
            lock.unlock();
        }

        // isException is still true only when a CommException was caught; the no-device path has
        // already returned -1 inside the try.
        if (isException) {
            connected = false;
            return -1;
        }

        return 0;
    }

    @Override
    protected int realRead(byte[] buffer, int len, int timeoutMs) {
        try {
            long startTime = System.currentTimeMillis();
            int readLen = 0;
            while (connected && (readLen < len)) {
                // The time is checked only at the top of each pass, so one pass can run past
                // timeoutMs.
                if (System.currentTimeMillis() - startTime >= timeoutMs) {
                    break;
                }

                try {
                    lock.lock();
                    // A new chunk is fetched only once the current one is used up, and each fetch
                    // is followed by a link probe.
                    if (recvBuffer == null || recvOffset >= recvBuffer.length) {
                        recvBuffer = comm.recvNonBlocking();
                        recvOffset = 0;

                        if (!checkConnection())
                            return -1;
                    }
                } finally {
                    lock.unlock();
                }

                if (recvBuffer != null && recvBuffer.length != 0) {
                    // Copies the smallest of three amounts: what is left of the chunk, the
                    // caller's array length, and the bytes still wanted. For example, a 10-byte
                    // chunk at offset 0, an 8-byte array and len 4 give a copy of 4.
                    int copy = Math.min(recvBuffer.length - recvOffset, buffer.length);
                    copy = Math.min(copy, len - readLen);
                    System.arraycopy(recvBuffer, recvOffset, buffer, readLen, copy);
                    recvOffset += copy;
                    readLen += copy;
                } else {
                    // An empty or null chunk is dropped. The loop then sleeps 15 ms when the wait
                    // is unbounded (Integer.MAX_VALUE) and 1 ms otherwise.
                    recvBuffer = null;
                    if (timeoutMs == Integer.MAX_VALUE) {
                        SystemClock.sleep(15);
                    } else {
                        SystemClock.sleep(1);
                    }
                }
            }

            if (!connected)
                return -1;

            if (readLen > 0) {
                return readLen;
            }
            return -2;
        } catch (CommException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return -1;
        }
    }

    /***
     * check the Connection status
     * @return true if it is connected, false otherwise
     */
    private boolean checkConnection() {
        try {
            comm.send(new byte[]{});
            if (comm.getConnectStatus().equals(IComm.EConnectStatus.DISCONNECTED)) {
                connected = false;
                return false;
            }
            return true;
        } catch (CommException e) {
            e.printStackTrace();
            connected = false;
            return false;
        }
    }

    @Override
    protected int realSend(byte[] buffer, int timeoutMs) {
        try {
            // If the link is lost, it reconnects through open(), using the same usbDeviceName, and
            // calls reset() to drop any stale chunk before sending.
            if (!checkConnection())
            {
                LogStaticWrapper.getLog().v("Usb lose connect\uff0c Try to reconnect.");
                if (open() != 0) {
                    LogStaticWrapper.getLog().v("USB CONNECT ERROR.");
                    return -1;
                }
                else
                {
                    reset();
                    LogStaticWrapper.getLog().v("Reconnect success");
                }
            }
            comm.setSendTimeout(timeoutMs);
            comm.send(buffer);
            // On success it reports the whole buffer length; there is no partial count.
            return buffer.length;
        } catch (CommException e) {
            Log.exceptionLog(e);
            return -1;
        }
    }

    @Override
    public boolean portTxPoolCheck() {
        return true;
    }

    @Override
    public void reset()
    {
       comm.reset();
       recvBuffer = null;
       recvOffset = 0;
    }

    public void setUsbDeviceName(String usbDeviceName)
    {
        this.usbDeviceName = usbDeviceName;
    }

    private void disconnectComm() {
        if (comm == null) {
            return;
        }
        try {
            comm.disconnect();
        } catch (CommException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects like open() but takes the device name as an argument and leaves connected and
     * usbDeviceName untouched; afterwards comm points at the new host.
     */
    public int testOpen(String usbDeviceName) {
        try {
            lock.lock();
            ICommUsbHost usbHost = PaxGLComm.getInstance(context).createUsbHost();
            disconnectComm();
            comm = usbHost;
            UsbDevice device;
            if (!TextUtils.isEmpty(usbDeviceName)) {
                device = UsbUtil.getDevice(context, usbDeviceName);
            } else {
                device = UsbUtil.getDevice(context);
            }
            if (device == null) {
                return -1;
            }
            usbHost.setUsbDevice(device, null, 0);
            comm.connect();
        } catch (CommException e1) {
            return -1;
        } finally {
            lock.unlock();
        }
        return 0;
    }
}
