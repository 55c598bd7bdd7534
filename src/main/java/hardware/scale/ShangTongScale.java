package hardware.scale;

import android.os.SystemClock;
import android.util.Log;

import android_serialport_api.SerialPortInterface;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import config.AppSettings;
import log.Logger2;
import notice.NoticeManager;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class ShangTongScale extends BaseScaleDriver {
    private SerialPortHolder serialHelper;
    private OutputStream outputStream;
    private InputStream inputStream;

    private PollThread pollThread;
    private ShangTongReadThread readThread;
    protected SerialPortInterface serialPort;

    private final byte[] pollCommand;
    private final byte[] zeroCommand;
    private final byte[] tareCommand;
    private final int pollIntervalMs;

    private int readIntervalMs;

    public ShangTongScale() {
        this.pollIntervalMs = 200;
        this.readIntervalMs = 90;
        this.pollCommand = new byte[]{0x55, (byte) 0xAA};
        this.zeroCommand = new byte[]{0x55, 0x00};
        this.tareCommand = new byte[]{0x55, 0x0F};
    }


    private void showWeight(String weightStr, int status) {
        BigDecimal bigDecimal;
        try {
            bigDecimal = new BigDecimal(weightStr);
        } catch (Exception e) {
            return;
        }
        Logger2.debug("XXXXX showOnPage  getWeight...." + bigDecimal);
        postWeight(bigDecimal, null, status);
    }

    @Override
    public boolean isAvailable() {
        boolean clearWeightSuccess = false;
        if (outputStream != null) {
            try {
                outputStream.write(zeroCommand);
                clearWeightSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return clearWeightSuccess;
    }

    @Override
    public int getScaleType() {
        return 3;
    }

    @Override
    public void closePort() {
        //停止轮询线程
        if (pollThread != null) {
            pollThread.stopRunning();
            pollThread.interrupt();
        }
        if (readThread != null) {
            readThread.stopRunning();
            readThread.interrupt();
        }

        if (serialHelper != null) {
            serialHelper.close();
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.i("电子称关闭异常：", e.toString());
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.i("电子称关闭异常：", e.toString());
            }
        }
    }

    @Override
    public boolean supportsPathSelect() {
        if (outputStream != null) {
            try {
                outputStream.write(tareCommand);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void openPort() {
        Logger2.info("商通电子秤");

        try {
            serialHelper = new SerialPortHolder();
            serialPort = serialHelper.openPort(AppSettings.scalePort, 9600);
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();

            readThread = new ShangTongReadThread();
            readThread.start();

            pollThread = new PollThread();
            pollThread.start();
        } catch (Exception e) {
            String errorMsg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            NoticeManager.getInstance().showMessage(errorMsg);
        }
    }

    public void onDataReceived(byte[] buffer, int size) {
        String raw = new String(buffer, 0, size);
        String data = raw.trim();
        if (!"".equals(data)) {
            if ((data.contains("kg")) && (data.contains("--"))) {
                //超重报警
                Logger2.debug("XXXXX onDataReceived  超重");
            } else if ((data.contains("kg"))) {
                int index = data.indexOf("kg");
                int rawIndex = raw.indexOf("kg");
                char signal = rawIndex + 2 < raw.length() ? raw.charAt(rawIndex + 2) : ' ';
                int status = 0;
                if (signal == '\u0002' || signal == '\u0003') {
                    status = 2;
                }
                showWeight(data.substring(0, index), status);
            }
        }
    }

    public class PollThread extends Thread {
        public boolean running;

        @Override
        public void run() {
            super.run();
            while (running && !interrupted()) {
                try {
                    outputStream.write(pollCommand);
                    SystemClock.sleep(pollIntervalMs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        public void stopRunning() {
            running = false;
        }
    }

    public class ShangTongReadThread extends Thread {
        public boolean running;

        @Override
        public void run() {
            super.run();
            while (running && !interrupted()) {
                try {
                    if (serialPort == null) {
                        break;
                    }

                    if (inputStream != null && inputStream.available() > 0) {
                        //返回此输入流下一个方法调用可以不受阻塞地从此输入流读取的字节数
                        byte[] buffer = new byte[inputStream.available()];
                        //读入缓冲数组的字节。
                        int size = inputStream.read(buffer);
                        if (size > 0) {
                            onDataReceived(buffer, size);
                        }
                    }

                    SystemClock.sleep(readIntervalMs);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        public void stopRunning() {
            running = false;
        }
    }
}
