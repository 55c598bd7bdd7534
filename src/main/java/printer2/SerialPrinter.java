/*
 * Drives an ESC printer over the serial port named by setPortName. initPrinter opens the port
 * through the holder at the baud rate from the settings and keeps its output stream. It marks the
 * printer connected only when it gets a stream. openOutput reopens the port lazily while the
 * stream is null, and closePrinter releases the port and clears the stream, so the next openOutput
 * opens it again.
 */
package printer2;

import java.io.OutputStream;

import android_serialport_api.SerialPortInterface;
import app.printer2.AbstractEscPrinter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import log.Logger2;
import serialport.SerialPortHolder;
import settings.AppSettings;

/**
 * ESC receipt printer on a serial port, opened at the configured baud rate.
 */
public class SerialPrinter extends AbstractEscPrinter {
    protected String serialPath = "";
    private final SerialPortHolder portHolder = new SerialPortHolder();
    private OutputStream outputStream;

    public void setPortName(String portName) {
        // Null becomes the empty path, so serialPath is never null.
        serialPath = portName == null ? "" : portName;
    }

    public String getDevicePath() {
        return serialPath;
    }

    @Override
    public boolean initPrinter() {
        try {
            SerialPortInterface port = portHolder.openPort(serialPath, AppSettings.getBaudrate());
            outputStream = port.getOutputStream();
        } catch (Exception e) {
            Logger2.info("SerialPrinter open " + serialPath + " failed: " + e);
            outputStream = null;
        }
        setConnected(outputStream != null);
        return outputStream != null;
    }

    @Override
    protected OutputStream openOutput() {
        if (outputStream == null) {
            initPrinter();
        }
        return outputStream;
    }

    @Override
    public void closePrinter() {
        portHolder.close();
        outputStream = null;
        setConnected(false);
    }

    @Override
    protected boolean checkConnection() {
        return openOutput() != null;
    }

    @Override
    protected boolean checkPrinterReady() {
        // Unlike checkConnection, this only looks at the held stream and never tries to open the
        // port.
        return outputStream != null;
    }

    @Override
    public void connect() {
        initPrinterTasks();
    }

    /** The printer's name, or null when no device answers on the port. */
    @Override
    public String getDeviceName() {
        // checkConnection may open the port while it checks.
        return checkConnection() ? ManagerApp.getInstance().getString(R.string.printer_name_serial) : null;
    }
}
