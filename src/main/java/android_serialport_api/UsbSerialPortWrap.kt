/*
 * Wraps a USB serial device as a SerialPortInterface. The constructor looks at every attached USB
 * serial driver and picks the one whose device identifier equals path. It opens that device,
 * configures its first port and builds stream wrappers that read and write through the port with a
 * 1500 ms timeout. If the device cannot be opened, the constructor only requests USB permission.
 * In that case the streams stay null, because initPort is the only place that sets them and only
 * the constructor calls it.
 */
package android_serialport_api

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import app.log.AppLogger
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.UsbUtils
import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class UsbSerialPortWrap @JvmOverloads @Throws(IOException::class) constructor(path: String, baudRate: Int,dataBits:Int = 8,stopBits:Int = 1,parity:Int =0)  :
    SerialPortInterface {
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null

    private var port: UsbSerialPort? = null

    @Throws(IOException::class)
    private fun initPort(
        driver: UsbSerialDriver,
        usbConnection: UsbDeviceConnection,
        baudRate: Int,
        dataBits: Int,
        stopBits: Int,
        parity:Int
    ) {
        // Only the first port of the matched driver is used, even on a device that exposes several
        // ports.
        port = driver.ports[0]
        port?.open(usbConnection)
        // If setting the parameters fails, the port and the connection are closed before the
        // exception is rethrown, so the constructor throws and no streams are created.
        try {
            port?.setParameters(baudRate, dataBits, stopBits, parity)
        } catch (e: Exception) {
            try {
                port?.close()
            } catch (ignored: IOException) {
            }
            usbConnection.close()
            throw e
        }
        AppLogger.getInstance().logMessage("UsbSerialPortWrap initPort baudRate = $baudRate,dataBits = $dataBits,stopBits = $stopBits,parity = $parity")
        inputStream = object : InputStream() {
            override fun read(): Int {
                TODO("Not yet implemented")
            }

            override fun read(bytes: ByteArray): Int {
                // Returns the byte count the port delivers within 1500 ms, or 0 while port is
                // null.
                return port?.read(bytes, 1500)?:0
            }

            override fun available(): Int {
                return 128
            }
        }
        outputStream = object : OutputStream() {
            override fun write(b: Int) {
                TODO("Not yet implemented")
            }

            override fun write(bytes: ByteArray) {
                // Each write is handed to the port in one call with a 1500 ms timeout.
                port?.write(bytes, 1500)
            }
        }

    }

    init {
        AppLogger.getInstance().logMessage("UsbSerialPortWrap init path = $path")
        val usbManager = ManagerApp.getInstance().getSystemService(Context.USB_SERVICE) as UsbManager
        val availableDrivers: List<UsbSerialDriver> =
            UsbSerialProber.getDefaultProber().findAllDrivers(usbManager)
        // When no driver is found or none matches path, nothing is opened and nothing is thrown,
        // so both getters return null.
        if (!availableDrivers.isNullOrEmpty()) {
            val driver = availableDrivers.firstOrNull {
                val id = UsbUtils.getDeviceIdentify(it.device)
                id == path
            }
            driver?.run {
                // UsbManager.openDevice returns null when the app has no permission for the
                // device, which leads to the permission request below.
                val connection: UsbDeviceConnection? = usbManager.openDevice(driver.device)
                if (connection != null) {
                    initPort(driver, connection, baudRate,dataBits,stopBits,parity)
                } else {
                    AppLogger.getInstance().logMessage("UsbSerialPortWrap requestPermission:${UsbUtils.getDeviceIdentify(driver.device)}")
                    // setPackage limits the permission-result broadcast to this app's own package.
                    val intent = Intent("cn.valririo.www.action.USB_PERMISSION").setPackage(ManagerApp.getInstance().packageName)
                    val usbPermissionIntent =
                        PendingIntent.getBroadcast(ManagerApp.getInstance(), 0, intent,
                            app.ipc.PendingIntentFlags.MUTABLE_FLAG)
                    usbManager.requestPermission(driver.device, usbPermissionIntent)
                }
            }

        }
    }

    override fun getInputStream(): InputStream? {
        return inputStream
    }

    override fun getOutputStream(): OutputStream? {
        return outputStream
    }

    /**
     * Only the port is closed here.
     */
    override fun close() {
        port?.close()
    }


}
