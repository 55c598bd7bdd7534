/*
 * Fetches the detail records for queued notify messages on one background thread and passes them
 * to a listener. Messages come in through enqueue, or from database records that start(false)
 * loads. processQueue takes each message, splits its comma-separated MessageContent into batches
 * of BATCH_SIZE ids, and queries each batch through NotifyQuery with a few retries. It then marks
 * the record fetched in NotifyRecordDao and hands a NotifyMessageDetail to the listener. The
 * volatile stopped flag, set by stop, is checked by the worker loop and by waitRetry so that waits
 * end early. setListener must run before data arrives, because the worker calls the listener
 * without a null check.
 */
package app.notify.sync;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.NotifyRecords;
import cn.valririo.www.vo.notification.NotifyData;
import cn.valririo.www.vo.notification.NotifyMessageDetail;

import log.Logger2;

import app.db.NotifyRecordDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息轮询处理器类，负责消息队列的处理和消息详情的获取
 */
public class NotifyPoller {
	// 每次查询的批次大小
	private final int BATCH_SIZE = 20;
	// 重试间隔（毫秒）
	private final int INTERVAL = 1000;
	// 消息队列，用于存储待处理的消息
	private final LinkedBlockingQueue<NotifyMessage> queue = new LinkedBlockingQueue<>();
	// 消息监听器引用
	private NotifyListener listener;
	// 工作线程引用
	private Thread worker;
	// 停止标志位
	private volatile boolean stopped = false;

	/**
	 * 将消息添加到处理队列中
	 *
	 * @param msg 要处理的消息对象
	 */
	public void enqueue(NotifyMessage msg) {
		// 使用synchronized确保线程安全地添加消息到队列
		synchronized (queue) {
			queue.offer(msg);
		}
	}

	/**
	 * 等待指定时间，如果被停止则返回false
	 * 每500毫秒检查一次停止状态，避免长时间阻塞
	 *
	 * @param timeout 等待超时时间（毫秒）
	 * @return 如果正常等待完成返回true，如果被停止返回false
	 */
	public boolean waitRetry(int timeout) {
		// Any timeout under 500 is raised to 500, so even a zero wait sleeps once; the wait is
		// rounded down to whole 500 ms steps, for example 2000 gives 4 sleeps and 1200 gives 2.
		int time = Math.max(timeout, 500);

		int waitTime = time / 500;
		for (int i = 0; i < waitTime; i++) {
			// 检查停止标志位，如果为true则提前返回
			if (stopped) {
				// A false result means stop was requested; the caller treats it as "give up", not
				// as a failed query.
				return false;
			}
			try {
				// 每次睡眠500毫秒，提高响应性
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt from stop only cuts the current sleep short; the next step sees
				// stopped and returns false.
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * 启动消息处理器工作线程
	 *
	 * @param reSend true 时以高优先级运行；false 时以低优先级运行，并先载入数据库中的消息记录
	 * @return 启动结果，true表示启动成功，false表示已有工作线程在运行
	 */
	public boolean start(boolean reSend) {
		// 如果工作线程已存在，返回false避免重复启动
		if (worker != null) {
			// worker is assigned only here and stop does not clear it, so each instance starts its
			// thread at most once.
			return false;
		}

		// 重置停止标志位
		stopped = false;
		// 创建工作线程，执行队列处理逻辑
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// 调用主要的队列处理方法
				processQueue();
			}
		});

		// 根据参数设置线程优先级
		if (reSend) {
			// 高优先级
			worker.setPriority(Thread.MAX_PRIORITY);
		} else {
			// 低优先级
			worker.setPriority(Thread.MIN_PRIORITY);
			// 加载待处理的消息记录
			loadPendingMessages();
		}
		// 启动工作线程
		worker.start();
		return true;
	}

	/**
	 * 设置消息监听器
	 *
	 * @param listener 要设置的消息监听器实例
	 */
	public void setListener(NotifyListener listener) {
		this.listener = listener;
	}

	/**
	 * 停止消息处理器工作线程
	 * 通过设置停止标志位并中断线程来停止线程
	 */
	public void stop() {
		// 设置停止标志位为true
		stopped = true;
		if (worker != null) {
			// The interrupt wakes the worker if it is blocked in queue.take or in a waitRetry
			// sleep, so it sees stopped promptly.
			worker.interrupt();
		}
	}

	/**
	 * 从数据库加载待处理的消息记录
	 * 将数据库中的NotifyRecords转换为NotifyMessage并加入处理队列
	 */
	private void loadPendingMessages() {
		// 从数据库获取所有待处理的消息记录
		List<NotifyRecords> receiveMessages = NotifyRecordDao.getInstance().migrateTable();
		// Runs on the thread that calls start(false) before worker.start, so these stored records
		// sit in the queue ahead of any message enqueued after start returns.
		for (NotifyRecords records : receiveMessages) {
			// 创建新的消息对象并复制数据库记录中的属性
			NotifyMessage msg = new NotifyMessage();
			msg.Id = records.getId();
			msg.MessageType = records.getMessageType();
			msg.FromUserId = records.getFromUserId();
			msg.ToUserId = records.getToUserId();
			msg.ClientType = records.getClientType();
			msg.DeviceUid = records.getDeviceUid();
			msg.MessageContent = records.getMessageContent();
			// The stored ints map back to booleans: only 1 is true. This matches
			// NotifyRecordSaver, which writes 1 or 0.
			msg.HasSubTable = records.getHasSubTable() == 1;
			msg.InsertDate = records.getInsertDate();
			msg.IsNotify = records.getIsNotify() == 1;

			// 将转换后的消息加入处理队列
			queue.offer(msg);
		}

	}

	/**
	 * 主要的队列处理方法，在工作线程中运行
	 * 循环处理队列中的消息，获取消息详情并通知监听器
	 */
	private void processQueue() {
		while (!stopped) {
			// 从队列中获取消息，如果队列为空则处理器等待可用的消息
			NotifyMessage msg = null;
			try {
				// take blocks while the queue is empty; stop interrupts it so stopped is seen
				// without waiting for the next message.
				msg = queue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 如果获取的消息为空（等待被中断），继续循环
			if (msg == null) {
				continue;
			}

			List<NotifyData> notifyData = null;
			// 获取消息的详细内容，失败时重试
			boolean msgFailed = false;

			// 获取原始消息内容，通常是以逗号分隔的ID字符串
			String str = msg.MessageContent;
			// 将字符串按逗号分割，每个子字符串代表一个需要查询的ID
			String[] strings = str.split(",");
			// 验证分割后的ID数组有效性
			if (strings.length == 0) {
				// String.split drops trailing empty strings, so this only catches content made
				// solely of commas such as ",,"; an empty string still gives one empty id and is
				// queried.
				continue;
			}

			// 创建当前批次的临时列表，用于存储当前要处理的ID组
			List<String> list = new ArrayList<>();
			// 创建列表的列表，用于存储所有分批后的ID组
			List<List<String>> listList = new ArrayList<>();
			// 遍历分割后的ID数组，将其分组到为多个批次中
			for (String s : strings) {
				Logger2.debug("SocketClient  str id==", s);
				// 将当前ID添加到当前批次的列表中
				list.add(s);
				// 检查当前批次的大小是否达到预设的批次大小
				if (list.size() >= BATCH_SIZE) {
					// 将当前批次添加到批次列表中
					listList.add(list);
					// 创建新的批次列表用于存储下一批次的ID
					list = new ArrayList<>();
				}
			}
			// 处理最后一批可能不足BATCH_SIZE大小的数据
			if (list.size() > 0) {
				// The batches hold ids in their original order; for example 45 ids give batches of
				// 20, 20 and 5.
				listList.add(list);
			}

			List<NotifyData> notifyData2 = null;
			// 初始化失败标志位，用于标记是否有批次查询失败
			boolean isFailed = false;

			for (List<String> strList : listList) {
				int count = 0;
				// One batch can be queried at most four times. The first failure waits 500 ms
				// (INTERVAL*0 raised by waitRetry), the second 1000 ms and the third 2000 ms, and
				// the fourth failure sets isFailed.
				while (true) {
					// 查询当前批次的消息通知数据
					ApiRespondData<Object> data = NotifyQuery.queryNotifyData(msg.ToUserId, msg.MessageType, strList);
					// 检查请求是否成功
					if (data != null && data.isSuccess()) {
						// 将返回的对象转换为通知数据数组
						NotifyData[] msgDetails = (NotifyData[]) data.getResult();
						// 将数组转换为列表，存储所有获取到的通知数据
						notifyData2 = new ArrayList<>(Arrays.asList(msgDetails));
						// The cast above expects an array of NotifyData, the class that
						// queryNotifyData gives its request, and notifyData2 is replaced by a
						// fresh list on each success.
						break;
					}
					// 增加重试计数器
					count++;
					// 检查重试次数是否超过阈值(3次)，避免无限重试
					if (count > 3) {
						isFailed = true;
						break;
					}
					// 等待时间随重试次数线性增加：重试间隔 * (count - 1)
					int waitTime = INTERVAL * (count - 1);
					// 等待指定时间后继续重试
					boolean interrupted = waitRetry(waitTime);
					// waitRetry returns false only when stopped. The loop is left without setting
					// isFailed, and the stopped check below then keeps the message from being
					// marked fetched.
					if (!interrupted) {
						break;
					}
				}

				// 将当前批次获取的数据添加到总数据列表中
				if (notifyData == null) {
					// The first batch's list becomes the accumulator. It is a new ArrayList, so
					// addAll works; the fixed-size list from Arrays.asList alone would reject it.
					notifyData = notifyData2;
				} else {
					notifyData.addAll(notifyData2);
				}

				// 如果查询失败则跳出循环，停止继续处理后续批次
				if (isFailed) {
					// On failure the data from earlier batches is dropped. The message is neither
					// marked fetched nor delivered, and it is not put back on the queue here.
					break;
				}
			}

			// 检查在整个处理过程中是否有查询失败
			msgFailed = isFailed;

			// 如果整个消息处理过程成功且处理器未停止，则进行后续处理
			if (!msgFailed) {
				// The record is marked fetched even when the query returned no data; the listener
				// is called only when at least one detail was received.
				if (!stopped) {
					// 在数据库中更新消息的获取状态为已获取
					NotifyRecordDao.getInstance().updateFetched(msg.Id, true, DateUtil.getNowDateTime());
					// 检查是否成功获取到通知数据
					if (ListUtil.isNotEmpty(notifyData)) {
						// 创建消息详情对象并复制原始消息的属性
						NotifyMessageDetail nmdMsg = new NotifyMessageDetail();
						// The header fields are copied unchanged, so the listener can read both
						// the original message fields and the details from one object.
						nmdMsg.Id = msg.Id;
						nmdMsg.ClientType = msg.ClientType;
						nmdMsg.DeviceUid = msg.DeviceUid;
						nmdMsg.FromUserId = msg.FromUserId;
						nmdMsg.ToUserId = msg.ToUserId;
						nmdMsg.HasSubTable = msg.HasSubTable;
						nmdMsg.InsertDate = msg.InsertDate;
						nmdMsg.IsNotify = msg.IsNotify;
						nmdMsg.MessageType = msg.MessageType;
						nmdMsg.MessageContent = msg.MessageContent;
						// 设置详细数据内容，包含查询到的所有通知数据
						nmdMsg.setDetailData(notifyData);
						// 通知监听器有新消息到达，处理消息详情
						listener.onMessage(nmdMsg);
					}
				}
			}
		}
	}

}
