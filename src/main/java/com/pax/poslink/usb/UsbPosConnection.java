/*
 * Adapts an INormalConnection to ProxyPosConnection. Each write clears the connection first, and
 * reads go through RecvHandler, which calls back into syncRead. exchange() sends and then
 * receives, with up to TIMEOUT ms for each step.
 */
package com.pax.poslink.usb;

import com.pax.poslink.connection.INormalConnection;
import com.pax.poslink.proxy.ProxyPosConnection;
import com.pax.poslink.util.LogStaticWrapper;

public class UsbPosConnection implements ProxyPosConnection {
    private final INormalConnection connection;

    /**
     * Milliseconds, used by exchange() as the limit for both the write and the receive.
     */
    public static final int TIMEOUT = 15000;

    public UsbPosConnection(INormalConnection connection) {
        this.connection = connection;
    }

    @Override
    public int writeData(String buffer, int timeout) {
        // Clears pending state before every write, so leftover bytes from an earlier exchange are
        // not read as the reply.
        connection.reset();
        return connection.syncWrite(buffer, timeout);
    }

    @Override
    public void close() {
        connection.close();
    }

    @Override
    public int open() {
        return connection.open();
    }

    @Override
    public int recvData(StringBuffer buffer, int timeout) {
        return RecvHandler.doRecv(buffer, timeout, new RecvHandlerExecutor() {

            @Override
            public int onDoRecv(byte[] tempBuffer, int offset, int timeout) {
                // Each callback reads up to the full temp buffer from its start, with the timeout
                // RecvHandler passes in.
                return connection.syncRead(tempBuffer, tempBuffer.length, timeout);
            }
        });
    }

    @Override
    public int exchange(String sendData, StringBuffer strBuffer) {
        long startTime = System.currentTimeMillis();
        int nRet = writeData(sendData, TIMEOUT);
        if (nRet < 0) {
            LogStaticWrapper.getLog().v("Send data to pos error when exchanging message.");
            return nRet;
        }
        long sendEndTime = System.currentTimeMillis();
        nRet = recvData(strBuffer, TIMEOUT);
        if (nRet < 0) {
            String ret = null;
            // A result of -1 is logged as a connect error, and any other negative result as a
            // timeout; the value itself is returned unchanged.
            if (nRet == -1) {
                ret = "CONNECT ERROR";
            } else {
                ret = "TIME OUT";
            }

            LogStaticWrapper.getLog().v("receive data from pos error ret: " + ret);
        }
        long recvEndTime = System.currentTimeMillis();
        // Timings are logged only when the whole exchange takes over 30000 ms, which is the sum of
        // the two TIMEOUT limits.
        if (recvEndTime - startTime > 30000) {
            LogStaticWrapper.getLog().v("Exchange write Time: " + (sendEndTime - startTime) + " Recv Time:"
                    + (recvEndTime - sendEndTime));
        }

        return nRet;
    }
}
