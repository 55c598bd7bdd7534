/*
 * An Apache SSLSocketFactory subclass that creates its sockets from its own TLS context,
 * initialised with the platform default key managers, trust managers and random source. The
 * truststore passed to the constructor goes only to the superclass; socket creation here uses the
 * separate sslContext. Layered sockets are checked against the superclass hostname verifier before
 * they are returned.
 */
package app.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL Socket工厂
 * 使用系统默认的证书验证
 */
public class TrustAllSocketFactory extends SSLSocketFactory {
    /** SSL上下文 */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    /**
     * 构造函数，使用系统默认的证书管理器初始化SSL上下文
     * 
     * @param truststore 信任证书存储
     * @throws NoSuchAlgorithmException 算法不存在异常
     * @throws KeyManagementException   密钥管理异常
     * @throws KeyStoreException        密钥存储异常
     * @throws UnrecoverableKeyException 不可恢复的密钥异常
     */
    public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // Passing null for all three arguments makes SSLContext use the installed default key
        // managers, trust managers and SecureRandom.
        sslContext.init(null, null, null);
    }

    /**
     * 创建SSL Socket（通过现有Socket）
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The verifier throws an IOException when the host does not match the peer certificate, so
        // a mismatched socket is never returned to the caller.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    /**
     * 创建SSL Socket（创建新Socket）
     */
    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; connecting and handshaking are left to the caller, and
        // this method runs no hostname check.
        return sslContext.getSocketFactory().createSocket();
    }
}
