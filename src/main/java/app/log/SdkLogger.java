/*
 * Collects log entries from many threads into an unbounded queue and writes them from one
 * background thread. info, debug, warn and their full variants build an SdkLog of level 0 or 1.
 * The thread started by start takes each entry in turn. Level 1 entries are always forwarded to
 * LogDao, and level 0 entries only when AppSettings.forwardInfoLogs is set. Every entry is then
 * appended to a daily file in StoragePaths.logDir, with old files pruned at intervals. The class
 * is a lazily created singleton.
 */
package app.log;

import android.text.TextUtils;

import config.AppSettings;
import app.db.LogDao;
import app.settings.StoragePaths;
import app.settings.NetworkUtil;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;

import log.Logger2;

// 日志系统
public class SdkLogger implements Service2, Runnable {

	private volatile boolean running = true;
	/**
	 * Unbounded, so producers never block; entries pile up if the writer thread is not started.
	 */
	private LinkedBlockingQueue<SdkLog> logQueue = new LinkedBlockingQueue<>();

	/**
	 * Arguments are concatenated with StringBuilder.append, so a null argument appears as "null";
	 * the warn flag here only decides truncation to 2048 characters, not the level.
	 */
	private void enqueue(int level, boolean warn, Object... objs) {
		StringBuilder sb = new StringBuilder(1024);
		for(Object obj : objs) {
			sb.append(obj);
		}
		String ct = sb.toString();
		// 超长内容截断
		if(warn) {
			if(ct.length() > 2048) {
				ct = ct.substring(0, 2048);
			}
		}
		SdkLog log = new SdkLog(ct, level);
		log.setTime(DateUtil.getNowDateTime());
		logQueue.offer(log);
		Logger2.debug("LogFun>>>>", ct);
	}

	public void logDeviceEvent(DeviceEvent deviceEvent, int oldStatus) {
		getInstance().debug("设备事件：" + deviceEvent + "，上一次状态码：" + oldStatus);
		// Network details are logged only when getDevice() returns 5.
		if(deviceEvent.getDevice() == 5) {
			getInstance().debug(NetworkUtil.getNetworkDetails());
		}
	}

	public void logCallerTrace() {
		// A fresh Throwable captures the current call stack; each kept frame becomes one indented
		// line.
		StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
		StringBuilder stringBuilder = new StringBuilder();
		for (StackTraceElement item : stackTraceElements){
			// Keeps only frames whose class name contains "valririo".
			if (item.getClassName()!=null&&item.getClassName().contains("valririo")){
				stringBuilder.append(" |----" + item.toString() + "\n");
			}
		}
		getInstance().debug(stringBuilder.toString());
	}

	public void logCancelPayment(String localOrderNo, Long paymentId) {
		StringBuilder sb = new StringBuilder();
		sb.append("SDK取消支付");
		// The local order number wins; paymentId is added only when localOrderNo is null, and with
		// both null only the fixed text is logged.
		if (localOrderNo != null) {
			sb.append("，localOrderNo是");
			sb.append(localOrderNo);
		} else if (paymentId != null) {
			sb.append("，paymentId是");
			sb.append(paymentId);
		}
		getInstance().debug(sb.toString());
	}

	public void run() {
		while(running) {
			SdkLog log = null;
			try {
				// take() blocks until an entry arrives; an interrupt is printed and the loop
				// continues, so it does not end the thread.
				log = logQueue.take();
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			if(log == null) {
				continue;
			}
			// Levels other than 0 and 1 are never forwarded, but every entry is still written to
			// the file.
			if(log.getLevel() == 1) {
				forwardLog(log);
			} else if(log.getLevel() == 0) {
				if(AppSettings.forwardInfoLogs) {
					forwardLog(log);
				}
			}
			writeLog(log);
		}
	}

	public void start() {
		// Each call starts another thread, so calling start twice would give two consumers on the
		// same queue.
		running = true;
		// 开启新线程
		new Thread(this).start();
	}

	public void stop() {
		// The thread notices this only after take() returns, so one more entry must arrive before
		// it exits.
		running = false;
	}

	/**
	 * The cached file and its name; both are replaced when the date changes.
	 */
	File fo;
	String currentFileName;

	public synchronized void writeLog(SdkLog log) {
		String content = log.getTime() + ":  " + log.getLogData() + "\r\n";
		// Pruning runs before the write, so it may delete an old file but never the one about to
		// be written.
		rotateLogFiles();
		boolean reopenDir = false;
		String fileName = DateUtil.getTodayDate()+"-out";
		if(!fileName.equals(currentFileName)) {
			reopenDir = true;
			currentFileName = fileName;
		}
		// The file object is rebuilt when the day changes or the file has vanished, for example
		// after being pruned.
		if(fo == null || reopenDir || !fo.exists()) {
			fo = new File(StoragePaths.logDir
					+ "/" + fileName);
		}
		try(RandomAccessFile randomAccessFile = new RandomAccessFile(fo, "rw")) {
			// Seeking to the current length makes each write an append; mode "rw" creates the file
			// if it is missing.
			randomAccessFile.seek(randomAccessFile.length());
			randomAccessFile.write(content.getBytes());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	// 每隔约100次写入才检查一次旧日志文件
	private int rotateCheckCount = 0;

	private void rotateLogFiles() {
		// The folder is scanned only when the counter is 0.
		if(rotateCheckCount == 0) {
			File folder = new File(StoragePaths.logDir);
			if(folder.exists() && folder.isDirectory()) {
				File[] files = folder.listFiles(); // 获取文件夹中的所有文件和文件夹
				if(files != null && files.length > 0) {
					// 根据日期从旧到新排序
					Arrays.sort(files, new Comparator<File>() {

						public int compare(File file1, File file2) {
							// Returns only the sign of the difference, so large millisecond gaps
							// cannot overflow as an int cast would.
							long diff = file1.lastModified() - file2.lastModified();
							if(diff > 0) {
								return 1;
							} else if(diff == 0) {
								return 0;
							} else {
								return -1; // 如果第一个参数比第二个小
							}
						}
					});
					// 如果当前日志文件数量太多，只保留最近 maxLogFileCount 个日志文件
					if(files.length > AppSettings.maxLogFileCount) {
						// With 35 entries and a limit of 30, the five oldest by modification time
						// are deleted.
						int deleteCount = files.length - AppSettings.maxLogFileCount;
						for(int index = 0; index < deleteCount; ++index) {
							// 删除最旧的文件
							files[index].delete();
						}
					}
				}
			}
		}
		rotateCheckCount = rotateCheckCount + 1;
		// The counter runs from 0 to 100 and then resets, so pruning happens on calls 1, 102, 203
		// and so on, once every 101 writes.
		if(rotateCheckCount > 100) {
			rotateCheckCount = 0;
		}
	}

	private void forwardLog(SdkLog logs) {
		LogDao.INSTANCE.insertLog(logs);
	}

	// 静态内部类持有单例
	private static class SingleonInstance {
		private static final SdkLogger INSTANCE = new SdkLogger();
	}

	private SdkLogger() {
	}

	public static SdkLogger getInstance() {
		// 当调用getInstance方法时，初始化内部类并提供单例。
		// 虽然没有显式的同步机制，但由于静态内部类的特性，单例实例是安全的。
		return SingleonInstance.INSTANCE;
	}

	/**
	 * 严重错误日志（level 1，总是转发，并写入日志文件）。
	 * <p>
	 * 内容超过2048字符时截断，为避免把堆内存打爆的情况。
	 */
	public void warn(Object... objs) {
		enqueue(1, true, objs);
	}

	/**
	 * 严重错误日志（level 1，总是转发，并写入日志文件）。
	 * <p>
	 * 内容不截断。
	 */
	public void warnFull(Object... objs) {
		enqueue(1, false, objs);
	}

	public void logPaymentReturn(String paymentId) {
		infoFull("SDK支付返回：" + paymentId);
	}

	public void logReverseSettle(String paymentId, String thirdPartyOrderNo) {
		StringBuilder sb = new StringBuilder();
		sb.append("SDK发起反结账");
		sb.append("，paymentId是");
		sb.append(paymentId);
		if(!TextUtils.isEmpty(thirdPartyOrderNo)) {
			sb.append(", 备注：");
			sb.append(thirdPartyOrderNo);
		}
		getInstance().debug(sb.toString());
	}

	public void logPaymentStart(String paymentId, String thirdPartyOrderNo) {
		StringBuilder sb = new StringBuilder();
		sb.append("SDK发起支付");
		sb.append("，paymentId是");
		sb.append(paymentId);
		if(!TextUtils.isEmpty(thirdPartyOrderNo)) {
			sb.append(", 备注：");
			sb.append(thirdPartyOrderNo);
		}
		getInstance().debug(sb.toString());
	}

	public void logRefundStart(String paymentId, String thirdPartyOrderNo) {
		StringBuilder sb = new StringBuilder();
		sb.append("SDK发起退货");
		sb.append("，paymentId是");
		sb.append(paymentId);
		if(!TextUtils.isEmpty(thirdPartyOrderNo)) {
			sb.append(", 备注：");
			sb.append(thirdPartyOrderNo);
		}
		getInstance().debug(sb.toString());
	}

	/**
	 * 普通日志（level 0，写入日志文件，内容超过2048字符时截断）
	 */
	public void info(Object... objs) {
		enqueue(0, true, objs);
	}

	/**
	 * 普通日志（level 0，写入日志文件，内容不截断）
	 */
	public void infoFull(Object... objs) {
		enqueue(0, false, objs);
	}

	/**
	 * 测试调试现场日志（level 0，写入日志文件，内容超过2048字符时截断）
	 */
	public void debug(Object... objs) {
		enqueue(0, true, objs);
	}

	/**
	 * Same as info: level 0 and truncated at 2048 characters.
	 */
	public void log(Object... objs) {
		info(objs);
	}
}
