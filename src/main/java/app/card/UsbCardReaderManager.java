/*
 * Drives a USB card reader with vendor id 0x23A4 and product id 0x20c through the MT3 native
 * library, and turns each card it reads into a card-number string. startRead2 starts a daemon
 * thread that loops while reading is set. Each pass checks the reader version, reopens the device
 * when none comes back, and then reads either an M1 card or a contactless CPU card, depending on
 * the configured card type. Results go to the registered listener, or otherwise onto the event bus
 * as an InputEvent. setListener arms a five-second failure timeout, and stopRead ends the loop by
 * clearing reading and readThread and then closing the native device.
 */
package app.card;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.M1Card;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CardUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.StringUtil2;

import com.example.mtreader.MT3NativeFunc;

import config.AppSettings;

import app.log.AppLogger;
import app.resources.StringIds;
import log.Logger2;
import usb.UsbReaderDriver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UsbCardReaderManager {

    /**
     * Loop flag read on every pass of the polling thread; startRead2 sets it true just before
     * starting the thread, and stopRead sets it false.
     */
    private volatile boolean reading;
    /**
     * Identity of the current polling thread. A loop keeps running only while this field still
     * points at it, so starting a new thread or nulling the field makes an older loop exit after
     * its current pass.
     */
    private volatile Thread readThread;
    /**
     * Receiver of card numbers and timeout failures; when it is null, dispatchCardNo posts to the
     * event bus instead.
     */
    private CardReadListener listener;
    /**
     * Created lazily in setListener and bound to the calling thread's Looper; it holds only the
     * pending timeout runnable.
     */
    private Handler handler;
    /**
     * Stores the value returned by whichever native open call openDevice chose.
     */
    private int deviceFd;
    private UsbReaderDriver usbReader;//读卡器usb驱动
    // 无效值
    private int readerFd = -1;
    /**
     * Rule list built by loadCards, with the default card always first, and tried in order by
     * authenticateCards.
     */
    private List<M1Card> cards = new ArrayList<>();
    /**
     * Written by the polling loop from the version check and cleared by stopRead; the timeout uses
     * it to pick its message.
     */
    private boolean readerConnected = false;

    /**
     * Scans the system USB device list and returns true at the first device accepted by
     * isSupportedDevice; a null or empty list gives false.
     */
    public static boolean isReaderAttached() {
        boolean isAttach = false;
        UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList != null && deviceList.size() > 0)
            for (String key : deviceList.keySet()) {
                UsbDevice usbDevice = deviceList.get(key);
                if (UsbCardReaderManager.isSupportedDevice(usbDevice)) {
                    isAttach = true;
                    break;
                }
            }

        return isAttach;
    }


    /**
     * 判断usb设备列表中是否有指定的设备
     */
    private boolean hasUsbDevice(int vendorId, int productId) {

        android.hardware.usb.UsbManager usbManager = (android.hardware.usb.UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = null;
        // An exception from getDeviceList is logged and leaves the list null, which ends in a
        // false result.
        try {
            deviceList = usbManager.getDeviceList();
        } catch (Exception e) {
            Logger2.debug("jcs---->", e.toString());
        }


        if (deviceList != null && deviceList.size() > 0)
            if (!deviceList.isEmpty()) {
                Collection<UsbDevice> iterator = deviceList.values();
                for (final Iterator it = iterator.iterator(); it.hasNext(); ) {
                    UsbDevice usbDevice = (UsbDevice) it.next();
                    int vid = usbDevice.getVendorId();
                    int pid = usbDevice.getProductId();
                    // Both ids must match, and the first matching device ends the search.
                    if (vid == vendorId && pid == productId) {
                        return true;
                    }
                }
            }


        return false;
    }

    /**
     * 查看Selinux状态
     */
    private String getSelinuxMode() {
        String result = "";
        //使用管道获取流
        StringBuffer buffer = new StringBuffer();
        InputStreamReader is = null;
        BufferedReader reader = null;
        try {
            //执行命令cmd
            Process process = Runtime.getRuntime().exec("getenforce");
            is = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(is);
            //读取结果
            int len = 0;
            char[] charc = new char[1024 * 4];
            while ((len = reader.read(charc)) > 0) {
                buffer.append(charc, 0, len);
            }

            // Waiting only after the output has been drained means the child process cannot stall
            // on a full output pipe.
            process.waitFor();
        } catch (Exception e) {
            Logger2.debug("getSELinuxMode", e.toString());
        } finally {
            try {
                if (is != null)
                    is.close();
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        result = buffer.toString();
        return result;
    }


    /**
     * Rebuilds the rules only when label-code mode is off; otherwise cards keeps its previous
     * contents. Records are split on "##BBB##" and fields on "##AAA##". Field 0 is ignored, and
     * records with fewer than six fields are skipped. A non-numeric value in a numeric field makes
     * Integer.valueOf throw, and the exception leaves this method and startRead2.
     */
    private void loadCards() {
        if (!AppSettings.enableLabelCode) {
            cards.clear();
            cards.add(CardUtil.getDefaultCard(true));

            String cardStr = settings.AppSettings.getCardRuleNewData();
            if (StringUtil2.isNotEmpty(cardStr)) {
                String[] cardsStr = cardStr.split("##BBB##");
                for (String s : cardsStr) {
                    if (StringUtil2.isNotEmpty(s)) {
                        String[] card = s.split("##AAA##");
                        if (card != null && card.length >= 6) {
                            int type = Integer.valueOf(card[1]);
                            int keyType = Integer.valueOf(card[2]);
                            int address = Integer.valueOf(card[3]);
                            int sector = Integer.valueOf(card[4]);
                            String key = card[5];
                            // Fields 6 to 9 are optional. For example
                            // "x##AAA##1##AAA##0##AAA##4##AAA##1##AAA##A1B2C3D4E5F6" gives type 1,
                            // key type 0, address 4, sector 1, both properties 0, and an empty
                            // fixed weight and specification.
                            int productProperty = card.length >= 7 ? Integer.valueOf(card[6]) : 0;
                            int quantityProperty = card.length >= 8 ? Integer.valueOf(card[7]) : 0;
                            String fixedWeight = card.length >= 9 ? card[8] : "";
                            String specification = card.length >= 10 ? card[9] : "";
                            // The constructor takes the key before sector and address, which is
                            // not the order in which they appear in the record.
                            M1Card m1Card = new M1Card(type, keyType, key, sector, address, productProperty, quantityProperty, fixedWeight, specification);
                            cards.add(m1Card);
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries each card in order: authenticate the block with the card's key, read the block, and
     * format the data; the first non-empty result is returned. Error toasts appear only for the
     * last card, password_error when the key fails and data_type_error when formatting gives
     * nothing. An empty list, or no success, returns null.
     */
    private String authenticateCards(List<M1Card> cards) {
        if (ListUtil.isNotEmpty(cards)) {
            for (int i = 0; i < cards.size(); i++) {
                M1Card m = cards.get(i);
                byte[] akey = new byte[20];
                byte[] key = m.getKey().getBytes();
                // Converts the hex key text into bytes, half its length in count, so a
                // 12-character key such as "A1B2C3D4E5F6" fills 6 bytes of akey.
                MT3NativeFunc.asc2hex(key, akey, m.getKey().length() / 2);
                int result = MT3NativeFunc.rfauthkey((byte) m.getKeyType(), (char) m.getAddress(), akey);
                if (result == 0) {
                    //认证成功
                    Logger2.info("jcs---->认证成功:" + m.toString());
                    byte[] rfDataBuf = new byte[32];
                    result = MT3NativeFunc.rfread((byte) m.getAddress(), rfDataBuf);
                    if (result == 0) {
                        // The beep sounds as soon as the block is read, even if formatting then
                        // yields an empty number.
                        MT3NativeFunc.devbeep(4, 0, 1);//声音
                        String cardUid = CardUtil.formatCardData(m, rfDataBuf);
                        Logger2.info("jcs---->cardUid = " + cardUid);
                        if (StringUtil2.isNotEmpty(cardUid)) {
                            return cardUid;
                        } else if (i >= cards.size() - 1) {
                            //最后一张
                            ToastEvent toastEvent = new ToastEvent();
                            toastEvent.setErrorMsg(ManagerApp.getInstance().getString(StringIds.data_type_error));
                            BusProvider.getInstance().post(toastEvent);

                        }
                    }
                } else {
                    Logger2.info("jcs---->认证失败:" + m.toString());
                    if (i >= cards.size() - 1) {
                        //最后一张
                        ToastEvent toastEvent = new ToastEvent();
                        toastEvent.setErrorMsg(ManagerApp.getInstance().getString(StringIds.password_error));
                        BusProvider.getInstance().post(toastEvent);

                    }
                }
            }

        }

        return null;
    }


    /**
     * In mode six every "NO." is removed, so "NO.123" becomes "123". A set listener takes
     * priority; otherwise an InputEvent of type 1 carrying the number is posted.
     */
    private void dispatchCardNo(String cardNo) {
        if (IndustryChecks.isModeSix()) {
            if (cardNo.contains("NO.")) {
                cardNo = cardNo.replace("NO.", "");
            }
        }
        if (listener != null) {
            listener.onSuccess(cardNo);
            AppLogger.getInstance().logMessage("linstener 读卡器读取到卡号：" + cardNo);

        } else {
            AppLogger.getInstance().logMessage("读卡器读取到卡号：" + cardNo);
            InputEvent inputEvent = new InputEvent();
            inputEvent.setType(1);
            inputEvent.setData(cardNo);
            BusProvider.getInstance().post(inputEvent);
        }
    }

    private void closeUsbReader() {
        if (usbReader != null) {
            usbReader.close();
        }
    }

    /**
     * Does nothing unless the reader is present. It then replaces any existing driver and opens
     * the file descriptor. A negative descriptor means failure and leaves deviceFd as it was.
     */
    public void openDevice() {

        // 先判断是否存在，若不存在，直接返回
        if (!hasUsbDevice(0x23A4, 0x20c)) {
            return;
        }

        closeUsbReader();
        usbReader = new UsbReaderDriver(ManagerApp.getInstance());

        int device_fd = usbReader.open(0x23A4, 0x20c);

        // 失败的话看log打印
        if (device_fd < 0) {
            Logger2.debug("chl", "initUsbCardRead device_fd < 0");
            return;
        }

        String mode = getSelinuxMode();
        // The path-based native open is used when SELinux reports Enforcing or the system is
        // Android 8.0 or later; only the older, permissive case uses the descriptor alone.
        if ("Enforcing".equals(mode.trim()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 开启设备(enforcing模式或安卓8.0及以上系统使用此方法)
            deviceFd = MT3NativeFunc.opendevicefdpath(usbReader.getDevicePath(), device_fd);
        } else {
            // 开启设备(非enforcing模式且安卓8.0以下使用此方法)
            deviceFd = MT3NativeFunc.opendevicefd(device_fd);

        }

    }

    /**
     * Every call cancels any pending timeout. A non-null listener then starts a new five-second
     * timeout, which speaks the message and calls onFail if a listener is still set at that point.
     * The first non-null call must come from a thread that has a Looper, because the Handler is
     * created there.
     */
    public void setListener(CardReadListener listener) {
        this.listener = listener;

        if (listener == null) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } else {
            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UsbCardReaderManager.this.listener != null) {
                        // The timeout reports no_card_please_retry when the loop has last seen the
                        // reader answer, and card_reader_not_connected otherwise.
                        String message = readerConnected
                                ? ManagerApp.getInstance().getString(StringIds.no_card_please_retry)
                                : ManagerApp.getInstance().getString(StringIds.card_reader_not_connected);
                        SpeechPlayer.speak(ManagerApp.getInstance(), message);
                        UsbCardReaderManager.this.listener.onFail(message);
                    }
                }
            }, 5000);
        }
    }

    /**
     * On an x86 ABI this only posts a plain string on the bus and returns. Otherwise it creates a
     * fresh driver, loads the rules and starts a daemon polling thread. Calling it again replaces
     * readThread, which makes the earlier loop stop after its current pass.
     */
    public void startRead2() {
        String r = ClickGuard.getCpuAbi();
        if (r.equals("x86")) {
            BusProvider.getInstance().post("读卡器不支持当前设备cpu架构");
            return;
        }

        AppLogger.getInstance().logMessage("UsbCardReaderManager startRead()");

        closeUsbReader();
        usbReader = new UsbReaderDriver(ManagerApp.getInstance());
        loadCards();
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (reading && readThread == Thread.currentThread()) {

                    // An empty version means the reader is not answering, so this pass only tries
                    // to reopen the device and then waits 300 ms.
                    String version = MT3NativeFunc.getversion();
                    if (TextUtils.isEmpty(version)) {
                        readerConnected = false;
                        openDevice();
                    } else {
                        readerConnected = true;
                        //读卡器连接且配置好了
                        if (settings.AppSettings.getCardType() == 0) {
                            //接触M1卡
                            Logger2.info("jcs----> M1卡");
                            byte[] uid = new byte[8];
                            byte[] atr = new byte[20];
                            // A result of 0 means a card was found, and atr receives its answer
                            // bytes.
                            int st = MT3NativeFunc.rfcard(atr);


                            Logger2.debug("chl", "startRead st>>>>>>" + st);
                            if (st == 0) {
                                if (AppSettings.enableLabelCode) {
                                    //条码类型
                                    MT3NativeFunc.devbeep(4, 0, 1);//声音
                                    // Four bytes of the answer are turned into text held in the
                                    // eight-byte uid buffer, and that text is used as the barcode.
                                    MT3NativeFunc.hex2asc(atr, uid, 4);
                                    String barCode = new String(uid);
                                    String cardNo;
                                    if (AppSettings.enableSaleInfo) {
                                        M1Card m1Card = CardUtil.getDefaultCard(false);
                                        cardNo = CardUtil.formatRawCardData(m1Card, uid);
                                    } else {
                                        cardNo = barCode;
                                    }
                                    dispatchCardNo(cardNo);
                                    // The three-second pause after a dispatch stops a card left on
                                    // the reader from being reported again on every 300 ms pass.
                                    SystemClock.sleep(3000);
                                } else {
                                    //一卡一物
                                    String uid1 = authenticateCards(cards);
                                    if (StringUtil2.isNotEmpty(uid1)) {
                                        dispatchCardNo(uid1);
                                        SystemClock.sleep(3000);

                                    }
                                }
                            }
                        } else if (settings.AppSettings.getCardType() == 1) {
                            //非接触式CPU卡
                            Logger2.info("jcs----> 非接触CPU卡");
                            byte[] CardType = new byte[10];
                            byte[] Apdu = new byte[200];
                            int[] SW1SW2 = new int[10];
                            int result = MT3NativeFunc.OpenCard(CardType, Apdu, SW1SW2);
                            if (result == 0) {
                                MT3NativeFunc.devbeep(4, 0, 1);//声音
                                // The serial is built from the ten-byte CardType buffer; trim
                                // removes spaces and also trailing NUL bytes, because those are
                                // below the space character.
                                String cardSn = new String(CardType);
                                if (StringUtil2.isNotEmpty(cardSn)) {
                                    cardSn = cardSn.trim();
                                    Logger2.debug("chl", "寻卡成功：" + cardSn);
                                    dispatchCardNo(cardSn);
                                    SystemClock.sleep(3000);
                                }
                            }
                        }
                    }
                    SystemClock.sleep(300);

                }
                // The driver is closed only when stopRead has nulled readThread. A loop that ends
                // because a newer thread replaced it leaves the shared driver open for that
                // thread.
                if (readThread == null) {
                    closeUsbReader();
                }
            }
        });
        reading = true;
        readThread.setDaemon(true);
        readThread.start();
    }

    /**
     * The loop stops after its current pass, but the native device is closed at once, except on
     * x86. Clearing readerConnected makes a pending timeout report the reader as not connected.
     */
    public void stopRead() {
        reading = false;
        readThread = null;
        readerConnected = false;
        String r = ClickGuard.getCpuAbi();
        if (!r.equals("x86")) {
            MT3NativeFunc.closedevice();
        }

        Logger2.debug("jcs---->", "stopUsbCardRead>>>>>>>>>>>>>>>>>>>>>>");
    }

    /**
     * 读取一个M1卡的信息
     */
    public String readCardOnce(M1Card m1Card) {

        // Does a single pass without the loop: it reopens the device if the version is empty,
        // searches once for a card, and closes the driver in both branches. Authentication then
        // uses only the given card, and null is returned when no card is found.
        String version = MT3NativeFunc.getversion();
        Logger2.debug("chl", "startRead >>>>>>>>>>>>version>>>" + version);
        if (TextUtils.isEmpty(version)) {
            //获取不到读卡器版本时重新打开设备
            openDevice();
        }

        byte[] atr = new byte[20];
        int st = MT3NativeFunc.rfcard(atr);
        if (st == 0) {
            //寻到了卡
            List<M1Card> m1Cards = new ArrayList<>(1);
            m1Cards.add(m1Card);
            closeUsbReader();
            return authenticateCards(m1Cards);
        } else {
            closeUsbReader();
        }
        return null;
    }

    /**
     * A null device, or one that differs in either id, is rejected.
     */
    public static boolean isSupportedDevice(UsbDevice device) {
        return device != null
                && device.getVendorId() == 0x23A4
                && device.getProductId() == 0x20c;
    }

    /**
     * onSuccess receives the number after mode-six stripping, and onFail receives the timeout
     * message from setListener.
     */
    public interface CardReadListener {
        void onSuccess(String cardNo);

        void onFail(String message);
    }
}
