/*
 * Adapts a serial port to the connection interface, choosing the serial implementation on first
 * open by which vendor framework can be loaded. Reads go through a polling loop that gathers bytes
 * until the requested length arrives or the timeout passes; writes and reset go straight to the
 * port.
 */
package com.pax.poslink.uart;

import com.pax.poslink.ASerialPort;
import com.pax.poslink.ExternalClass;
import com.pax.poslink.connection.INormalConnection;

public class UartConnection implements INormalConnection {
    /**
     * Set by the first open that finds exactly one framework, and reused by later opens.
     */
    public ASerialPort m_uart = null;

    private String port;
    private String baudRate;

    public UartConnection(String port, String baudRate) {
        this.port = port;
        this.baudRate = baudRate;
    }


    /**
     * Polls readData until length bytes arrive or timeout ms pass; for example, length 10 read as
     * 4 and then 6 returns 10. Zero-byte reads keep polling, and any negative read returns -1,
     * dropping bytes already gathered.
     */
    private int readWithTimeout(byte[] buf, int length, int timeout) {
        long start = System.currentTimeMillis();
        int realReadLen = 0;
        byte[] readBuffer = new byte[1024];

        while (System.currentTimeMillis() - start < timeout && realReadLen < length) {
            int readLen;
            if ((readLen = m_uart.readData(readBuffer, length - realReadLen)) > 0) {
                System.arraycopy(readBuffer, 0, buf, realReadLen, readLen);
                realReadLen += readLen;
            } else if (readLen < 0) {
                return -1;
            }
        }
        return realReadLen;
    }

    @Override
    public void close() {
        if (null != m_uart)
            m_uart.close();
    }

    @Override
    public int open() {
        if (null != m_uart)
            return m_uart.open(port, baudRate);

        // pick the serial port implementation by which Casio framework is available
        if ((ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) != null) &&
                (ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) == null))
        {
            m_uart = new CasioCaiosSerialPort();
        } else if ((ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) == null) &&
                (ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) != null))
        {
            m_uart = new CasioVxSerialPort();
        } else if ((ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) != null) &&
                (ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000)) != null)
        {

            return -9;
        }
        else
            return -10;

        return m_uart.open(port, baudRate);
    }

    @Override
    public int syncRead(byte[] buf, int length, int timeout) {
        return readWithTimeout(buf, length, timeout);
    }

    @Override
    public int syncWrite(String data, int length) {
        return m_uart.writeData(data);
    }

    @Override
    public boolean portTxPoolCheck() {
        return true;
    }

    @Override
    public void reset() {
        m_uart.reset();
    }

}
