/*
 * Talks to a network printer over a plain TCP socket and finds printers on the local subnets by
 * UDP broadcast. connect3 opens the socket to the stored address and port; after that, write sends
 * whole payloads to its output stream and read polls its input stream. closeSocket drops the
 * streams so both report not connected. listDevices builds one seed address per local interface
 * address and hands the list to broadcastDiscovery, which turns each seed into a subnet broadcast
 * and collects the addresses that answer.
 */
package printer2;

import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

public class WifiPrinterConnection implements Channel {

    private String TAG="WIFI";
    private String ip="";
    private int port=9100;
    private Socket socket=null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    /**
     * An empty ip or a zero port is only logged and the values are stored anyway. The StrictMode
     * thread policy is replaced with permitAll for the calling thread, so a thread policy does not
     * reject blocking socket work on that thread.
     */
    public WifiPrinterConnection(String ip_, int port_)
    {
        if(ip_.equals("") || port_==0){
            Log.e(TAG,"IP is null or Port is 0");
        }
        ip=ip_;
        port=port_;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private void broadcastDiscovery(ArrayList devList, int timeoutMs)
    {
        int method =devList.size();
        DatagramSocket sock = null;
        try {
            sock = new DatagramSocket();
            byte[] data = "123456AT+LKSTT".getBytes();
            for(int i=0;i<method;i++)
            {
                String ip=(String)devList.get(i);
                ip=ip.substring(0,ip.length()-2);
                InetAddress address = InetAddress
                        .getByName(ip+"255");
                DatagramPacket packet = new DatagramPacket(data, data.length,
                        address, 988);
                sock.send(packet);
            }

            byte[] buf = new byte[128];
            DatagramPacket recv_packet = new DatagramPacket(buf, buf.length);

            long timeStart = System.currentTimeMillis();
            long timeNow= System.currentTimeMillis();
            boolean rcved=false;

            // Listens for timeoutMs, and past that time as long as replies keep arriving. Each
            // receive waits at most 100 ms, and a receive timeout ends the extension.
            while(timeNow-timeStart<timeoutMs || rcved) {
                try {
                    sock.setSoTimeout(100);
                    sock.receive(recv_packet);
                    String strr = new String(recv_packet.getData());
                    if(strr.indexOf("+OK=")>=0){
                        devList.add(recv_packet.getAddress().getHostAddress());
                    }
                    rcved=true;
                } catch (IOException e1) {
                    rcved=false;
                    e1.printStackTrace();
                }
                timeNow= System.currentTimeMillis();
            }

            // If any reply arrived, the first method entries (the seeds) are removed so only
            // responders remain: 1 seed plus 2 replies leaves 2 entries. With no replies the seeds
            // stay and are returned. A device that answers twice appears twice.
            if(devList.size()>method) {
                for(int i=0;i<method;i++) {
                    devList.remove(0);
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(sock!=null) {
                sock.close();
            }
        }
    }

    /**
     * Returns data.length once the stream has accepted the bytes, or -2 when not connected or when
     * the write throws.
     */
    @Override
    public int write(byte[] data)
    {
        if(outputStream!=null) {
            try {
                outputStream.write(data);
                return data.length;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            return -2;
        }
        return -2;
    }

    /**
     * Polls every 20 ms and reads only what available() reports, capped at the bytes still wanted.
     * Like the USB read, it continues past timeout while the last poll got data. Returns 0 when
     * not connected; an I/O error or interrupt returns the count read so far.
     */
    @Override
    public int read(byte[] data, int expect,int timeout){
        if(data.length < expect){
            Log.e(TAG, String.format("the Read buffer is Out of Bound[%d < %d]",data.length,expect));
            expect=data.length;
        }

        if(inputStream!=null) {
            int lent=0;
            long expectTime = System.currentTimeMillis();
            long readTime = System.currentTimeMillis();
            boolean ret=false;
            while(lent<expect &&((readTime-expectTime)<=timeout  || ret)){
                try {
                    Thread.currentThread().sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return lent;
                }
                try {
                    int readLen=inputStream.available();
                    int nextSize=0;
                    ret=false;
                    if(readLen>0) {
                        if(readLen>expect-lent) {
                            nextSize = expect - lent;
                        }else {
                            nextSize=readLen;
                        }
                        lent+=inputStream.read(data,lent,nextSize);
                        ret=true;
                    }
                    readTime = System.currentTimeMillis();
                } catch (IOException e) {
                    e.printStackTrace();
                    return lent;
                }
            }
            return lent;
        }

        return 0;
    }

    /**
     * Any earlier socket is closed first, so reconnecting does not leave it open. Returns 0 on
     * success and -1 when the host does not resolve, the call is rejected on the main thread, or
     * the connection fails.
     */
    @Override
    public int connect3()
    {
        try {
            InetAddress serverIP = InetAddress.getByName(ip);
            closeSocket();
            socket = new Socket(serverIP, port);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            return 0;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e(TAG,String.format("connect to %s:%d failed",ip,port));
            return -1;
        }catch(NetworkOnMainThreadException en){
            Log.e(TAG,String.format("Error:NewworkOnMainThreadException"));
            return -1;
        }
        catch (IOException e) {
            e.printStackTrace();
            closeSocket();
            Log.e(TAG,String.format("Create Stream failed"));
            return -1;
        }
    }

    /**
     * The streams are cleared only together with an existing socket, which is how write and read
     * learn that the link is gone.
     */
    private void closeSocket()
    {
        if(socket!=null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket=null;
            outputStream=null;
            inputStream=null;
        }
    }

    @Override
    public void setParam(int attr, String setting)
    {

    }

    @Override
    public boolean isLowEnergy() {
        return false;
    }

    /**
     * Each non-loopback, non-link-local address yields a seed "a.b.c.10" built from its first
     * three bytes, masked with 0xFF so they print as 0–255. Discovery then listens for 2000 ms.
     * The result can be empty but is never null.
     */
    @Override
    public String[] listDevices(boolean details)
    {
        ArrayList devList=new ArrayList<String>();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en
                        .nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        byte[] a2=inetAddress.getAddress();
                        String ip=String.format("%d.%d.%d.10",a2[0]&0xFF,a2[1]&0xFF,a2[2]&0xFF);
                        devList.add(ip);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        broadcastDiscovery(devList,2000);
        String[] list = new String[devList.size()];
        devList.toArray(list);
        return list;
    }

}
