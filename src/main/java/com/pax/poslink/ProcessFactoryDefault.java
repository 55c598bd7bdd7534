/*
 * Builds the transaction process for a communication type name. UART gets a cable process over a
 * serial connection. TCP, SSL, HTTP and HTTPS read the destination IP and port from CommSetting
 * and wrap a network connection in a sender process. For HTTP and HTTPS, the PJ protocol selects
 * the OkHttp-based connections, and every other protocol uses the plain ones.
 */
package com.pax.poslink;

import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.network.HttpConnection;
import com.pax.poslink.network.HttpsConnection;
import com.pax.poslink.network.OkHttpConnection;
import com.pax.poslink.network.OkHttpsConnection;
import com.pax.poslink.network.SSLConnection;
import com.pax.poslink.network.TcpConnection;
import com.pax.poslink.protocol.ProtocolType;
import com.pax.poslink.uart.UartConnection;
import com.pax.poslink.util.LogStaticWrapper;

public class ProcessFactoryDefault {
    /**
     * Type names are matched case-sensitively; an unrecognised name returns null without a log
     * being set, and a null type throws NullPointerException.
     */
    public ProcessBase create(String type, CommSetting commSetting, ProtocolType protocolType, LogStaticWrapper.ILog log) {
        ProcessBase processBase = null;
        if(type.equals("UART")) {
            processBase = new ProcessWithCable(new UartConnection(commSetting.getSerialPort(), commSetting.getBaudRate()));
        } else {
            String ip = commSetting.getDestIP();
            int port = NumberParser.parseInt(commSetting.getDestPort());
            if (type.equals("TCP")) {
                processBase = new RequestSender(new TcpConnection(ip, port, 15000, log));
            }  else if (type.equals("SSL")) {
                // SSL and non-PJ HTTPS connections get 5000 as their numeric connection argument,
                // and the other network connections get 15000.
                processBase = new RequestSender(new SSLConnection(ip, port, 5000, log));
            } else if (type.equals("HTTP")) {
                if (protocolType != null && protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                    processBase = new RequestSendProcess(new OkHttpConnection(ip, port, 15000, log));
                } else {
                    processBase = new RequestSendProcess(new HttpConnection(ip, port, 15000, log));
                }
             } else if (type.equals("HTTPS")) {
                if (protocolType == null || protocolType != ProtocolType.PROTOCOL_TYPE_PJ) {
                    processBase = new RequestSendProcess(new HttpsConnection(ip, port, 5000, log));
                } else {
                    processBase = new RequestSendProcess(new OkHttpsConnection(ip, port, 15000, log));
                }
             }
            
	}
		if(processBase!=null) {
			processBase.setLog(log);
		}

		return processBase;}

	/**
	 * Defaults to the old protocol, so HTTP and HTTPS always get the non-OkHttp connections.
	 */
	public ProcessBase create(String type, CommSetting commSetting, LogStaticWrapper.ILog log) {
		return create(type, commSetting, ProtocolType.PROTOCOL_TYPE_OLD,log);
	}



}
