/*
 * Writes data to the device through a UDPClient: a clear command, hot-key pages and item records.
 * The list writers cut their input into fixed-size pages of 84 key codes or four 64-byte records
 * and pad the last page. Each page gets a 2-byte sum and is sent with sendDataSync. A page counts
 * as accepted only when the reply's first byte is 0x02. A failed page sets the result to false,
 * but the remaining pages are still sent. An empty list sends nothing and returns true.
 */
package com.rt.plu;

import android.util.Log;

import com.rt.plu.bean.PluInfoBean;
import com.rt.plu.udp.UDPClient;
import com.rt.plu.utils.TonyUtils;

import java.util.ArrayList;
import java.util.List;

public class PluWriteUtils {
    public static boolean clearPludata(UDPClient udpclient) {
        //bytes   14  04  00  04 04 04 04 04 sum(2 byte)
        byte[] body = {0x04,0x04,0x04,0x04,0x04};
        byte result = (byte) 0xFF;
        boolean flag = true;
        // getSendBuff frames the five 0x04 body bytes under type 0x0E and 4. The clear succeeds
        // only when the reply starts with 0x02, and a null or empty reply returns false.
        byte[] senddata = udpclient.getSendBuff((byte) 0x0E, 4, body);
        byte[] rderr = udpclient.sendDataSync(senddata);
        if(rderr == null || rderr.length == 0) {
            Log.e( "mydebug", "clear Pludata Fail");
            return false;
        }
        result = rderr[0];
        if(result == (byte)0x02) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }

    /***
     * 写入按键数据
     * @param hotkeys
     * @param udpclient
     * @return
     */
    public static boolean writeHotkey(ArrayList<PluInfoBean> hotkeys, UDPClient udpclient) {
        ArrayList<Byte> senddatalist = new ArrayList<Byte>();
        byte head = 0x02;
        byte[] offset = {(byte)0xF8,0x03};
        // The start offset is decoded from the bytes F8 03 and rises by one for each 84-key page,
        // so page n goes to start + n.
        int offsetint = TonyUtils.byteArrayTwoToInt(offset);
        byte result = (byte) 0xFF;
        // Example: 200 keys make 2 full pages plus a last page with 32 codes and 52 zero slots, so
        // three packets are sent.
        int group = hotkeys.size()/84;
        int juli = hotkeys.size() % 84;
        boolean flag = true;

        byte zero = 0x00;
        for(int i = 0 ; i < group; i++) {
            senddatalist.clear();
            senddatalist.add(head);
            senddatalist.add(TonyUtils.int2byteTwo(offsetint)[0]);
            senddatalist.add(TonyUtils.int2byteTwo(offsetint)[1]);

            /***循环取84个和*/
            int sum = 0;
            for(int j = 0; j < 84 ; j++) {
                // Spaces are stripped and the code is zero-padded to 6 digits before it is packed
                // into 3 BCD bytes.
                String llf = hotkeys.get(i*84+j).getPluLlfcode().replace(" ", "");
                llf = TonyUtils.preFillZero(llf, 6);
                byte[] tmp = TonyUtils.str2Bcd(llf);
                for(int k = 0; k < 3; k++) {
                    senddatalist.add(tmp[k]);
                    // The sum covers only the code bytes, added as signed values. The head, offset
                    // and trailing zeros are left out.
                    sum = sum + tmp[k];
                }
            }

            // Three zero bytes follow the 252 code bytes, so each packet is 3 + 252 + 3 + 2 = 260
            // bytes long.
            senddatalist.add(zero);
            senddatalist.add(zero);
            senddatalist.add(zero);

            /***计算总和*/
            byte[] sumBuff = TonyUtils.int2byteTwo(sum);
            senddatalist.add(sumBuff[0]);
            senddatalist.add(sumBuff[1]);

            byte[] sendbuff = TonyUtils.listToArray(senddatalist);
            byte[] rderr = udpclient.sendDataSync(sendbuff);

            if (rderr == null || rderr.length == 0) {
                Log.e( "mydebug", "write data fail");
                flag = false;
            } else {
                result = rderr[0];

                if (result != (byte) 0x02) {
                    flag = false;
                }
            }

            // The offset advances even when a page fails, so later pages still land at their own
            // positions.
            offsetint++;
        }  //end for

        if(juli != 0) { /***余数不为0，补发最后一组*/
            senddatalist.clear();
            senddatalist.add(head);
            senddatalist.add(TonyUtils.int2byteTwo(offsetint)[0]);
            senddatalist.add(TonyUtils.int2byteTwo(offsetint)[1]);

            /***循环取84个和*/
            int sum = 0;
            for(int j = 0; j < 84; j++) {
                if(j < juli) {
                    String llf = hotkeys.get(group*84+j).getPluLlfcode().replace(" ", "");
                    llf = TonyUtils.preFillZero(llf, 6);
                    byte[] tmp = TonyUtils.str2Bcd(llf);
                    for(int k = 0; k < 3; k++) {
                        senddatalist.add(tmp[k]);
                        sum = sum + tmp[k];
                    }
                } else {
                    // Empty key slots are sent as three zero bytes, which parseHotkeylist skips
                    // when the keys are read back.
                    senddatalist.add(zero);
                    senddatalist.add(zero);
                    senddatalist.add(zero);
                }
            }

            senddatalist.add(zero);
            senddatalist.add(zero);
            senddatalist.add(zero);

            /***计算总和*/
            byte[] sumBuff = TonyUtils.int2byteTwo(sum);
            senddatalist.add(sumBuff[0]);
            senddatalist.add(sumBuff[1]);

            byte[] sendbuff = TonyUtils.listToArray(senddatalist);
            byte[] rderr = udpclient.sendDataSync(sendbuff);

            if (rderr == null || rderr.length == 0) {
                Log.e( "mydebug", "write data fail");
                flag = false;
            } else {
                result = rderr[0];

                if (result != (byte) 0x02) {
                    flag = false;
                }
            }

        }
        return flag;
    }

    /***
     * UDP 写入按键区数据
     * @param udpclient
     * @return
     */
    public static boolean writeHotkeyEx(ArrayList<String> hotkeys, UDPClient udpclient) {
        // Uses the same page layout, sums and reply checks as writeHotkey, but takes the key codes
        // directly as strings. A null entry throws NullPointerException at replace.
        ArrayList<Byte> senddatalist = new ArrayList<Byte>();
        byte head = 0x02;
        byte[] offset = {(byte)0xF8,0x03};
        int offsetint = TonyUtils.byteArrayTwoToInt(offset);
        byte result = (byte) 0xFF;
        int group = hotkeys.size()/84;
        int juli = hotkeys.size() % 84;
        boolean flag = true;

        byte zero = 0x00;
        for(int i = 0 ; i < group; i++) {
            senddatalist.clear();
            senddatalist.add(head);
            senddatalist.add(TonyUtils.int2byteTwo(offsetint)[0]);
            senddatalist.add(TonyUtils.int2byteTwo(offsetint)[1]);

            /***循环取84个和*/
            int sum = 0;
            for(int j = 0; j < 84 ; j++) {
                String llf = hotkeys.get(i*84+j).replace(" ", "");
                llf = TonyUtils.preFillZero(llf, 6);
                byte[] tmp = TonyUtils.str2Bcd(llf);
                for(int k = 0; k < 3; k++) {
                    senddatalist.add(tmp[k]);
                    sum = sum + tmp[k];
                }
            }

            senddatalist.add(zero);
            senddatalist.add(zero);
            senddatalist.add(zero);

            /***计算总和*/
            byte[] sumBuff = TonyUtils.int2byteTwo(sum);
            senddatalist.add(sumBuff[0]);
            senddatalist.add(sumBuff[1]);

            byte[] sendbuff = TonyUtils.listToArray(senddatalist);
            byte[] rderr = udpclient.sendDataSync(sendbuff);

            if (rderr == null || rderr.length == 0) {
                Log.e( "mydebug", "write data fail");
                flag = false;
            } else {
                result = rderr[0];

                if (result != (byte) 0x02) {
                    flag = false;
                }
            }

            offsetint++;
        }  //end for

        // The last page holds codes from group*84 onward; for 90 codes that means codes 84 to 89
        // followed by 78 zero slots.
        if(juli != 0) { /***余数不为0，补发最后一组*/
            senddatalist.clear();
            senddatalist.add(head);
            senddatalist.add(TonyUtils.int2byteTwo(offsetint)[0]);
            senddatalist.add(TonyUtils.int2byteTwo(offsetint)[1]);

            /***循环取84个和*/
            int sum = 0;
            for(int j = 0; j < 84; j++) {
                if(j < juli) {
                    String llf = hotkeys.get(group*84+j).replace(" ", "");
                    llf = TonyUtils.preFillZero(llf, 6);
                    byte[] tmp = TonyUtils.str2Bcd(llf);
                    for(int k = 0; k < 3; k++) {
                        senddatalist.add(tmp[k]);
                        sum = sum + tmp[k];
                    }
                } else {
                    senddatalist.add(zero);
                    senddatalist.add(zero);
                    senddatalist.add(zero);
                }
            }

            senddatalist.add(zero);
            senddatalist.add(zero);
            senddatalist.add(zero);

            /***计算总和*/
            byte[] sumBuff = TonyUtils.int2byteTwo(sum);
            senddatalist.add(sumBuff[0]);
            senddatalist.add(sumBuff[1]);

            byte[] sendbuff = TonyUtils.listToArray(senddatalist);
            byte[] rderr = udpclient.sendDataSync(sendbuff);

            if (rderr == null || rderr.length == 0) {
                Log.e( "mydebug", "write data fail");
                flag = false;
            } else {
                result = rderr[0];

                if (result != (byte) 0x02) {
                    flag = false;
                }
            }

        }
        return flag;
    }

    /***
     * 写商品信息 UDP
     * @return
     */
    public static Boolean writePluInfo(ArrayList<PluInfoBean> pluInfoBeanList, UDPClient udpclient){
        // Sends item records four per packet, each record taken from beanToByteList. Packet i
        // carries offset i and records 4i to 4i+3.
        ArrayList<Byte> senddatalist = new ArrayList<Byte>();
        int startIndex = 0;
        byte head = 0x0B;
        byte result = (byte) 0xFF;

        int size = pluInfoBeanList.size();
        int group = size / 4;
        // Example: 10 records give packets at offsets 0 and 1. A third packet at offset 2 then
        // carries records 8 and 9 plus two 0xFF slots.
        int juli = size % 4; // 4组为单位一包发送
        boolean flag = true;
        for (int i = 0; i < group; i++) { // 每次四组数据发送
            startIndex = i; // 初始序开始号
            byte[] offset = TonyUtils.int2byteTwo(startIndex);
            senddatalist.clear();
            senddatalist.add(head);
            senddatalist.add(offset[0]);
            senddatalist.add(offset[1]);
            // The sum starts from both offset bytes plus one and then adds every record byte as a
            // signed value.
            int sum = offset[0] + 1 + offset[1];

            for (int j = 0; j < 4; j++) {
                PluInfoBean bean = pluInfoBeanList.get(i * 4 + j);
                List<Byte> bytes = bean.beanToByteList(); //64个byte
                for (int jj = 0; jj < bytes.size(); jj++) {
                    senddatalist.add(bytes.get(jj));
                    sum = sum + (int) bytes.get(jj);
                }
            }

            byte[] sumBuff = TonyUtils.int2byteTwo(sum);
            senddatalist.add(sumBuff[0]);
            senddatalist.add(sumBuff[1]);

            byte[] bytes = TonyUtils.listToArray(senddatalist); //发送包
            byte[] rderr = udpclient.sendDataSync(bytes);

            if (rderr == null || rderr.length == 0) {
                Log.e( "mydebug", "write data fail");
                flag = false;
            } else {
                result = rderr[0]; //读取头部的0x02

                if (result != (byte) 0x02) {
                    flag = false;
                }
            }

        }

        if (juli != 0) {
            senddatalist.clear();
            startIndex = group; //余数通讯

            byte[] offset = TonyUtils.int2byteTwo(startIndex);
            senddatalist.add(head);
            senddatalist.add(offset[0]);
            senddatalist.add(offset[1]);
            int sum = offset[0] + 1 + offset[1];

            for (int j = 0; j < 4; j++) {
                if (j < juli) { //j 此时表示余数的次数
                    // startIndex equals group here, so the remainder records start right after the
                    // last full packet.
                    PluInfoBean bean = pluInfoBeanList.get(startIndex * 4 + j);
                    List<Byte> bytes = bean.beanToByteList();
                    for (int jj = 0; jj < bytes.size(); jj++) {
                        senddatalist.add(bytes.get(jj));
                        sum = sum + (int) bytes.get(jj);
                    }

                } else {
                    // Unused slots in the final packet are filled with 0xFF so that readers treat
                    // them as empty. Each fill byte is added to the sum as a signed value, like
                    // the data bytes.
                    for (int z = 0; z < 64; z++) {
                        senddatalist.add((byte) 0xFF);
                        sum = sum + (byte) 0xFF;
                    }
                }
            }

            // Only the first two bytes returned by int2byte are appended as the sum of this last
            // packet.
            byte[] sumBuff = TonyUtils.int2byte(sum);

            senddatalist.add(sumBuff[0]);
            senddatalist.add(sumBuff[1]);

            byte[] bytes = TonyUtils.listToArray(senddatalist);

            byte[] rderr = udpclient.sendDataSync(bytes);
            if (rderr == null || rderr.length == 0) {
                Log.e("mydebug", "write data fail");
                flag = false;
            } else {
                result = rderr[0];
                if(result != (byte)0x02) {
                    flag = false;
                }
            }

        }

        return flag;
    }
}
