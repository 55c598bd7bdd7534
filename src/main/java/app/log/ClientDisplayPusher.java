/*
 * Sends each queued ClientDisplayEvent to a display server as length-prefixed JSON over its own
 * TCP connection and waits for a "success" reply. Producers call the static push. start checks the
 * address read in the constructor, replaces the queue, reads the port and launches a daemon thread
 * running run. run keeps an event until both the write and the reply succeed, then moves on. stop
 * drops the queue and closes the socket to end the thread.
 */
package app.log;

import android.content.Context;
import android.os.SystemClock;

import settings.AppSettings;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import log.Logger2;

public class ClientDisplayPusher implements ClientService, Runnable {

	public static String serverAddress;
	/**
	 * It is static, so events from any caller reach the running instance; start replaces it,
	 * discarding events pushed earlier, and stop sets it to null.
	 */
	private static Queue<ClientDisplayEvent> pendingEvents = new ConcurrentLinkedQueue<>();
	private final Gson gson = JsonUtil.getGson();
	private boolean running = true;
	private Context context;
	private Socket socket;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	private DataInputStream dataInputStream = null;
	private int port;

	/**
	 * The queue is a thread-safe ConcurrentLinkedQueue shared with the sender thread.
	 */
	public static void push(ClientDisplayEvent event) {
		offerClientDisplayEvent(event);
	}

	public static void offerClientDisplayEvent(ClientDisplayEvent event) {
		Logger2.debug("TTTTTTTT offerClientDisplayEvent");
		// The queue is null after stop, and events offered then are dropped.
		if (pendingEvents != null) {
			pendingEvents.offer(event);
		}
	}

	public ClientDisplayPusher(Context context) {
		this.context = context;
		serverAddress = AppSettings.getDisplayerIpInfo();
	}

	private void readAckData() throws Exception {
		Logger2.debug("readAckData start");
		if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
			inputStream = socket.getInputStream();
			dataInputStream = new DataInputStream(inputStream);

			// readUTF reads a two-byte length followed by that many bytes of modified UTF-8; any
			// reply other than "success" throws, so run sends the event again.
			String ackData = dataInputStream.readUTF();
			Logger2.debug("ackData = " + ackData);
			if (ackData.equals("success")) {
				Logger2.debug("readAckData ok");
			} else {
				throw new SocketException("反馈数据出错！");
			}
		}
	}

	private synchronized void writeShowData(ClientDisplayEvent clientDisplayEvent) throws Exception {
		// 通过输出流写到服务器
		Logger2.debug("ClientDisplayClientFun writeShowData socket isClosed = " + socket.isClosed() + ", isConnected = " + socket.isConnected() + ", isOutputShutdown = " + socket.isOutputShutdown());
		if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
			outputStream = socket.getOutputStream();

			String jsonStr = gson.toJson(clientDisplayEvent);
			Logger2.debug("ClientDisplayClientFun writeShowData = " + jsonStr);

			// Each frame is a four-byte length from ByteUtil.intToBytes followed by the UTF-8
			// JSON, so the length counts bytes, not characters; a 57-byte JSON goes out as 61
			// bytes.
			byte[] bytes = jsonStr.getBytes("UTF-8");
			outputStream.write(ByteUtil.intToBytes(bytes.length));
			outputStream.write(bytes);
			outputStream.flush();
			Logger2.debug("ClientDisplayClientFun writeShowData write!");
		} else {
			Logger2.debug("ClientDisplayClientFun writeShowData error");
		}
	}

	@Override
	public void run() {
		ClientDisplayEvent clientDisplayEvent = null;
		boolean canPoll = true;
		Queue<ClientDisplayEvent> queue = pendingEvents;
		while (running) {
			if (queue != null && !queue.isEmpty()) {
				// canPoll stays false until the write and the reply both succeed, so after a
				// failure the same event is sent again on a later pass instead of being lost.
				if (canPoll) {
					clientDisplayEvent = queue.poll();
					Logger2.debug("TTTTTTTT clientDisplayEvents.poll");
					canPoll = false;
				}

				if (clientDisplayEvent != null) {
					try {
						// Each event gets a fresh connection, and the previous socket is
						// closed first.
						if (socket != null) {
							socket.close();
						}
						socket = new Socket();
						if (socket != null) {
							InetSocketAddress dest = new InetSocketAddress(serverAddress, port);
							// The connect and every read time out after 10 seconds, and
							// TCP_NODELAY sends the small frame at once.
							socket.connect(dest, 10000);
							socket.setSoTimeout(10000);
							socket.setTcpNoDelay(true);
							outputStream = socket.getOutputStream();
							inputStream = socket.getInputStream();
							dataInputStream = new DataInputStream(inputStream);
						} else {
							throw new SocketException("本机连接出错");
						}

						writeShowData(clientDisplayEvent);
						Logger2.debug("TTTTTTTT writeShowData end");
						readAckData();
						Logger2.debug("TTTTTTTT readAckData end");
						canPoll = true;
					} catch (SocketException e) {
						Logger2.error(e);
					} catch (Exception e) {
						Logger2.error(e);
					} catch (OutOfMemoryError e) {
						Logger2.debug(e);
					}
					// Waits 100 ms between attempts so a failing server is not retried in a tight
					// loop.
					SystemClock.sleep(100);
				}
				continue;
			}
			SystemClock.sleep(100);
		}

		try {
			if (null != outputStream) {
				outputStream.close();
			}
			if (null != inputStream) {
				inputStream.close();
			}
			if (null != socket) {
				socket.close();
			}
		} catch (IOException e) {
			Logger2.error(e);
		}
	}

	@Override
	public void start() {
		Logger2.debug("TTTTTTTT ClientDisplayClientFun, SOCKET_DOMAIN = " + serverAddress);
		if (serverAddress == null || serverAddress.equals("") || !ClickGuard.isValidIp(serverAddress)) {
			running = false;
		} else {
			Logger2.debug("TTTTTTTT ClientDisplayClientFun start");
			pendingEvents = new ConcurrentLinkedQueue<>();

			String localServerSocketPortStr = AppSettings.getDisplayerPortInfo();
			// A blank port setting falls back to 9602, and a non-numeric one makes parseInt throw
			// NumberFormatException.
			port = Integer.parseInt(StringUtil2.isBlank(localServerSocketPortStr) ? "9602" : localServerSocketPortStr);

			Logger2.debug("TTTTTTTT ClientDisplayClientFun, SOCKET_PORT = " + port);

			Thread t = new Thread(this);
			t.setDaemon(true);
			t.start();
		}
	}

	@Override
	public void stop() {
		pendingEvents = null;
		running = false;
		// Closing the socket makes a blocked connect or read in the worker fail, so the worker
		// reaches the running check without waiting for a timeout.
		if (socket != null && !socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {
				Logger2.error(e);
			}
		}
	}
}
