/*
 * Runs the app's long-lived background workers. onCreate picks a set of ClientService workers from
 * the settings, starts them under a lock on the class, and registers USB and Bluetooth receivers.
 * onDestroy unregisters the receivers and hands the shutdown to a bounded executor, which stops
 * only the workers that a newer instance does not also hold and then posts an InitEvent. Bluetooth
 * broadcasts are turned into DeviceEvents, stored in RamStatic and posted on the bus.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.text.TextUtils;

import addon.AddonClientService;


import app.config.RamStatic;

import app.hostclient.HostClient2;

import app.log.AppLogger;
import app.log.ClientDisplayPusher;
import app.log.ClientService;
import app.log.DataUploader;
import app.log.DeviceState;
import app.log.HangSocketClient;
import app.log.HangSocketServer;
import app.log.PrinterManager;
import app.log.TvMarkFun;

import app.net.ExecutorPools;

import app.notify.sync.NotifySyncManager;
import sync.WanYouOrderExecutor;

import app.resources.StringIds;

import settings.AppSettings;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.util.StringUtil2;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import usbprinter.UsbPermissionReceiver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class SystemService extends Service {
    /**
     * Set at the end of onCreate and cleared by the stop task only if no newer instance has
     * started, so getInstance returns null before onCreate finishes and after a full shutdown.
     */
    private static SystemService instance;
    // The service whose workers were started most recently, cleared by its own stop task;
    // guarded by SystemService.class.
    private static SystemService created;
    private boolean running = true;
    private UsbPermissionReceiver usbReceiver;
    //region 蓝牙状态监听
    //是否存在蓝牙打印机
    private boolean bluetoothPrinterReady;
    //是否存在蓝牙标签打印机
    private boolean labelPrinterReady;
    //打印机名
    private String printerName;
    //蓝牙适配器广播
    private BluetoothStateReceiver btStateReceiver;
    //endregion
    private List<ClientService> services = new ArrayList<>();

    /**
     * Each flag needs its enable switch on and a non-empty address. The plain printer wins for
     * printerName, and if neither printer is ready printerName keeps its old value, which is null
     * on a fresh instance. Only a true result makes onCreate register the Bluetooth receiver.
     */
    private boolean updatePrinterState() {
        bluetoothPrinterReady = AppSettings.isBtEnable() && StringUtil2.isNotEmpty(AppSettings.getBtAddr());
        labelPrinterReady = AppSettings.isLabelBtEnable() && StringUtil2.isNotEmpty(AppSettings.getLabelBtAddr());
        if (bluetoothPrinterReady) {
            printerName = getResources().getString(R.string.printer_name_bluetooth);
        } else if (labelPrinterReady) {
            printerName = getResources().getString(R.string.printer_name_bluetooth_label);
        }

        return bluetoothPrinterReady || labelPrinterReady;
    }

    /**
     * 蓝牙连接状态广播监听器
     */
    class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLogger.getInstance().logMessage("BtStateReceiver onReceive action = " + action);
            if (action == null) {
                return;
            }

            // Every broadcast that has an action yields one event for device 0 under the current
            // printerName; only the type differs.
            DeviceEvent event = new DeviceEvent();
            event.setDevice(0);
            event.setDeviceName(printerName);
            event.setShowName(printerName);
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                event.setType(1);
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                PrinterManager.getInstance().onBluetoothDisconnected();
                event.setType(4);
            } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
                PrinterManager.getInstance().onBluetoothDisconnected();
                event.setType(4);
            } else {
                event.setType(1);
            }

            RamStatic.updateDeviceEvent(event);
            BusProvider.getInstance().post(event);
        }
    }

    //register BluetoothAdapter state change broadcast to check ACL connect/disconnect
    private void registerBtStateReceiver() {
        Logger2.debug("registerBtStateReceiver");
        // One receiver is registered under three single-action filters; the single
        // unregisterReceiver call in onDestroy removes all three.
        btStateReceiver = new BluetoothStateReceiver();
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter acl_connected = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter acl_disconnected = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(btStateReceiver, intentFilter);
        registerReceiver(btStateReceiver, acl_connected);
        registerReceiver(btStateReceiver, acl_disconnected);
    }


    @Override
    public void onCreate() {
        Logger2.debug("QQQQQQQQQ SystemService onCreate");
        // DeviceState is skipped for these three app types. NotifySyncManager, PrinterManager,
        // AppLogger and WanYouOrderExecutor are added on every create, and the other workers
        // depend on the settings.
        if (!config.AppSettings.appType.equals("ValririoWk") &&
                !config.AppSettings.appType.equals("landiWk") &&
                !config.AppSettings.appType.equals("sunmiWk")) {
            DeviceState deviceState = new DeviceState(this);
            services.add(deviceState);
        }

        if (config.AppSettings.posType == 0) {
            ClientDisplayPusher clientDisplayPusher = new ClientDisplayPusher(this);
            services.add(clientDisplayPusher);

            HangSocketServer hangSocketServer = new HangSocketServer(this);
            services.add(hangSocketServer);
        }

        if (config.AppSettings.posType == 1 || config.AppSettings.posType == 3) {
            HangSocketClient hangSocketClient = new HangSocketClient(this);
            services.add(hangSocketClient);
        }

        if (config.AppSettings.posType == 6 || config.AppSettings.enableDiscountMode) {
            HostClient2 hostClient = HostClient2.getInstance();
            services.add(hostClient);
        }

        NotifySyncManager notifyService = NotifySyncManager.getInstance();
        services.add(notifyService);

        if (!config.AppSettings.isSpecialLabelMode()) {
            DataUploader dataUploader = new DataUploader();
            // Published on ManagerApp; each create that adds an uploader replaces it.
            ManagerApp.dataUploader = dataUploader;
            services.add(dataUploader);
        }

        if (config.AppSettings.enableNoPrint) {
            AddonClientService addonService = AddonClientService.getInstance();
            services.add(addonService);
        }

        PrinterManager printserManager = PrinterManager.getInstance();
        services.add(printserManager);

        AppLogger appLogger = AppLogger.getInstance();
        services.add(appLogger);

        if (!TextUtils.isEmpty(AppSettings.getBrightTvIpInfo())) {
            TvMarkFun tvHeartBeatFun = TvMarkFun.getInstance();
            services.add(tvHeartBeatFun);
        }

        WanYouOrderExecutor service = WanYouOrderExecutor.getInstance();
        services.add(service);

        // Setting created and starting every worker happen in one locked block. A stop task from
        // an older instance takes the same lock, so it sees either the earlier value or this
        // instance with all its workers started.
        synchronized (SystemService.class) {
            created = this;
            for (ClientService clientService : services) {
                clientService.start();
            }
        }

        // The callback only logs the device and returns null in place of Unit.
        usbReceiver = new UsbPermissionReceiver(new Function1<UsbDevice, Unit>() {
            @Override
            public Unit invoke(UsbDevice usbDevice) {
                Logger2.debug("usbusb usbReceiver usbDevice = " + usbDevice);
                return null;
            }
        }, true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.valririo.www.action.USB_PERMISSION");
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbReceiver, intentFilter);

        if (updatePrinterState()) {
            registerBtStateReceiver();
        }

        Logger2.debug("SystemService registerReceiver");

        running = true;
        instance = this;
        Logger2.debug("QQQQQQQQQ SystemService onCreate end");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger2.debug("QQQQQQQQQ SystemService onDestroy");
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }

        if (btStateReceiver != null) {
            Logger2.debug("unregisterBtStateReceiver");
            unregisterReceiver(btStateReceiver);
            btStateReceiver = null;
        }

        // Runs later on the executor, so a new SystemService may already have finished onCreate by
        // the time this runs.
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (SystemService.class) {
                    for (ClientService clientService : services) {
                        // A worker is stopped if no instance is marked created, if this one is
                        // still the latest, or if the latest does not hold the same object. For
                        // example, if a restart created B, A's task skips the NotifySyncManager
                        // object that B also lists but stops the DeviceState that A built itself.
                        if (clientService != null && (created == null || created == SystemService.this
                                || !created.services.contains(clientService))) {
                            clientService.stop();
                        }
                    }

                    AppLogger appLogger = AppLogger.getInstance();
                    appLogger.logMessage("SystemService onDestroy");

                    services.clear();
                    Logger2.debug("QQQQQQQQQ SystemService onDestroy 222");

                    running = false;
                    // Cleared only when no newer service has taken over, so a restarted instance
                    // stays visible through getInstance.
                    if (created == null || created == SystemService.this) {
                        instance = null;
                        created = null;
                    }
                }
                Logger2.debug("QQQQQQQQQ SystemService onDestroy end");

                // Posted after the lock is released, even when a newer instance is running.
                InitEvent initEvent = new InitEvent();
                initEvent.setType(6);
                BusProvider.getInstance().post(initEvent);
            }
        });

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A failure to go foreground is only logged; the start command still returns normally.
            ManagerApp.startForegroundNotification(this);
        } catch (Exception e) {
            AppLogger.getInstance().logMessage("SystemService\u542f\u52a8notification\u5931\u8d25");
        }


        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process unless a new start is issued.
        return START_NOT_STICKY;
    }

    public static final SystemService getInstance() {
        return instance;
    }

    public List<ClientService> getServices() {
        return services;
    }

    public void refreshLocalData() {
        NotifySyncManager.getInstance().refresh();
    }
}
