/*
 * Carries ASerialPort traffic over a MenuPopupWindow port. open() maps the port name to an id and
 * builds the line settings. readData() first serves bytes left over in the inherited
 * m_uart_buffer, then reads from the port with a 500 ms limit and stores any excess for the next
 * call. open() must come before reads, writes and reset, since they use uartPort.
 */
package com.pax.poslink.usb;

import android.content.Context;

import com.pax.poslink.ASerialPort;
import com.pax.poslink.Log;
import com.pax.poslink.internal.util.CommUtil;
import com.pax.poslink.uart.MenuPopupWindow;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.util.Arrays;

public class serialPort_Android extends ASerialPort {
    private MenuPopupWindow uartPort;
    private Context context;

    public serialPort_Android(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int open(String comName, String bandrate) {
        int portId = toPortId(comName);
        uartPort = new MenuPopupWindow(context, portId);

        // The rate is parsed as an int, so a non-numeric value throws; for example, "9600" becomes
        // "9600,8,n,1".
        bandrate = Integer.parseInt(bandrate) + ",8,n,1";
        int nRet = uartPort.open(bandrate);
        LogStaticWrapper.getLog().v("Open ret=" + nRet);

        return nRet;
    }

    /**
     * Matching ignores case: "com2" gives 1, "PINPAD" gives 3, and any other name gives 0.
     */
    private static byte toPortId(String comName) {
        byte portId = 0;
        String portIdStr = comName.toUpperCase();
        switch (portIdStr) {
            case "COM2":
                portId = 1;
                break;
            case "PINPAD":
                portId = 3;
                break;
        }

        return portId;
    }


    @Override
    public int readData(byte[] pDataBuff, int nExpectLen) {
        int nLen = 0;
        byte[] tmpBuff = new byte[1024];
        // Leftover bytes are served first. For example, with 5 buffered and 3 expected, 3 are
        // copied, the other 2 move to the front, and the call returns 3 without reading the port.
        if (m_uart_bufferLen > 0) {
            if (m_uart_bufferLen > nExpectLen) {
                nLen = nExpectLen;
            } else {
                nLen = m_uart_bufferLen;
            }

            System.arraycopy(m_uart_buffer, 0, pDataBuff, 0, nLen);
            System.arraycopy(m_uart_buffer, nLen, tmpBuff, 0, m_uart_bufferLen);
            Arrays.fill(m_uart_buffer, 0, m_uart_buffer.length, (byte) 0);
            System.arraycopy(tmpBuff, 0, m_uart_buffer, 0, m_uart_bufferLen);

            m_uart_bufferLen -= nLen;
        }

        if (nLen == nExpectLen) {
            return nLen;
        }

        // The port read asks for the full nExpectLen, not just the remainder, so it can return
        // more than is still needed.
        byte[] recvBuf = uartPort.read(nExpectLen, 500);
        int recvLen = recvBuf.length;
        if (recvLen < 0) {
            return -1;
        } else if (recvLen + nLen <= nExpectLen) {
            System.arraycopy(recvBuf, 0, pDataBuff, nLen, recvLen);
            return nLen + recvLen;
        } else {
            // Excess bytes go to m_uart_buffer. For example, with nothing buffered, 4 expected and
            // 6 received, 4 are copied out and 2 are kept for the next call.
            System.arraycopy(recvBuf, 0, pDataBuff, nLen, nExpectLen - nLen);
            m_uart_bufferLen = recvLen - (nExpectLen - nLen);
            Arrays.fill(m_uart_buffer, 0, m_uart_buffer.length, (byte) 0);
            System.arraycopy(recvBuf, nExpectLen - nLen, m_uart_buffer, 0, m_uart_bufferLen);
            return nExpectLen;
        }
    }

    @Override
    public void reset() {
        uartPort.reset();
    }

    @Override
    public int writeData(String strData) {
        try {
            // CommUtil.getSendBuf turns the string into the bytes written; the method returns 0 on
            // success and -1 on IOException.
            byte[] sBuf = CommUtil.getSendBuf(strData);
            uartPort.write(sBuf);
        } catch (IOException e) {
            Log.exceptionLog(e);
            uartPort.close();
            return -1;
        }

        return 0;
    }

    @Override
    public void close() {
        // Setting uartPort to null makes a second close a no-op, and clearing the leftover bytes
        // keeps them out of a later session.
        if (uartPort != null) {
            uartPort.close();
            mSerialPort = null;
            if (m_uart_buffer != null) {
                Arrays.fill(m_uart_buffer, 0, m_uart_buffer.length, (byte) 0);
            }
            m_uart_bufferLen = 0;
            uartPort = null;
        }
    }

}
