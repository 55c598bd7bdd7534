/*
 * Sends product PLU records and hot-key layouts to a networked scale over a TCP socket. connect
 * opens the socket and keeps its streams in fields, and it must succeed before any send.
 * sendProducts and sendHotKeys validate and normalise each product's PLU, build text commands and
 * hand them to sendCommands, which writes each command and waits for one reply before the next.
 * Results go to the ScaleCallback as 200 with null or warning text, or as 400 with a message. When
 * close is true the streams and socket are closed afterwards.
 */
package cn.valririo.www.hardware.electronic_scale;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleDeviceHotKey;
import cn.valririo.www.mo.ScaleDeviceSetting;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import config.AppSettings;

import log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通过Socket向电子秤传输商品PLU和热键数据
 */
public class PluScaleSender implements ScaleDevice {

    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;

    /**
     * Used both as the connect timeout and as the read timeout, so a scale that never answers a
     * command makes the read in sendCommands fail after ten seconds.
     */
    private final int timeoutMillis = 10000;

    public PluScaleSender() {
    }

    public void close() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only products with a hot key above zero enter the layout, but every product must have a PLU.
     * The first empty one stops the whole send with a 400 before anything is written.
     */
    @Override
    public void sendHotKeys(List<Product> products, boolean close, ScaleCallback scaleCallback) {
        List<String> commands = new ArrayList<>();
        List<ScaleDeviceHotKey> hotKeyList = new ArrayList<>();
        StringBuilder warnBuffer = null;
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();

            String plu = product.getPluCode();
            if (TextUtils.isEmpty(plu)) {
                if (scaleCallback != null) {
                    scaleCallback.onResult(400, String.format("商品[%s]PLU格式错误，PLU码范围为(0001~4000)！", sdkProduct.getName()));
                }
                if (close) {
                    close();
                }
                return;
            }

            // PLUs are normalised to four characters. Shorter ones are left-padded by
            // StringUtil2.padLeft; longer ones keep their last four, so "123456" becomes "3456",
            // and each truncation is added to the warning text returned with the success result.
            if (plu.length() < 4) {
                plu = StringUtil2.padLeft(plu, 4);
            } else if (plu.length() > 4) {
                plu = plu.substring(plu.length() - 4);
                if (warnBuffer == null) {
                    warnBuffer = new StringBuilder();
                    warnBuffer.append("PLU超出称要求长度(4位)已自动截断\n");
                    warnBuffer.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), plu));
                    warnBuffer.append("\n");
                } else {
                    warnBuffer.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), plu));
                    warnBuffer.append("\n");
                }
            }

            if (product.getHotKey() > 0) {
                ScaleDeviceHotKey hotKey = new ScaleDeviceHotKey();
                hotKey.setKey(product.getHotKey());
                hotKey.setPluCode(plu);
                hotKeyList.add(hotKey);
            }
        }

        if (hotKeyList.size() > 0) {
            if (hotKeyList.size() > 71) {
                if (scaleCallback != null) {
                    scaleCallback.onResult(400, "热键不能大于71个，请修改!");
                }
                if (close) {
                    close();
                }
                return;
            }

            // Sorting by key number lets the loop below emit keys page by page and count the empty
            // slots between neighbours.
            Collections.sort(hotKeyList, new Comparator<ScaleDeviceHotKey>() {
                @Override
                public int compare(ScaleDeviceHotKey o1, ScaleDeviceHotKey o2) {
                    return o1.getKey() - o2.getKey();
                }
            });

            int lastPage = -1;
            int key;
            int lastKey = 0;
            StringBuilder cmdBuffer = new StringBuilder();
            for (ScaleDeviceHotKey scaleDeviceHotKey : hotKeyList) {

                key = scaleDeviceHotKey.getKey();
                Logger2.debug("chlll", "hotkey>>>>>>", key);

                boolean jumpPage = false;

                // 每页36个热键
                int page = (key - 1) / 36;
                // Keys 1 to 36 fall on page 0 and keys 37 to 72 on page 1. Key 40 therefore opens
                // a "!0L01A" command followed by 40 - 36 - 1 = 3 empty slots of four spaces each
                // before its PLU.
                if (page != lastPage) {
                    lastPage = page;
                    // Starting a new page closes the previous page's command with "B" and a
                    // newline, so each page is sent as its own command.
                    if (cmdBuffer.length() > 0) {
                        cmdBuffer.append("B");
                        cmdBuffer.append("\n");
                        commands.add(cmdBuffer.toString());
                        cmdBuffer = new StringBuilder();
                    }

                    jumpPage = true;

                    String pageStr = String.format("!0L%02dA", page);
                    cmdBuffer.append(pageStr);

                    // 追加空格
                    int spaceCount = key - page * 36 - 1;
                    for (int i = 0; i < spaceCount; i++) {
                        cmdBuffer.append("    ");
                    }
                }

                // Between keys on the same page, each skipped key number becomes four spaces:
                // after key 3, key 6 gives space 3 and two empty slots. jumpPage stops this from
                // adding slots on top of those already written for a page's first key. A repeated
                // key gives space 0, so its PLU is appended with no slot.
                int space = key - lastKey;
                if (lastKey > 0 && space > 1 && !jumpPage) {
                    for (int i = 0; i < space - 1; i++) {
                        cmdBuffer.append("    ");
                    }
                }

                lastKey = key;
                cmdBuffer.append(StringUtil2.padLeft(scaleDeviceHotKey.getPluCode(), 4));
            }

            // The last page is still open after the loop and is closed here.
            cmdBuffer.append("B");
            cmdBuffer.append("\n");
            commands.add(cmdBuffer.toString());

            sendCommands(commands, scaleCallback, warnBuffer);
        } else {
            if (scaleCallback != null) {
                scaleCallback.onResult(400, "请先给商品设置热键！");
            }
        }

        // The validation failures above close on their own before returning early, since those
        // returns skip this line.
        if (close) {
            close();
        }
    }


    @Override
    public void connect(ScaleDeviceSetting scaleDeviceSetting, ScaleCallback scaleCallback) {
        try {
            // A new socket is created on each call. SocketException and other IOExceptions produce
            // the same 400 result, and success is reported as 200 with null.
            socket = new Socket();
            InetSocketAddress address = new InetSocketAddress(scaleDeviceSetting.getIp(), scaleDeviceSetting.getPort());

            socket.setKeepAlive(true);
            socket.setSoTimeout(timeoutMillis);
            socket.connect(address, timeoutMillis);

            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            if (scaleCallback != null) {
                scaleCallback.onResult(200, null);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            if (scaleCallback != null) {
                scaleCallback.onResult(400, "连接异常");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (scaleCallback != null) {
                scaleCallback.onResult(400, "连接异常");
            }
        }
    }

    @Override
    public void sendProducts(List<Product> products, boolean close, ScaleCallback scaleCallback) {
        List<String> commands = new ArrayList<>();
        StringBuilder warnBuffer = null;
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            String plu = product.getPluCode();

            if (TextUtils.isEmpty(plu)) {
                if (scaleCallback != null) {
                    scaleCallback.onResult(400, String.format("商品[%s]PLU格式错误，PLU码范围为(0001~4000)！", sdkProduct.getName()));
                }
                if (close) {
                    close();
                }
                return;
            }

            String barcode = product.getSdkProduct().getBarcode();
            StringBuilder barcodeBuilder = new StringBuilder();
            // The barcode is fitted to seven characters: shorter ones are left-padded, and longer
            // ones keep their last seven, so "6901234567" becomes "1234567".
            if (barcode.length() == 7) {
                barcodeBuilder.append(barcode);
            } else if (barcode.length() < 7) {
                barcodeBuilder.append(StringUtil2.padLeft(barcode, 7));
            } else {
                barcodeBuilder.append(barcode.substring(barcode.length() - 7));
            }

            // When the scale is enabled, the first two characters are replaced by
            // AppSettings.scaleUnitCode, and unitCode below reads those same two characters back
            // out of the barcode.
            if (AppSettings.isScaleEnabled()) {
                barcodeBuilder.replace(0, 2, AppSettings.scaleUnitCode);
            }

            barcode = barcodeBuilder.toString();

            if (plu.length() < 4) {
                plu = StringUtil2.padLeft(plu, 4);
            } else if (plu.length() > 4) {
                plu = plu.substring(plu.length() - 4);
                if (warnBuffer == null) {
                    warnBuffer = new StringBuilder();
                    warnBuffer.append("PLU超出称要求长度(4位)已自动截断\n");
                    warnBuffer.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), plu));
                    warnBuffer.append("\n");
                } else {
                    warnBuffer.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), plu));
                    warnBuffer.append("\n");
                }
            }

            // Shelf life is padded to three characters and, if longer, cut to its last three, so
            // 1234 becomes "234".
            String shelfLife = String.valueOf(sdkProduct.getShelfLife());
            shelfLife = StringUtil2.padLeft(shelfLife, 3);
            if (shelfLife.length() > 3) {
                shelfLife = shelfLife.substring(shelfLife.length() - 3);
            }

            String unitCode = barcode.substring(0, 2);
            BigDecimal bigDecimal = product.getSdkProduct().getSellPrice();
            // The price is scaled to hundredths and its integer part formatted as at least six
            // digits: 12.5 becomes 1250, written as "001250". Digits past the second decimal are
            // dropped by intValue.
            bigDecimal = bigDecimal.multiply(AmountUtils.HUNDRED);

            StringBuilder cmdBuilder = new StringBuilder();
            cmdBuilder.append("!0V").append(plu).append("A").append(barcode);
            cmdBuilder.append(String.format("%06d", bigDecimal.intValue()));

            int isCounting = product.getIsCounting() == 1 ? 1 : 0;
            cmdBuilder.append(isCounting).append("00")
                    .append("00").append("00")
                    .append(shelfLife).append(unitCode)
                    .append("00").append("0000000000000")
                    .append("00000").append("00")
                    .append("00").append("00")
                    .append("00").append("00")
                    .append("00").append("00")
                    .append("00").append("00")
                    .append("00").append("00")
                    .append("00").append("B")
                    .append(StringUtil2.encodeName(sdkProduct.getName()))
                    .append("C").append("00").append("D").append("00").append("E").append("\r\n");

            String command = cmdBuilder.toString();
            commands.add(command);
        }

        // Every record is built before anything is sent, so one product without a PLU cancels the
        // whole batch. An empty product list sends nothing and produces no callback.
        sendCommands(commands, scaleCallback, warnBuffer);

        if (close) {
            close();
        }
    }

    /**
     * Writes each command in the platform default charset, flushes, and blocks for one read of up
     * to 1024 bytes. The reply is only logged, so any answer counts as success. The first
     * IOException, including a read timeout, stops the loop and reports 400.
     */
    private void sendCommands(List<String> commands, ScaleCallback scaleCallback, StringBuilder warnBuffer) {

        boolean success = false;
        for (String command : commands) {
            Logger2.debug("chlll", "传秤数据: ", command);

            // Without a connected stream every command is skipped, success stays false and no
            // callback is made.
            if (outputStream == null) {
                continue;
            }

            try {
                outputStream.write(command.getBytes());
                outputStream.flush();

                byte[] buf = new byte[1024];

                inputStream.read(buf);

                String rtnmsg = new String(buf);

                Logger2.debug("chlll", "buf>>>", rtnmsg);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();

                Logger2.debug("chlll", "传秤写入异常！！！！");
                if (scaleCallback != null) {
                    scaleCallback.onResult(400, "传秤异常！");
                }

                success = false;
                break;
            }
        }

        // Success is reported once, after the last command, and carries the PLU truncation
        // warnings when there are any.
        if (success) {
            if (scaleCallback != null) {
                if (warnBuffer != null) {
                    scaleCallback.onResult(200, warnBuffer.toString());
                } else {
                    scaleCallback.onResult(200, null);
                }
            }
        }
    }
}
