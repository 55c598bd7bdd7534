/*
 * Keeps a TCP link to a reader. Open(String) parses the address options, then starts an OpenThread
 * and waits up to 5000 ms on openEvent while Open() connects the socket and starts the receive
 * thread. That thread reaches RunClient through run(), which picks its work by threadName, and
 * hands each received chunk to setBuff until the stream ends or fails. Send queues each frame on a
 * single-thread executor whose task writes it under lockObj. Close() clears isConnected, shuts
 * down input so the read returns, waits on closeEvent for the loop's cleanup, then closes streams
 * and socket and resets threadRun so a later Open starts a fresh thread.
 */
package rfid.uhfapi.communication;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rfid.uhfapi.core.ConnectionBase;
import rfid.uhfapi.core.ErrorCodes;
import rfid.uhfapi.core.Util;
import rfid.uhfapi.utils.LogLevel;
import rfid.uhfapi.utils.SLog;
import rfid.uhfapi.utils.SyncEvent;

/**
 * TCP transport for a reader: a background thread pushes every received chunk to setBuff, and
 * writes go out in order on one sender thread under lockObj.
 */
public class TcpClient extends ConnectionBase
{

    private int portNum = 7086; //端口号
    private String hostName = "192.168.0.210";   //主机IP
    /**
     * An empty localIP makes createSocket let the system pick the local address; localPort 0 with
     * a local IP lets the system pick any free port.
     */
    private String localIP = "";
    private int localPort = 0;

    private Thread threadRun = null;
    private Object lockObj = new Object();
    // One sender thread keeps frames in the order Send was called, off the caller's thread.
    private final ThreadPoolExecutor sendExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    {
        // With core timeout allowed, the one sender thread ends after 30 s idle and is created
        // again on the next Send.
        sendExecutor.allowCoreThreadTimeOut(true);
    }

    private OutputStream writer;
    private InputStream reader;
    Byte[] inOptionValues;


    /**
     * Receive loop run on threadRun. It copies each read into an array of exactly numRead bytes,
     * so setBuff never gets stale tail bytes from the 1024-byte buffer, and keeps reading while
     * isConnected is true. Its finally block closes streams and socket and signals closeEvent,
     * which is what Close() waits on.
     */
    private void RunClient() {
        System.out.println("启动线程");
        threadIsAlive=true;
        try {
            writer = socket.getOutputStream();  //输出流
            reader = socket.getInputStream();   //输入流
            int numRead=0;
            byte[] getBuff = new byte[1024];
            // If the socket is not connected here, the loop never runs and the finally block
            // closes everything at once.
            isConnected=socket.isConnected();
            SLog.Debug(readerName+" is running.Connected:"+(isConnected?"true":"false"));
            while (isConnected) {
                numRead = reader.read(getBuff, 0, getBuff.length);// 读取内容
                // A return of -1 means the connection was closed; unless Close() ended it, this is
                // reported as FF02. Either way it ends the loop.
                if (numRead <= 0)
                {
                    if (isConnected) {
                        Util.logAndTriggerApiErr(readerName,"FF02",ErrorCodes.messages.get("FF02"), LogLevel.Warn);
                    }
                    isConnected=false;
                    break;
                }
                byte[] temp = new byte[numRead];
                System.arraycopy(getBuff, 0, temp, 0, numRead);

                SLog.Debug("RXD:"+Util.ConvertByteArrayToHexString(temp));
                setBuff(temp);
            }
        }
        catch (IOException e) {
            // When Close() led to the exception, isConnected is already false, so no FF02 is
            // reported.
            if (isConnected) {
                Util.logAndTriggerApiErr(readerName,"FF02",e.getMessage(), LogLevel.Warn);
            }
            isConnected=false;
        }
        catch (Exception e) {
            // Any non-IO exception in the loop is reported as FF02 whether or not Close() has
            // started.
            isConnected=false;
            Util.logAndTriggerApiErr(readerName,"FF02",e.getMessage(), LogLevel.Warn);
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            isConnected=false;
            // closeEvent is set only while Close() is waiting; Close() creates it before shutting
            // input down.
            if(closeEvent!=null) {
                closeEvent.signal();
            }
            threadIsAlive=false;
        }
        SLog.Debug(readerName+" RunClient stoped.");
    }

    /**
     * The thread runs this object's run(), so threadName must be set before start() to route it to
     * RunClient.
     */
    private void runClientTread() {
        threadName = "threadRun";
        threadRun = new Thread(this);
        threadRun.start();
    }


    /**
     * Binds to localIP and localPort only when a local IP was given. Both constructors connect at
     * once and throw IOException on failure, which Open() reports as FF19.
     */
    private Socket createSocket() throws IOException {
        if (localIP != null && localIP.length() > 0) {
            return new Socket(hostName, portNum, InetAddress.getByName(localIP), localPort);
        }
        return new Socket(hostName, portNum);
    }

    /**
     * Written by the receive thread and read by Close() on another thread, hence volatile.
     */
    private volatile Boolean threadIsAlive=false;


    /**
     * Runs only on the sender thread. writer comes from RunClient, and any exception from the
     * write is reported as FF21.
     */
    private void send(byte[] bytes) {
        try {
            // Every write goes through lockObj so that two frames never interleave on the
            // stream; a failed write is reported as FF21.
            synchronized (lockObj) {
                writer.write(bytes, 0, bytes.length);
            }

        } catch (IOException e) {
            Util.logAndTriggerApiErr(readerName,"FF21",e.getMessage(), LogLevel.Error);
        }
        catch (Exception e) {
            Util.logAndTriggerApiErr(readerName,"FF21",e.getMessage(), LogLevel.Error);
        }
    }




    @Override
    public void Close() {
        try {
            // Clearing isConnected and shutting down input ends the read loop without an error
            // report; Close() then waits up to 2000 ms for the thread's cleanup before closing
            // everything itself.
            isConnected=false;
            if (socket != null) {
                if (socket.isConnected()) {
                    // Created before shutdownInput so that the receive thread's finally block
                    // finds an event to signal.
                    closeEvent = new SyncEvent(false);
                    if(threadIsAlive) {
                        try {
                            socket.shutdownInput();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If the thread does not finish within 2000 ms, Close() goes on and closes
                        // streams and socket itself; closing an already closed Socket has no
                        // effect.
                        closeEvent.waitFor(2000);
                    }

                    if (writer != null) {
                        writer.close();
                        writer = null;
                    }
                    if (reader != null) {
                        reader.close();
                        reader = null;
                    }
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                    // Resetting threadRun lets the next Open() start a new receive thread.
                    threadRun = null;
                    closeEvent=null;
                    SLog.Debug(readerName+" closed.");
                }
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs on an OpenThread while Open(String) waits. The finally block signals openEvent on
     * success or failure, so the waiter is released before the 5000 ms timeout; openEvent is null
     * once the waiter has given up, hence the check.
     */
    protected void Open(){
        Log.d(TAG,"[" +readerName+"]开始TCP连接");
        try {
            try {
                // An existing connected socket is reused; a new one is created only when there is
                // none or it is not connected or already closed.
                if(socket==null){
                    socket=createSocket();
                }
                else if(socket.isConnected()==false || socket.isClosed()) {
                    if (threadRun != null) {
                        // The old receive thread is joined first, because its finally block closes
                        // the socket field and would otherwise close the new socket assigned
                        // below.
                        threadRun.join();
                        threadRun = null;
                    }
                    socket=null;
                    socket=createSocket();
                }
                isConnected=socket.isConnected();
                if(socket.isConnected()==false)
                {
                    socket=null;
                    return;
                }

                Log.d(TAG,"[" + readerName+"]TCP连接成功");
            }
            catch (IOException e) {
                isConnected=false;
                try {
                    if(socket!=null) {
                        socket.close();
                    }
                }
                catch (IOException e2) {
                    e2.printStackTrace();
                }
                // FF19 at Fatal level marks a failed connect; isConnected stays false, so
                // Open(String) returns false.
                Util.logAndTriggerApiErr(readerName,"FF19",e.getMessage(), LogLevel.Fatal);
                Log.d(TAG,"[" +readerName+"]TCP连接失败："+e.getMessage());
                return;
            }
            catch (Exception e) {
                isConnected=false;
                try {
                    if(socket!=null) {
                        socket.close();
                    }
                }
                catch (IOException e2) {
                    e2.printStackTrace();
                }
                Util.logAndTriggerApiErr(readerName,"FF19",e.getMessage(), LogLevel.Fatal);
                Log.d(TAG,"[" +readerName+"]TCP连接失败："+e.getMessage());
                return;
            }
            // Only one receive thread is started; threadRun is reset to null in Close() or when a
            // closed socket is replaced.
            if (threadRun == null) {
                runClientTread();
            }
            try {
                // The 50 ms pause delays the openEvent signal, giving the receive thread time to
                // set writer, which the sender's writes need.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(openEvent!=null) {
                openEvent.signal();
            }
        }
    }

    @Override
    public int Send(byte[] sndData) {
        // Send only queues the frame: the returned length counts bytes queued, not written, and a
        // later write failure shows up only as FF21 from send.
        if (socket != null && socket.isConnected() && !socket.isClosed()) {
            int n = 0;
            if (sndData != null) {
                try {
                    final byte[] data = sndData;
                    sendExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            send(data);
                        }
                    });
                    n = sndData.length;
                }
                catch (Exception ex) {
                    Util.logAndTriggerApiErr(readerName,"FF21",ex.getMessage(), LogLevel.Error);
                }
            } else{
                // A null frame returns 0 with FF23 at Info level and leaves the connection state
                // as it was.
                Util.logAndTriggerApiErr(readerName, "FF23", "", LogLevel.Info);
            }
            return n;
        }
        else {
            // A missing, unconnected or closed socket marks the client disconnected and reports
            // FF22.
            isConnected=false;
            Util.logAndTriggerApiErr(readerName,"FF22","", LogLevel.Warn);
        }
        return 0;
    }


    @Override
    protected void finalize() throws Throwable
    {
        Close();
        super.finalize();
    }


    @Override
    public void run()
    {
        // threadName picks the work for whichever thread this object was started on;
        // "threadProcess" calls process() instead of the receive loop.
        switch (threadName) {
            case "threadRun":
                RunClient();
                break;
            case "threadProcess":
                process();
                break;
        }
    }

    private String TAG ="Protocol";

    @Override
    public boolean Open(String options) {
        // Options are parsed only when no socket exists, so reopening a kept socket reuses the
        // earlier address. Text before ";" is the remote part and optional text after it the local
        // part; in each, a separator character splits host from a decimal port, and with no
        // separator the port keeps its current value. A non-numeric port throws
        // NumberFormatException out of Open(String).
        if(socket == null){
            String[] arr = null;
            if (options.indexOf((char) 0x3b)!=-1){
                arr = options.split(";");
            }else {
                arr = new String[]{options};
            }
            if (arr[0].indexOf((char) 0x3a)!=-1) {
                hostName=arr[0].substring(0, arr[0].indexOf((char) 0x3a));
                portNum = Integer.parseInt(arr[0].substring(arr[0].indexOf((char) 0x3a)+1));
            }else {
                hostName=arr[0];
            }
            if (arr.length >1) {
                if (arr[1].indexOf((char) 0x3a) !=-1){
                    localIP=arr[1].substring(0, arr[1].indexOf((char) 0x3a));
                    localPort = Integer.parseInt(arr[1].substring(arr[1].indexOf((char) 0x3a)+1));
                }else {
                    localIP=arr[1];
                }
            }

        }

        try{
            openEvent=new SyncEvent(false);
            OpenThread th=new OpenThread();
            th.start();
            // Waits at most 5000 ms and returns whatever isConnected holds then, so a connect
            // still in progress gives false while OpenThread keeps running.
            openEvent.waitFor(5000);
        }
        catch(InterruptedException e){
            e.printStackTrace();
        }
        finally {
            // Nulling openEvent stops a late Open() from signalling.
            openEvent=null;
        }

        return isConnected;
    }

    SyncEvent openEvent=null;
    SyncEvent closeEvent=null;
    /**
     * Runs the blocking connect in Open() off the caller's thread so that Open(String) can bound
     * it with a timeout.
     */
    class OpenThread extends Thread {
        @Override
        public void run(){
            Open();
        }

    }

}
