/*
 * Base for tag scanners. It turns each scanned EPC into an InputEvent of type 9 on the event bus,
 * at most once per EPC. scan posts each EPC to the app's main handler, where handleEpc removes
 * repeats through a set, by default the static cache that all handlers share. When scannedCodes is
 * non-empty, only EPCs whose barcode is in it pass, and those are also kept in pendingCodes. The
 * other methods match and remove cached EPCs without regard to case.
 */
package app.scan;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.EpcUtil;
import cn.valririo.www.util.ListUtil;

import config.AppSettings;

import log.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 扫描处理器抽象基类
 * <p>
 * 负责标签解析、去重、缓存、事件分发
 *
 * @see InputEvent
 */
public abstract class ScanHandler {
	/**
	 * 获取当前处理模式
	 *
	 * @return 模式标识（从子类实现）
	 */
	public abstract int getMode();

	/**
	 * maxCount copies this value when an instance is created, so changing MAX_SIZE later does not
	 * affect existing handlers.
	 */
	public static int MAX_SIZE = 150;
	/**
	 * 全局缓存，用于存储已扫描的 EPC 数据
	 */
	protected static Set<String> cache = new HashSet<>();
	/**
	 * 处理器是否启用状态，默认为 false
	 */
	protected boolean enabled = false;
	/**
	 * 处理器是否暂停状态，默认为 false
	 */
	protected boolean paused = false;
	/**
	 * 当前处理器的扫描状态，默认为 false
	 */
	protected boolean scanning = false;

	/**
	 * 上一次扫描到的条码字符串
	 */
	protected String lastCode = "";
	/**
	 * 最大扫描数量，默认为 MAX_SIZE
	 */
	protected int maxCount = MAX_SIZE;

	/**
	 * 限定范围的条码集合
	 * 非空时只处理其中包含的条码
	 */
	public HashSet<String> scannedCodes = new HashSet<String>(64);
	/**
	 * 在限定范围内已上报的 EPC 集合
	 */
	protected Set<String> pendingCodes = new HashSet<>();

	public void onScanned(String epc) {

	}

	public List<String> filterList(List<String> codes) {
		// Returns, in upper case, the codes that appear in the shared cache, ignoring case.
		return filterByList(codes, cache);
	}

	public Set<String> getCache() {
		return cache;
	}

	public int getCount() {
		return 0;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isPaused() {
		return paused;
	}

	public abstract int getStatus();

	public void removeFromCache(List<String> epc) {
		removeMatching(epc, this.cache);
	}

	public void removeFromCacheOne(String epc) {
		removeMatched(epc, this.cache);
	}

	public abstract int getMaxCount();

	public abstract int getMinCount();

	private void handleEpc(String epc, Set set) {
		Logger2.debug("chllll epc :" + epc);
		// A non-empty scannedCodes switches on scoped mode, where only listed barcodes produce
		// events.
		if (scannedCodes.size() > 0) {
			String barcode = "";
			// With enableRoundQuantity set, the raw EPC is compared against scannedCodes;
			// otherwise its 24-character barcode form is.
			if (AppSettings.enableRoundQuantity) {
				barcode = epc;
			} else {
				barcode = EpcUtil.epc24ToBarcode(epc);
			}

			Logger2.debug("chllll", " scope>>>>barcode>>>" + barcode);
			// The scope check runs first, so an EPC outside the scope is never added to the set
			// and would still be reported if the scope later included it.
			if (containsIgnoreCase(barcode) && set.add(epc)) {
				pendingCodes.add(epc);
				InputEvent event =new InputEvent();
				event.setData(barcode);
				event.setExtra(epc);
				event.setType(9);
				event.setResultType(0);
				BusProvider.getInstance().post(event);
			}
		} else {
			// The set decides repeats, so each EPC is posted once until it is removed from the set
			// or reset clears it.
			if (set.add(epc)) {
				InputEvent event =new InputEvent();
				Logger2.debug("chllll EPCList size :" + set.size());
				Logger2.debug("res.getEPC():" + epc);
				String barcode = EpcUtil.epc24ToBarcode(epc);
				Logger2.debug("chllll", " >>>>barcode>>>" + barcode);
				// A null barcode still posts an event, with only the EPC as extra and no data.
				if (barcode != null) {
					barcode = barcode.toLowerCase();
					Logger2.debug("chllll", " >>>>barcode toLowerCase>>>" + barcode);
					event.setData(barcode);
				}
				event.setExtra(epc);
				event.setType(9);
				event.setResultType(0);
				BusProvider.getInstance().post(event);
			}
		}
	}

	protected boolean containsIgnoreCase(String codes) {

		// A linear, case-insensitive search of scannedCodes for each EPC.
		for (String str : scannedCodes) {
			if (str.equalsIgnoreCase(codes)) return true;
		}

		return false;
	}

	protected ArrayList<String> findMatches(String epc, Set<String> source) {
		ArrayList<String> matched = new ArrayList<>();
		if (source.size() > 0 && !TextUtils.isEmpty(epc)) {
			for (String data : source) {
				// The scanned code is lower-cased and compared exactly with EpcUtil.epcToBarcode
				// of each cached entry; matches are returned upper-cased.
				if (TextUtils.equals(epc.toLowerCase(), EpcUtil.epcToBarcode(data))) {
					matched.add(data.toUpperCase());
				}
			}
		}
		return matched;
	}

	/**
	 * 清空全局缓存和已上报集合
	 *
	 * @return 1
	 */
	public int reset() {
		// The cache is static, so this clears repeat tracking for every handler; pendingCodes
		// belongs to this instance only.
		cache.clear();
		pendingCodes.clear();
		return 1;
	}

	/**
	 * 返回输入列表中在给定集合内存在（忽略大小写）的项。
	 * <p>
	 * 结果中的每一项都转换为大写形式。
	 *
	 * @param ecps   待查询的 EPC 字符串列表
	 * @param caches 用于比对的集合
	 * @return 匹配项的大写形式列表
	 */
	public List<String> filterByList(List<String> ecps, Set<String> caches) {
		ArrayList<String> matchedBarcodes = new ArrayList<>();
		// Matching runs over a copy of the given set.
		Set<String> barcodeCache = new HashSet<>(caches);
		for (String ecp : ecps) {
			if (containsInSet(ecp, barcodeCache)) {
				matchedBarcodes.add(ecp.toUpperCase());
			}
		}
		return matchedBarcodes;
	}

	public boolean containsInList(String barcode, List<String> caches) {
		// An empty barcode or an empty list never matches.
		if (caches.size() > 0 && !TextUtils.isEmpty(barcode)) {
			for (String data : caches) {
				if (TextUtils.equals(barcode.toLowerCase(), data.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean containsInSet(String barcode, Set<String> caches) {
		if (caches.size() > 0 && !TextUtils.isEmpty(barcode)) {
			for (String data : caches) {
				if (TextUtils.equals(barcode.toLowerCase(), data.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	public synchronized void scan(String epc) {
		scanInto(epc, this.cache);
	}

	public synchronized void scanInto(String epc, Set set) {
		// The synchronized methods only post work; handleEpc itself runs later on the main
		// handler's thread, one EPC at a time.
		ManagerApp.getInstance().getHandler().post(() -> {
			handleEpc(epc, set);
		});
	}

	protected void removeMatching(List<String> ecps, Set<String> caches) {
		// Rebuilds the set, keeping every entry that matches no list item ignoring case; for
		// example a set of "A1" and "b2" with the list ["a1"] keeps only "b2". An empty list
		// leaves the set unchanged.
		if (ListUtil.isEmpty(ecps)) return;
		ArrayList<String> matchedBarcodes = new ArrayList<>();
		for (String barcode : caches) {
			if (!containsInList(barcode, ecps)) {
				matchedBarcodes.add(barcode);
			}
		}

		caches.clear();
		if (ListUtil.isNotEmpty(matchedBarcodes)) {
			for (String barcode : matchedBarcodes) {
				caches.add(barcode);
			}
		}
	}

	protected void removeMatched(String barcode, Set<String> caches) {
		// findMatches returns upper-cased entries, and removeMatching compares without case, so
		// the stored entries are still removed.
		List<String> matchedList = findMatches(barcode, caches);
		removeMatching(matchedList, caches);
	}

	public ArrayList<String> findCached(String barcode) {
		return findMatches(barcode, cache);
	}

	public boolean isConnected() {
		return isEnabled();
	}

	public int getPower() {
		return getCount();
	}

	public void stopReading() {
		// Calls getMinCount and ignores the result.
		getMinCount();
	}

	public void clearCache() {
		reset();
	}

	public void removeEpcs(List<String> epcs) {
		removeFromCache(epcs);
	}

	// The flag is set while reading: the reader icon toggles on isPaused() (pause when set).
	public void pause() {
		paused = false;
	}

	public void resume() {
		paused = true;
	}
}
