/*
 * Owns the single SyncClient that keeps the notify sync connection, as a lazily created singleton
 * service. start resolves the user id, fetching it from the auth API when it is 0, and then
 * startClient picks servers and credentials and starts a new client with two callbacks.
 * clientCallback saves the connected host, sends the initial sync request after login and
 * refreshes the token when the server rejects the user. messageCallback routes incoming messages
 * by MessageType to SyncHelper. refresh asks the current client for a full sync on an executor,
 * and stop drops the client so that later calls see none.
 */
package app.notify.sync;

import android.os.Build;
import android.text.TextUtils;

import cn.valririo.network.entity.InitSyncRequest;
import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.network.entity.NotifyStamp;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.notification.NotifyData;
import cn.valririo.www.vo.notification.NotifyMessageDetail;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.codec.CipherUtils;
import app.config.RamStatic;
import app.log.AppLogger;
import app.log.ClientService;
import logging.SyncServers;
import app.net.ApiConfig;
import app.net.ExecutorPools;
import app.net.TokenManager;
import settings.AppSettings;
import app.settings.OptionsStore;
import app.sync2.SyncHelper;

import protocol.ClientEvent;
import protocol.CommandType;
import protocol.LoginMode;

import log.Logger2;

import packet.ServerHost;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新版SDK信息同步管理器
 * <p>
 * 负责管理同步客户端的生命周期、事件处理和消息分发。该类采用单例模式，
 * 提供启动、停止和刷新同步服务的功能，同时处理客户端事件回调和消息分发。
 */
public class NotifySyncManager implements ClientService {

	/**
	 * 单例实例的volatile引用，确保多线程环境下的可见性
	 */
	private static volatile NotifySyncManager instance;

	/**
	 * 获取NotifySyncManager的单例实例
	 * <p>
	 * 使用双重检查锁定模式实现线程安全的懒加载单例
	 *
	 * @return NotifySyncManager的唯一实例
	 */
	public static NotifySyncManager getInstance() {
		if (instance == null) {
			synchronized (NotifySyncManager.class) {
				if (instance == null) {
					instance = new NotifySyncManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 同步客户端实例的引用，用于与服务器进行通信
	 * <p>
	 * 该字段负责处理与同步服务器的连接、数据传输和状态管理
	 */
	private SyncClient client;

	/**
	 * 额外的同步服务器地址列表
	 * <p>
	 * 启动同步客户端时与默认服务器地址一起使用
	 */
	public static List<URL> serverUrls = new ArrayList();

	private NotifySyncManager() {
	}

	/**
	 * 启动同步客户端
	 *
	 * @param userId 用户ID
	 */
	private void startClient(int userId) {
		// Each call stops any previous client before making a new one.
		if (client != null) {
			client.stop();
		}
		client = new SyncClient(true);
		// The list holds the extra serverUrls first, then the default host, then the host saved
		// from the last successful connection.
		List<ServerHost> list = buildServerListWithSaved();
		client.addServers(list);

		LoginMode loginMode = LoginMode.LOGIN_BY_TOKEN;
		// Token login is preferred; only an empty access token switches to password login with the
		// stored SDK user password.
		String token = RamStatic.valririoAccount.getValririoTocken().getAccessToken();
		// 如果token为空，使用密码登录
		if (TextUtils.isEmpty(token)) {
			token = RamStatic.sdkUser.getPassword();
			loginMode = LoginMode.LOGIN_BY_PASS;
		}

		Logger2.debug("jcs----> NewSyncFun.....start");
		// The local IP string is turned into an int by CipherUtils.ipToInt before being passed to
		// configure.
		String ip = ClickGuard.getLocalIp();// 获取本机IP地址
		String deviceUid = ClickGuard.getDeviceId();
		String account = RamStatic.valririoAccount.getAccount().trim();

		// The user agent joins three parts with "&": the app user agent, the device model and the
		// device id, for example "ua&model&id".
		String userAgent = RamStatic.appUserAgent() + "&" + Build.MODEL + "&" + deviceUid;
		Logger2.debug("jcs---->userAgent = " + userAgent);
		client.configure(account, token, CipherUtils.ipToInt(ip), (byte) 2, deviceUid, loginMode, userAgent);
		client.setUserId(userId);
		Logger2.debug("SocketClient---->userId = " + RamStatic.valririoAccount.getUserId());
		// Both callbacks are set before client.start so that the first CONNECT and LOGIN events
		// reach them.
		client.setCallback(clientCallback);
		client.setDataHandler(messageCallback);
		client.start();
		AppLogger.getInstance().logMessage("NewSyncFun SocketClient start");
	}

	/**
	 * 构建服务器地址列表
	 * <p>
	 * 首先检查静态服务器列表是否为空，若不为空则将每个URL转换为ServerHost对象添加到主机列表中；
	 * 然后将当前的默认服务器地址添加到列表末尾作为备选
	 *
	 * @return 包含所有可用服务器地址的ServerHost列表
	 */
	private List<ServerHost> buildServerList() {
		List<ServerHost> hosts = new ArrayList<>();
		// URL.getPort returns -1 when a URL names no port, so such an entry is added with port -1.
		if (serverUrls.size() > 0) {
			for (URL sp : serverUrls) {
				ServerHost server = new ServerHost();
				server.key = sp.getHost();// 服务器 IP 地址或域名
				server.port = sp.getPort();// 服务器 端口号
				hosts.add(server);
			}
		}
		ServerHost host = new ServerHost(); // 对象实例化
		host.key = SyncServers.HOST; // 域名
		// The default host always uses the fixed port 9606, whatever port may have been saved.
		host.port = 9606; // 端口号
		hosts.add(host); // 添加到 服务器列表
		return hosts;
	}

	/**
	 * 从应用设置中读取已保存的新同步服务器地址
	 * <p>
	 * 检查应用设置中是否存在已保存的WebSocket主机地址和端口号，
	 * 如果存在则返回一个包含这些信息的ServerHost对象，否则返回null
	 *
	 * @return 包含已保存服务器地址的ServerHost对象，如果不存在则返回null
	 */
	private ServerHost readSavedServer() {
		// The host and port are saved by the CONNECT event; an empty host means none was saved,
		// and the saved port is then ignored.
		String str = AppSettings.getNewWsHost(); // 获取保存的 WebSocket Host
		int p = AppSettings.getNewWsPort(); // 获取保存的端口号
		if (!TextUtils.isEmpty(str)) {
			ServerHost host = new ServerHost();
			host.key = str;
			host.port = p;
			return host;
		}
		return null;
	}

	/**
	 * 构建包含已保存服务器的地址列表
	 * <p>
	 * 首先调用buildServerList()方法获取基础服务器列表，
	 * 然后检查是否有已保存的服务器地址，如果有则添加到列表中，
	 * 并记录服务器信息到日志中
	 *
	 * @return 包含基础服务器地址和已保存服务器地址的完整服务器列表
	 */
	private List<ServerHost> buildServerListWithSaved() {
		List<ServerHost> hosts = buildServerList();
		ServerHost saved = readSavedServer();
		if (saved != null) {
			// The saved host is added without checking for duplicates, so it may repeat the
			// default host at the end of the list.
			hosts.add(saved); // 如果已保存的服务器地址存在，则添加到服务器列表中
		}
		StringBuilder builder = new StringBuilder();
		for (ServerHost h : hosts) {
			builder.append(h.key);
			builder.append(":");
			builder.append(h.port);
			builder.append(";");
		}
		// The log line lists every host as key:port followed by ";", for example "a:9606;b:9606;".
		AppLogger.getInstance().logMessage("新sync服务器信息：", builder.toString());
		return hosts;
	}

	/**
	 * 刷新 token
	 *
	 * @return 刷新成功返回true
	 */
	private boolean refreshToken() {
		// A null response and an unsuccessful one both count as failure; only the unsuccessful
		// case logs the server's error messages.
		ApiRespondData resp = TokenManager.refreshToken();
		if (resp != null) {
			if (resp.isSuccess()) {
				AppLogger.getInstance().logMessage("新Sync 刷新token成功");
				return true;
			} else {
				AppLogger.getInstance().logMessage("新Sync 刷新token失败，" + resp.getAllErrorMessage());
				return false;
			}
		} else {
			AppLogger.getInstance().logMessage("新Sync 刷新token失败");
			return false;
		}
	}

	/**
	 * 登录成功后向服务器发送初始同步请求
	 */
	private void onLogin() {
		InitSyncRequest initSyncRequest = new InitSyncRequest();
		// This stored id is used only when the client has no user id; a non-numeric stored value
		// makes parseInt throw NumberFormatException.
		String userId = OptionsStore.getStringOrDefault("sync_userId", "0");
		int clientUserId = Integer.parseInt(userId);
		if (client.getUserId() == 0) {
			client.setUserId(clientUserId);
		}
		// If neither the client nor the stored option gives a user id, no INIT_SYNC request is
		// sent.
		if (client.getUserId() == 0) return;

		// 获取用户ID
		initSyncRequest.UserId = client.getUserId();
		// 获取和修改本地戳
		List<NotifyStamp> stamps = SyncStampCache.getStamps();
		// fixStamps changes the stamp objects in place, so the same list is sent with the
		// corrected values.
		fixStamps(stamps);
		initSyncRequest.LocalStamp = stamps;

		// 设置是否为新安装,并获取上一次推送日期
		String lastTime = AppSettings.getPushDatetime(); // 获取应用设置中存储的上次推送时间
		initSyncRequest.NewInstall = true; // 设置同步请求中的安装标志为true
		// "3099-01-01 00:00:00" serves as the "no previous push" marker. On the first login the
		// stored time is empty, so NewInstall stays true with the marker and the current time is
		// saved. A later login then sends NewInstall false with that saved time as OldTimeStamp.
		initSyncRequest.OldTimeStamp = "3099-01-01 00:00:00"; // 设置默认的旧时间戳
		if (TextUtils.isEmpty(lastTime) || lastTime.equals("3099-01-01 00:00:00")) {
			// 如果上次推送时间为空或等于默认值，则更新为当前时间
			lastTime = DateUtil.getNowDateTime(); // 获取当前日期时间
			AppSettings.setPushDatetime(lastTime); // 将当前时间保存到应用设置
		} else {
			initSyncRequest.NewInstall = false; // 设置安装标志为false（非新安装）
			initSyncRequest.OldTimeStamp = lastTime; // 使用之前保存的时间作为旧时间戳
		}

		// 同步命令
		client.send(CommandType.INIT_SYNC, initSyncRequest, false);
	}

	/**
	 * 修正本地数据戳
	 * 当数据戳的LastId为-1且LastTime不为null时，将LastId设置为0
	 *
	 * @param stamps 待修正的本地数据戳列表
	 */
	private void fixStamps(List<NotifyStamp> stamps) {
		for (NotifyStamp stamp : stamps) {
			// 如果LastId为-1但LastTime不为空，则设置为0
			if (stamp.LastId == -1 && stamp.LastTime != null) {
				stamp.LastId = 0;
			}
		}
	}

	/**
	 * 刷新同步客户端，请求完全同步
	 * <p>
	 * 当需要重新同步所有数据时调用此方法，
	 * 该方法会在线程池中让同步客户端请求完整的数据同步
	 */
	public void refresh() {
		// The client is captured in a local first, so a later stop that nulls the field cannot
		// affect the queued task, which still calls the client it saw.
		final SyncClient current = client;
		if (current != null) {
			ExecutorPools.getBoundedExecutor().execute(new Runnable() {
				@Override
				public void run() {
					current.requestFullSync();
				}
			});
		}
	}

	/**
	 * 启动同步服务
	 * <p>
	 * 该方法负责初始化同步客户端并配置连接，包括服务器地址、认证信息等，
	 * 并设置相关的回调处理器。如果用户ID不存在，则尝试获取用户信息。
	 */
	@Override
	public void start() {
		AppLogger.getInstance().logMessage("NewSyncFun start userId=", RamStatic.valririoAccount.getUserId());
		// With no user id known, the client starts only from the success callback of the user info
		// request. Both failure paths just log, and nothing here retries.
		if (RamStatic.valririoAccount.getUserId() == 0) {
			// 获取userId
			String URL = ApiConfig.buildUrl("auth/user/get/info/");
			HashMap<String, Object> fieldSet = new HashMap<>(ApiConfig.defaultParams);
			ApiClient.addRequest(URL, ManagerApp.getInstance(), fieldSet, null, null, new ApiCallback() {
				@Override
				public void success(ApiRespondData resp) {
					if (resp.isSuccess()) {
						SdkUser sdkUser = JsonUtil.getGson().fromJson(resp.getRaw(), SdkUser.class);
						int userId = (int) sdkUser.getId();
						RamStatic.valririoAccount.setUserId(userId);
						// The fetched id is stored both in memory and in AppSettings before the
						// client is started with it.
						AppSettings.setSyncUserId(userId);
						startClient(userId);
					} else {
						AppLogger.getInstance().logMessage("NewSyncFun start 获取userId失败1");
					}
				}

				@Override
				public void error(ApiRespondData resp) {
					AppLogger.getInstance().logMessage("NewSyncFun start 获取userId失败2");
				}
			});

		} else {
			startClient(RamStatic.valririoAccount.getUserId());
		}

	}

	/**
	 * 停止同步客户端
	 */
	@Override
	public void stop() {
		if (client != null) {
			// Nulling the field makes refresh and the ERROR_USER handler do nothing until start
			// creates a new client.
			client.stop();
			client = null;
		}
	}

	/**
	 * 同步客户端回调
	 * <p>
	 * 该回调实现了同步客户端的事件处理逻辑，包括连接建立、登录等事件
	 */
	private final EventListener clientCallback = new EventListener() {
		@Override
		public void onEvent(ClientEvent event, Object data) {
			if (event == ClientEvent.CONNECT) {
				// 连接成功
				ServerHost host = (ServerHost) data;
				// 保存主机信息
				AppSettings.setNewWsHost(host.key);
				AppSettings.setNewWsPort(host.port);
			} else if (event == ClientEvent.LOGIN) {
				// 登录成功
				onLogin();
			} else if (event == ClientEvent.DISCONNECT) {
				// 断开连接

			} else if (event == ClientEvent.SHUTDOWN) {
				// 关闭

			} else if (event == ClientEvent.ERROR_USER) {
				// token过期,刷新 token,并重新登录
				if (client == null) return;
				try {
					boolean b = refreshToken();
					if (b) {
						AppLogger.getInstance().logMessage("新Sync 重连");
						client.authenticate(LoginMode.LOGIN_BY_TOKEN, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.getInstance().logError("新Sync token过期重连 Exception: " + e.getMessage());
				}
			}
		}
	};

	/**
	 * 消息处理回调
	 * <p>
	 * 该回调实现了收到服务器推送消息时的处理逻辑，包括普通同步消息和其他类型消息
	 */
	private final NotifyListener messageCallback = new NotifyListener() {
		@Override
		public void onMessage(NotifyMessage msg) {
			// Only detail messages carry fetched data. Other messages are handled by MessageType
			// alone: 4000 and 4100 go to SyncHelper, and any other type is ignored.
			if (msg instanceof NotifyMessageDetail) {
				NotifyMessageDetail nMsg = (NotifyMessageDetail) msg;
				// Type 2000 hands the whole detail message to handleNewWebOrders; every other type
				// is turned into SdkSync records.
				if (nMsg.MessageType == 2000) {
					SyncHelper.getInstance().handleNewWebOrders(nMsg);
				} else {
					// 普通同步
					List<SdkSync> syncList = new ArrayList<>(nMsg.getDetailData().size());
					for (NotifyData data : nMsg.getDetailData()) {
						SdkSync sync = new SdkSync(data.getId());
						sync.setUid(data.getUid());
						sync.setUserId(data.getUserId());
						sync.setSdkUser(data.getSdkUser());
						sync.setToUserId(data.getToUserId());
						sync.setToSdkUser(data.getToSdkUser());
						sync.setFromUserId(data.getFromUserId());
						sync.setFromSdkUser(data.getFromSdkUser());
						sync.setJson(data.getMessageContent());
						// A missing insert date is replaced by the current time, so every SdkSync
						// gets a datetime.
						String datetime = TextUtils.isEmpty(data.getInsertDate()) ? DateUtil.getNowDateTime() : data.getInsertDate();
						sync.setDatetime(datetime);
						sync.setSyncTypeNumber(data.getMessageType());
						sync.setConfirmed(data.getConfirmed());
						sync.setMelveRelId(data.getMelveRelId());
						sync.setRemarks(data.getRemarks());
						// The key joins id, to-user id and uid; for example id 5, toUserId 7 and
						// uid 9 give "id:5_toUserid:7_uid:9".
						sync.setKey(String.format("id:%1$d_toUserid:%2$d_uid:%3$d", sync.getId(), sync.getToUserId(), sync.getUid()));
						syncList.add(sync);
					}
					// The whole batch is handed to applySyncs in one call, in the order the
					// details were returned.
					SyncHelper.getInstance().applySyncs(syncList);
				}
			} else {
				if (msg.MessageType == 4000) {
					SyncHelper.getInstance().uploadAllDebugData();
				} else if (msg.MessageType == 4100) {
					SyncHelper.getInstance().handleAiNotify(msg);
				}
			}
		}
	};
}
