/*
 * Opens a TLS client connection to a remote host and exchanges ISO-8859-1 text over it. The
 * constructor builds two SSL contexts once. One is a TLSv1.2 context with the platform defaults.
 * The other is built from the two bundled PEM root certificates, and connect picks it only when
 * the host string contains an entry of certHosts. connect must run before send, recv or resend,
 * because they all use the socketClient it creates, and reconnect repeats connect with the stored
 * endpoint.
 */
package com.pax.poslink.proxy;

import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.ssl.SSLSocketClient;
import com.pax.poslink.ssl.SSLUtil;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class ProxyHostConnectionSSLChannel implements ProxyHostConnection {

	// root certificates start
	private static String rootCert01 = "-----BEGIN CERTIFICATE-----\n" +
							           "MIID7jCCA1egAwIBAgIJAI0XutN4rHA9MA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\n" +
							           "VQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\n" +
							           "HgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\n" +
							           "YUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\n" +
							           "cGF4ZGF0YS5jb20wHhcNMTEwOTAyMDIxNjUzWhcNMzEwODI4MDIxNjUzWjCBoTEL\n" +
							           "MAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\n" +
							           "azEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\n" +
							           "WERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\n" +
							           "b3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSUHb3\n" +
							           "ov6KsYBp4mFiJmL9zMCBf20Cn9ZVntjmeCVg/a0z01ldR4wr1ZaHTsm9yScVEz9a\n" +
							           "YJkpKP8SoK/aZOQJYE5OS0M5VYXKxft1oeXa+dbDSsEuDA3iGDJ+Aq2V+0klLgZN\n" +
							           "wx2oM39mWqDK5pgKSCiwGJY6Vc0tIwpJo+dQwwIDAQABo4IBKjCCASYwHQYDVR0O\n" +
							           "BBYEFPRw4sZ83KIYoxiWMbcbJ4FwmIQ7MIHWBgNVHSMEgc4wgcuAFPRw4sZ83KIY\n" +
							           "oxiWMbcbJ4FwmIQ7oYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\n" +
							           "IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\n" + 
							           "b2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\n" + 
							           "Q0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQCNF7rTeKxw\n" + 
							           "PTAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\n" + 
							           "DQYJKoZIhvcNAQEFBQADgYEAwz60r76GYmdA34BZKtzAN734lrbGwy+NyT6tl/9x\n" + 
							           "vs4xbauve7Srl2rYBL+tXsPU6WsP1z2CEqrYCEa5uv62fq8mR5pLhyoID3Tly6j8\n" + 
							           "2gRm5B96mcQoFN3pLBNElax/gkS4gophkO0rNXm4Y8gl9gqTVvRL1gBFRJXyF/oE\n" + 
							           "Rvo=\n" +
							           "-----END CERTIFICATE-----";


	private static String rootCert02 = "-----BEGIN CERTIFICATE-----\n" +
							           "MIID7jCCA1egAwIBAgIJALql3ILn/dqmMA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\n" +
							           "VQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\n" +
							           "HgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\n" +
							           "YUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\n" +
							           "cGF4ZGF0YS5jb20wHhcNMTExMTE2MDgxMTU0WhcNMzExMTExMDgxMTU0WjCBoTEL\n" +
							           "MAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\n" +
							           "azEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\n" +
							           "WERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\n" +
							           "b3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuJAQ8\n" +
							           "JP/87hIfPJRo9SEs/2qMxl30V8byfHVz4xirYpeEAfAAZ9PvOTH7ez+qF28g41s0\n" +
							           "8AOobHVEUbt3orj5fy+CSUpk4YG8LQXJNYTDBdJmZEdJReEgkATL3EcWtkbaTuLA\n" +
							           "sAqouRjm81IhZAQqIgTlmtmBXByQyTAJlzhIbwIDAQABo4IBKjCCASYwHQYDVR0O\n" +
							           "BBYEFGoZ7N8w0n/E9Ck55i72egQOAJyFMIHWBgNVHSMEgc4wgcuAFGoZ7N8w0n/E\n" +
							           "9Ck55i72egQOAJyFoYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\n" +
							           "IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\n" +
							           "b2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\n" +
							           "Q0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQC6pdyC5/3a\n" +
							           "pjAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\n" +
							           "DQYJKoZIhvcNAQEFBQADgYEAP9ehQlY1fEP/w/trAh0SN0168LyRFiwOulSdxNm3\n" +
							           "T5yVD9qxPZTTIc6/2Y4snisyXsPLknHiaIuunxcR1+/rMGM1M4mR2XSZ+9+3ndv3\n" +
							           "l47xR0k01m/fjULiyCJ7syLbv3hRKzgZMyni4xQP1Cfss6FVvNq4omsU6eGqXkBw\n" +
							           "h/M=\n" +
							           "-----END CERTIFICATE-----";
	// root certificates end

	private SSLSocketClient socketClient;
	/**
	 * Stored by connect so that reconnect can reuse them; they stay null and 0 until the first
	 * connect.
	 */
	private String remoteHost;
	private int remotePort;
	/**
	 * Set by send before the write is attempted, so resend repeats the last payload even if that
	 * write failed.
	 */
	private String lastSentData;
	private Thread workerThread;
	/**
	 * One instance is reused: the constructor and connect overwrite its Code and Msg and return
	 * this same object on every call.
	 */
	protected ProcessTransResult transResult = new ProcessTransResult();

	/**
	 * Returned by recv when no byte arrives in time, which keeps it apart from the -1 that marks a
	 * read failure.
	 */
	public final static int TIMEOUT_ERROR = -2;

	/** 0 until disconnect() is called, then 1 */
	private int connectionState = 0;

	/**
	 * Initialised with null key and trust managers, so the JSSE defaults apply; used for every
	 * host that certHosts does not match.
	 */
	private SSLContext defaultSslContext;
	/**
	 * Either context stays null if the constructor's setup throws before assigning it.
	 */
	private SSLContext specificSslContext;

	/**
	 * Matched with String.contains, so any host string that holds an entry as a substring selects
	 * specificSslContext, not only an exact match.
	 */
	private static final String[] certHosts = {
		"t.gateway.example",
		"192.168.6.18",
		"g1.gateway.example",
	};

	public ProxyHostConnectionSSLChannel() {
		InputStream stream01;
		InputStream stream02;

		try {
			// ISO-8859-1 maps each character of the PEM text to one byte; if that charset throws,
			// the platform default charset is used instead.
			stream01 = new ByteArrayInputStream(rootCert01.getBytes("ISO-8859-1"));
			stream02 = new ByteArrayInputStream(rootCert02.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			stream01 = new ByteArrayInputStream(rootCert01.getBytes());
			stream02 = new ByteArrayInputStream(rootCert02.getBytes());
		}

		try {
			// If this or any later step throws, the remaining contexts stay unset and the failure
			// is only recorded in transResult; the constructor itself does not throw.
			defaultSslContext = SSLContext.getInstance("TLSv1.2");
			defaultSslContext.init(null, null, new SecureRandom());

			// The trust managers from both PEM streams are merged into one array, so the specific
			// context receives the managers of both roots.
			List<TrustManager> managers = new ArrayList<>();
			Collections.addAll(managers, SSLUtil.getSpecificTrustManagersFromPem(stream01));
			Collections.addAll(managers, SSLUtil.getSpecificTrustManagersFromPem(stream02));
			TrustManager[] tempArray = new TrustManager[managers.size()];
			tempArray = managers.toArray(tempArray);
			specificSslContext = SSLUtil.createSSLContextSpecificCertAndDefaultCert(tempArray);
		} catch (Exception e) {
			transResult.Msg = "POSLINK PROXY ERROR: SSL CONNECT ERROR";
			try {
				// socketClient is still null here, so handleError only marks and logs the error;
				// the IOException it declares is printed and swallowed.
				handleError(e);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
		} 

		connectionState = 0;
	}

	/**
	 * Marks transResult as ERROR using whatever Msg the caller set beforehand, logs that message
	 * and the exception if non-null, and closes any open socket; an IOException from that close
	 * propagates to the caller.
	 */
	private void handleError(Exception e) throws IOException {
		transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
		LogStaticWrapper.getLog().v(transResult.Msg);
		if (e != null) {
			LogStaticWrapper.getLog().exceptionLog(e);
		}

		if (socketClient != null)
		{
			socketClient.close();
		}
	}

	@Override
	public ProcessTransResult connect(String host, int port, int connectTimeout) throws IOException {

		// Stored before any network step, so reconnect retries the same endpoint even when this
		// attempt fails.
		remoteHost = host;
		remotePort = port;

		try {
			// hosts in the list are checked against the bundled root certificates
			boolean useSpecificCert = false;
			// A null host throws NullPointerException here, and the generic catch turns it into an
			// SSL CONNECT ERROR result; this happens when reconnect runs before any connect.
			for (String certHost : certHosts) {
				if (host.contains(certHost)) {
					useSpecificCert = true;
					break;
				}
			}

			// A new client is created on every connect or reconnect. The earlier socketClient is
			// closed before it is replaced.
			if (socketClient != null) {
				try {
					socketClient.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			socketClient = new SSLSocketClient(useSpecificCert ? specificSslContext : defaultSslContext);
			// connect timeout is kept between 3s and 15s
			connectTimeout = Math.min(15000, Math.max(3000, connectTimeout));
			socketClient.connect(host, port, connectTimeout);
			LogStaticWrapper.getLog().v("url:" + host + "  port:" + port);
		} catch (UnknownHostException e) {
			transResult.Msg = "IP FORMAT ERROR";
			LogStaticWrapper.getLog().e("Unknown Host=" + host + ", port" + port);
			handleError(e);
			return transResult;
		} catch (IOException e) {
			transResult.Msg = "POSLINK PROXY ERROR: SSL CONNECT ERROR";
			handleError(e);
			return transResult;
		} catch (Exception e) {
			transResult.Msg = "POSLINK PROXY ERROR: SSL CONNECT ERROR";
			handleError(e);
			return transResult;
		}

		transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;

		// Resetting the state lets the next disconnect close this new socket.
		connectionState = 0;
		return transResult;
	}

	@Override
	public int disconnect() {
		// After the first disconnect, later calls skip the close until connect resets
		// connectionState to 0; the method returns 0 in every case.
		if (connectionState == 0) {
			if (workerThread != null) {
				workerThread.interrupt();
			}

			try {
				if (socketClient != null)
				{
					socketClient.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		connectionState = 1;
		return 0;
	}

	@Override
	public int recv(int length, int timeout, StringBuffer inData) {

		if (length==0) {
			return 0;
		}

		long startTime = System.currentTimeMillis();

		// Each pass drains the bytes available now until inData holds length characters, then
		// returns as soon as inData is non-empty, so the result can be shorter than length and
		// counts anything inData held on entry. Example: timeout 1000 and two bytes arriving after
		// 200 ms return 2. A negative timeout skips the loop and yields TIMEOUT_ERROR.
		while (!isTimedOut(startTime, timeout)) {
			try {
				// read one byte at a time
				while(socketClient.available() && inData.length() < length) {
					byte[] byteData = socketClient.read(1);
					// ISO-8859-1 decodes each byte to exactly one char, so inData.length() equals
					// the number of bytes received.
					String strData = new String(byteData, Charset.forName("iso-8859-1"));
					inData.append(strData);
				}
			} catch (Exception e) {
				LogStaticWrapper.getLog().exceptionLog(e);
				e.printStackTrace();
				// Any read error, including a null socketClient before connect, ends the call with
				// -1.
				return -1;
			}

			if (inData.length() != 0) {
				return inData.length();
			}
		}

		return TIMEOUT_ERROR;
	}

	@Override
	public int resend(int timeout) {
		if (lastSentData != null) {
			return send(lastSentData, timeout);
		} else {
			return -1;
		}
	}

	@Override
	public int send(String data, int timeout) {
		lastSentData = data;

		try {
			// Encoded as ISO-8859-1, matching recv, so each char becomes one byte.
			int datalen = socketClient.write(data.getBytes("iso-8859-1"));
			// A fixed 50 ms pause follows every successful write before the byte count is
			// returned.
			pauseMillis(50);

			return datalen;
		} catch (Exception e) {
			e.printStackTrace();
			LogStaticWrapper.getLog().exceptionLog(e);
			// Failures, including a null socketClient before connect, return -1.
			return -1;
		}
	}

	private static void pauseMillis(int timeInms) {
		try {
			// After an interrupted sleep the interrupt flag is restored so callers can still see
			// the interruption, and the pause ends early.
			Thread.sleep(timeInms);
		} catch (InterruptedException e) {
			LogStaticWrapper.getLog().exceptionLog(e);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * check is timeout
	 * @param startTime starting time
	 * @param timeout how long time to be timeout
	 * @return	is timeout
	 */
	private boolean isTimedOut(long startTime, int timeout)
	{
		// The comparison is strict: with timeout 1000, 1000 ms elapsed is not yet timed out but
		// 1001 ms is. Timeout 0 still allows one pass.
		return timeout < System.currentTimeMillis() - startTime;
	}

	@Override
	public boolean isNetworkAvailable() {
		return true;
	}

	@Override
	public ProcessTransResult reconnect(int connectTimeout) throws IOException {
		// Uses the endpoint from the last connect, whether that call succeeded or not; connect
		// closes the current socketClient first.
		return connect(remoteHost, remotePort, connectTimeout);
	}
}
