/*
 * Finds a USB printer among the attached devices, gets permission for it, opens it and moves raw
 * bytes over its bulk endpoints. connect3 drives the sequence: scanDevices picks the Nth matching
 * device into the static device field and requests permission, and waitForPermission blocks until
 * PermissionWaiter sees the grant. Interface 0 is then claimed, with endpoint 1 used for writing
 * and endpoint 0 for reading. The selected device's match entry sets the autoAddZero and
 * sendOneByOne flags that shape how write sends data, and setParam can change them afterwards. The
 * device and manager fields are static, so all instances and PermissionWaiter share the latest
 * selection.
 */
package printer2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UsbPrinterConnection implements Channel {

    private static String TAG="USB";

    /**
     * Milliseconds each bulk transfer in write may block; read takes its own timeout argument
     * instead.
     */
    private int timeout = 5000;

    /**
     * Product and vendor IDs to match; when both stay 0, scanDevices uses its built-in table of
     * known devices instead.
     */
    private int productId=0;
    private int vendorId=0;
    /**
     * When true, write() sends one 0x00 byte before every payload. The device selected in
     * scanDevices() sets it, and setParam(1, ...) can override it.
     */
    private boolean autoAddZero;
    /**
     * When true, write sends the payload as separate one-byte bulk transfers instead of 16384-byte
     * chunks; set by scanDevices for the selected device or by setParam(0, ...).
     */
    private boolean sendOneByOne=false;
    /**
     * When true, write also appends each payload to a file on external storage; only setParam(2,
     * ...) changes it.
     */
    private boolean saveToFile =false;

    /**
     * Static so PermissionWaiter can poll the same device and manager; a scan in any instance
     * replaces them for every instance.
     */
    static UsbDevice device;
    static UsbManager usbManager;
    private UsbInterface usbInterface = null;
    private UsbEndpoint readEndpoint = null;
    private UsbEndpoint writeEndpoint = null;
    private UsbDeviceConnection connection = null;
    private PendingIntent permissionIntent = null;
    /**
     * Position of the wanted device among matched devices, counted in the iteration order of the
     * manager's device map.
     */
    private int deviceIndex = 0;
    private Context context = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    /**
     * Hex "product-vendor" labels, filled only by a listing scan (index -1) and read back by
     * listDevices.
     */
    private ArrayList deviceNames=new ArrayList<String>();

    public UsbPrinterConnection(Context c, int deviceIndex_)
    {
        this.init(c,deviceIndex_);
    }
    /**
     * timeout_ is stored before init so the timeout init logs is the one supplied here.
     */
    public UsbPrinterConnection(Context c, int deviceIndex_,int timeout_)
    {
        timeout=timeout_;
        this.init(c,deviceIndex_);
    }


    public UsbPrinterConnection(Context c, int deviceIndex_,int pid, int vid)
    {
        this.productId=pid;
        this.vendorId=vid;
        this.init(c,deviceIndex_);
    }

    public UsbPrinterConnection(Context c, int deviceIndex_,int timeout_,int pid, int vid)
    {
        this.timeout=timeout_;
        this.productId=pid;
        this.vendorId=vid;
        this.init(c,deviceIndex_);
    }

    /**
     * Returns the index itself when the device at that position is found, -5 without a context, -1
     * if the USB service lookup throws, and otherwise the number of matching devices seen; index
     * -1 lists every match instead of selecting one. Example with three matches and index 1: the
     * first match raises current to 1 and the second is selected, returning 1. With index 3 the
     * loop ends and returns 3, equal to the index, but device stays null, which is why connect3
     * also checks device.
     */
    private int scanDevices(int _deviceIndex)
    {
        if(this.context==null)
            return -5;// 未设置CONTEXT
        try {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }catch (Exception ex)
        {
            Log.v(TAG, ex.getMessage());
            return -1;
        }

        int current=0;
        // Flags as they were before the scan; they are restored after each match that is not
        // selected, so only the selected device's entry can leave a change behind.
        boolean keepAddZero=autoAddZero, keepOneByOne=sendOneByOne;
        // Selecting a new device first releases the previous interface and closes its connection;
        // a listing scan (index -1) leaves an open connection as it is.
        if(_deviceIndex>=0 && device!=null){
            if(connection!=null) {
                connection.releaseInterface(usbInterface);
                connection.close();
            }
            device=null;
        }

        deviceNames.clear();

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while(deviceIterator.hasNext())
        {
            boolean isPrinter=false;
            UsbDevice _device = deviceIterator.next();

            Log.v(TAG,
                "Device:VID=" + _device.getVendorId() + ",PID=" + _device.getProductId()+"," +
                    +_device.getDeviceId()+","+_device.getDeviceName()+","+_device.getDeviceClass()+","
                    +_device.getDeviceSubclass()+","+_device.getDeviceProtocol());


            // Both IDs zero: match against a fixed table of vendor/product pairs, some of which
            // also require class, subclass and protocol values. Every entry sets autoAddZero, and
            // some also set sendOneByOne.
            if(productId==0 && vendorId==0) {
                if (_device.getVendorId() == 0x1cbe && _device.getProductId() == 0x0003 && _device.getDeviceClass() == 0xff && _device.getDeviceSubclass() == 0 && _device.getDeviceProtocol() == 0)
                {
                    isPrinter = true;
                    autoAddZero = false;
                } else if (_device.getVendorId() == 0x0525 && _device.getProductId() == 0xa702 && _device.getDeviceClass() == 0 && _device.getDeviceSubclass() == 0 && _device.getDeviceProtocol() == 0)
                {
                    isPrinter = true;
                    autoAddZero = false;
                } else if (_device.getVendorId() == 0x0583 && _device.getProductId() == 0x5740 && _device.getDeviceClass() == 0 && _device.getDeviceSubclass() == 0 && _device.getDeviceProtocol() == 0)
                {
                    isPrinter = true;
                    autoAddZero = false;
                } else if (_device.getVendorId() == 0x0483 && _device.getProductId() == 0x5740 && _device.getDeviceClass() == 0 && _device.getDeviceSubclass() == 0 && _device.getDeviceProtocol() == 0)
                {
                    isPrinter = true;
                    autoAddZero = false;
                } else if (_device.getVendorId() == 0x0583 && _device.getProductId() == 0x5740 && _device.getDeviceClass() == 0 && _device.getDeviceSubclass() == 0 && _device.getDeviceProtocol() == 0)
                {
                    isPrinter = true;
                    autoAddZero = true;
                } else if (_device.getVendorId() == 0x10c4 && _device.getProductId() == 0x0000 && _device.getDeviceClass() == 0 && _device.getDeviceSubclass() == 0 && _device.getDeviceProtocol() == 0)
                {
                    isPrinter = true;
                    autoAddZero = true;
                } else if (_device.getVendorId() == 0x0471 && _device.getProductId() == 0x0055 && _device.getDeviceClass() == 0 && _device.getDeviceSubclass() == 0 && _device.getDeviceProtocol() == 0)
                {
                    isPrinter = true;
                    autoAddZero = false;
                } else if (_device.getVendorId() == 0x28e9 && _device.getProductId() == 0x5812 && _device.getDeviceClass() == 0 && _device.getDeviceSubclass() == 0 && _device.getDeviceProtocol() == 0)
                {
                    isPrinter = true;
                    autoAddZero = false;
                } else if (_device.getVendorId() == 0x1fc9 && _device.getProductId() == 0x2055)
                {
                    isPrinter = true;
                    autoAddZero = false;
                } else if (_device.getVendorId() == 0x2776 && _device.getProductId() == 0x0265)
                {
                    isPrinter = true;
                    autoAddZero = false;
                } else if (_device.getVendorId() == 0x8866 && _device.getProductId() == 0x0100)
                {
                    isPrinter = true;
                    autoAddZero = false;
                    // Only this entry turns on single-byte sending. The entries below turn it off
                    // again, so the flag follows the selected device.
                    sendOneByOne=true;
                } else if (_device.getVendorId() == 0x1fc9 && _device.getProductId() == 0x0105)
                {
                    isPrinter = true;
                    autoAddZero = false;
                    sendOneByOne=false;
                } else if (_device.getVendorId() == 0x0400 && _device.getProductId() == 0xc35a)
                {
                    isPrinter = true;
                    autoAddZero = false;
                    sendOneByOne=false;
                } else if (_device.getVendorId() == 0x0519 && _device.getProductId() == 0x2013 && _device.getDeviceClass() == 0x02 && _device.getDeviceSubclass() == 0x00 && _device.getDeviceProtocol() == 0x00)
                {
                    isPrinter = true;
                    autoAddZero = false;
                    sendOneByOne=false;
                } else if (_device.getVendorId() == 0x0fe6 && _device.getProductId() == 0x811e && _device.getDeviceClass() == 0xef && _device.getDeviceSubclass() == 0x02 && _device.getDeviceProtocol() == 0x01)
                {
                    isPrinter = true;
                    autoAddZero = false;
                    sendOneByOne=false;
                } else if (_device.getVendorId() == 0x0fe6 && _device.getProductId() == 0x811e && _device.getDeviceClass() == 0x00 && _device.getDeviceSubclass() == 0x00 && _device.getDeviceProtocol() == 0x00)
                {
                    isPrinter = true;
                    autoAddZero = false;
                    sendOneByOne=false;
                } else if (_device.getVendorId() == 0x6868 && _device.getProductId() == 0x0200 && _device.getDeviceClass() == 0x00 && _device.getDeviceSubclass() == 0x00 && _device.getDeviceProtocol() == 0x00)
                {
                    isPrinter = true;
                    autoAddZero = false;
                    sendOneByOne=false;
                }


            }else{
                // With configured IDs, only that exact vendor/product pair matches, and zero-byte
                // prefixing is turned off while sendOneByOne keeps its current value.
                if (_device.getVendorId() == vendorId && _device.getProductId() == productId)
                {
                    isPrinter=true;
                    autoAddZero=false;
                }
            }

            if(isPrinter)
            {
                // requestPermission works asynchronously and reports back through
                // permissionIntent, so this returns at once and connect3 does the waiting.
                if(_deviceIndex==current)
                {
                    device = _device;
                    if (!usbManager.hasPermission(device)) {
                        usbManager.requestPermission(device,
                                permissionIntent);
                        Log.v(TAG, "requestPermission");
                    }
                    return _deviceIndex;
                }else if (_deviceIndex==-1){//查询所有设备
                    if (!usbManager.hasPermission(_device)) {
                        usbManager.requestPermission(_device,
                                permissionIntent);
                    }
                    deviceNames.add(String.format("%x-%x",_device.getProductId(),_device.getVendorId()));
                }
                // A matched device that is not selected leaves the send flags as they were.
                autoAddZero=keepAddZero;
                sendOneByOne=keepOneByOne;
                current++;
            }
        }

        // Reached only when the wanted index was not found or when listing; the value is the
        // number of matches.
        return current;//返回设备数量
    }

    /**
     * Stores the context and index without scanning, which happens in connect3. The permission
     * PendingIntent is built only when a context is given, and setPackage limits its broadcast to
     * this app's package.
     */
    private void init(Context c, int deviceIndex_)
    {
        if(c==null)
            Log.e(TAG,"context is null");
        context=c;
        deviceIndex=deviceIndex_;
        if(c!=null)
            permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.google.android.DemoKit.action.USB_PERMISSION").setPackage(context.getPackageName()),
                    app.ipc.PendingIntentFlags.MUTABLE_FLAG);

        Log.v(TAG,String.format("Timeout:%d",timeout));
    }

    /**
     * Blocks the caller for up to 11 seconds while PermissionWaiter watches for the grant; a
     * timeout, interruption or failure leaves the result at 0 and returns false. cancel(true)
     * interrupts the waiter's sleep so its poll loop ends, and shutdown lets the pool threads
     * finish.
     */
    static boolean waitForPermission() {
        ExecutorService executor = Executors.newFixedThreadPool(2);
        Future f = executor.submit(new PermissionWaiter());
        int reslut = 0;
        try {
            reslut = (int) f.get(11000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
            ex.printStackTrace();
        }
        f.cancel(true);
        executor.shutdown();
        if (reslut == 1)
            return true;
        else
            return false;
    }

    /**
     * Returns the number of payload bytes the device accepted, which can be fewer than data.length
     * when a transfer fails or times out. 0 means no device is selected, and -1 means the
     * interface, endpoint or connection is missing. The optional leading zero byte is never
     * counted.
     */
    @Override
    public int write(byte[] data)
    {
        if(device==null) {
            return 0;
        }

        if(usbInterface==null) {
            Log.e(TAG, "intf is null");
            return -1;
        }

        if(writeEndpoint==null){
            Log.e(TAG, "endpoint is null");
            return -1;
        }

        if (connection != null ) {
            int dataSent = 0;
            int dataLenth = 0;

            // The file is opened in append mode on every call, so it accumulates every payload;
            // file errors are printed and do not stop the USB send.
            if (saveToFile) {
                File file = null;
                // 保存记录
                file = new File("/sdcard/save123.txt");
                if (!file.exists()) {
                    try {
                        file.createNewFile();// 不存在 创建新的
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    dataLenth = data.length;
                    FileWriter fw = null;
                    file = new File("/sdcard/save123.txt");// 保存当前的全部内容
                    fw = new FileWriter(file.getAbsoluteFile(), true);// true就是不刷新内容
                    if (autoAddZero) {
                        fw.append((char) 0x00);
                    }
                    for (int i = 0; i < dataLenth; i++) {
                        fw.append((char) data[i]);
                    }
                    fw.flush();
                    fw.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The result of this prefix transfer is ignored, so a failed prefix does not prevent
            // the payload from being sent.
            if (autoAddZero) {
                byte[] data1 = new byte[1];
                data1[0] = 0;
                connection.bulkTransfer(writeEndpoint,data1,1,timeout);
            }

            // One transfer per byte: a negative result stops the loop, while a zero result is
            // skipped without counting and the next byte is tried.
            if(sendOneByOne){
                for(int i=0;i<data.length;i++) {
                    byte[] data1 = new byte[1];
                    data1[0] = data[i];
                    int result = connection.bulkTransfer(writeEndpoint,data1,1,timeout);
                    if(result>0)
                        dataSent+=result;

                    if(result<0){
                        break;
                    }
                }
            }else{
                // Chunked mode sends at most 0x4000 (16384) bytes per transfer. Each chunk is
                // copied from offset dataSent, so after a partial transfer the next one starts at
                // the first unsent byte. Example: 40000 bytes that are fully accepted go out as
                // 16384, 16384 and 7232.
                byte[] data1 = new byte[0x4000];
                dataLenth = data.length;
                int trasmitLength=0;
                while (dataLenth > 0) {
                    int dataSize = 0;
                    if (dataLenth > data1.length)
                        dataSize = data1.length;
                    else
                        dataSize = dataLenth;

                    int lent = 0;
                    System.arraycopy(data, 0 + dataSent, data1, lent, dataSize);
                    trasmitLength = connection.bulkTransfer(writeEndpoint,
                            data1, dataSize, timeout);
                    // A zero or negative result ends the send, and dataSent then reports only what
                    // went through.
                    if (trasmitLength > 0){
                        dataSent += trasmitLength;
                    }else {
                        break;
                    }
                    dataLenth -= trasmitLength;
                }
            }
            return dataSent;
        } else {
            Log.e(TAG, "connection is null");
            return -1;
        }
    }

    /**
     * Collects up to expect bytes into data, with expect clamped to data's length, and returns how
     * many arrived. Returns 0 when no device is selected and -1 when the interface, endpoint or
     * connection is missing. The timeout parameter shadows the field, so write's timeout plays no
     * part here.
     */
    @Override
    public int read(byte[] data, int expect,int timeout)
    {
        if(data.length < expect){
            Log.e(TAG, String.format("the Read buffer is Out of Bound[%d < %d]",data.length,expect));
            expect=data.length;
        }

        if(device==null) {
            return 0;
        }

        if(usbInterface==null) {
            Log.e(TAG, "Read,intf is null");
            return -1;
        }

        if(readEndpoint==null){
            Log.e(TAG, "Read,endpoint is null");
            return -1;
        }
        if (connection != null) {
            long expectTime = System.currentTimeMillis();
            long readTime = System.currentTimeMillis();
            // Scratch buffer that each transfer fills from index 0; the received bytes are then
            // copied into data at offset lent.
            byte[] data1=new byte[expect];
            int lent = 0;
            boolean ret=false;
            final int step=50;
            // Keeps reading while within timeout ms of the start, and past that point as long as
            // the previous pass got data, so a steady stream is read to its end; the first empty
            // pass after the deadline stops the loop.
            while(lent<expect && (readTime - expectTime<=timeout||ret) ){
                ret=false;
                // Each pass waits at most 50 ms (step) for at most the number of bytes still
                // missing.
                int trasmitLength = connection.bulkTransfer(readEndpoint, data1, expect-lent,step );
                if (trasmitLength > 0) {
                    ret=true;
                    System.arraycopy(data1,0,data,lent,trasmitLength);
                    lent+=trasmitLength;
                }

                readTime = System.currentTimeMillis();
                // Pauses 20 ms between passes; on interrupt it restores the interrupt flag and
                // returns the bytes read so far.
                try {
                    Thread.currentThread().sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return lent;
                }
            }

            return lent;
        } else {
            Log.e(TAG, "connection is null");
            return -1;
        }
    }

    /**
     * Returns 0 once the interface is claimed, -5 without a context, -4 when permission is not
     * granted within waitForPermission's 11 seconds, and -1 when the device is not found or any
     * opening step fails.
     */
    @Override
    public int connect3()
    {

        if(context==null)
            return -5;// 未设置CONTEXT
        // The scan must return the requested index and also leave a device selected; scanDevices
        // explains why both checks are needed.
        if (scanDevices(deviceIndex)==deviceIndex && device != null) {
            if (usbManager.hasPermission(device)
                    || waitForPermission()) {
                if(usbManager.hasPermission(device)){

                    // Interface 0 is always used, with endpoint 1 taken for writing and endpoint 0
                    // for reading.
                    usbInterface = device.getInterface(0);
                    if(usbInterface==null) {
                        Log.e(TAG, "intf is null");
                        return -1;
                    }

                    writeEndpoint = usbInterface.getEndpoint(1);
                    if(writeEndpoint==null) {
                        Log.e(TAG, "endpoint1 is null");
                        return -1;
                    }

                    readEndpoint = usbInterface.getEndpoint(0);
                    if(readEndpoint==null) {
                        Log.e(TAG, "endpoint0 is null");
                        return -1;
                    }

                    connection = usbManager.openDevice(device);
                    if(connection==null){
                        Log.e(TAG, "connection is null");
                        return -1;

                    }
                    // force=true asks Android to detach any kernel driver bound to the interface.
                    // On failure the connection is closed and cleared, so write and read then
                    // report -1.
                    if(connection.claimInterface(usbInterface,true)) {

                    }else {
                        Log.e(TAG, "claimInterface failed");
                        connection.close();
                        connection = null;
                        return -1;

                    }
                }else {
                    return -4;//没有权限访问
                }
            }else{
                return -4;//没有权限访问
            }
        }else {
            return -1;//未找到指定USB设备
        }

        return 0;
    }

    /**
     * Values are parsed with Boolean.valueOf, so only "true" in any letter case turns a flag on
     * and anything else, null included, turns it off; other ids are ignored. A later connect3
     * rescans, and the selected device's entry can overwrite autoAddZero and sendOneByOne.
     */
    @Override
    public void setParam(int paramId, String paramValue)
    {
        switch (paramId)
        {
            case 0:
                sendOneByOne=Boolean.valueOf(paramValue);
                Log.i(TAG,String.format("SendOneByone:%s",paramValue));
                break;
            case 1:
                autoAddZero=Boolean.valueOf(paramValue);
                Log.i(TAG,String.format("AutoAddZeroToUSB:%s",paramValue));
                break;
            case 2:
                saveToFile=Boolean.valueOf(paramValue);
                Log.i(TAG,String.format("SaveToFile:%s",paramValue));
                break;
        }
    }

    @Override
    public boolean isLowEnergy() {
        return false;
    }

    /**
     * Lists matches as "USB0", "USB1", ... or, with details, as "[5740-483]USB0". Returns null
     * when nothing matches or the scan fails with a negative code. The listing scan also requests
     * permission for every match that lacks it.
     */
    @Override
    public String[] listDevices(boolean details)
    {
        int devcount=scanDevices(-1);
        if(devcount>0) {
            String[] list = new String[devcount];
            for (int i = 0; i < devcount; i++) {
                if(details)
                    list[i] =String.format("[%s]USB%d",deviceNames.get(i),i);
                else
                    list[i] =String.format("USB%d",i);
            }
            return list;
        }
        return null;
    }

}
