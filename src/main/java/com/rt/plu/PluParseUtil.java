/*
 * Decodes binary replies from the device into beans: hot-key pages of BCD item codes, 64-byte item
 * records and 128-byte sales records. It also totals the sales for each item code.
 * parsePluInfoList cuts a reply into up to four records and hands each one to parsePluInfo.
 * parseSaleReports checks a 259-byte reply and hands each 128-byte half to parseSaleReportOne,
 * whose bytes 32 to 95 follow the parsePluInfo layout shifted by 32. reportsSales takes the list
 * that parseSaleReports builds and merges entries that share a code. Every method is static and
 * keeps no state between calls.
 */
package com.rt.plu;

import android.util.Log;

import com.rt.plu.bean.HotKeybean;
import com.rt.plu.bean.PluInfoBean;
import com.rt.plu.bean.PluSaleBean;
import com.rt.plu.bean.PluSaleSumBean;
import com.rt.plu.enumrate.LabelIndexEnum;
import com.rt.plu.enumrate.PkgTypeEnum;
import com.rt.plu.enumrate.WeightUnitEnum;
import com.rt.plu.utils.FuncUtils;
import com.rt.plu.utils.TonyUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PluParseUtil {
    /***
     * 解析按键
     * @param btlfcode
     * @param page
     * @return
     */
    public static ArrayList<HotKeybean> parseHotkeylist(byte[] btlfcode ,int page) {
        // Reads one page of 84 key slots, each a 3-byte BCD code after the 3-byte head 0E 03 00,
        // and returns a bean for each nonzero code with its absolute key number. A missing or
        // different head returns an empty list. When the head matches, the array needs at least 3
        // + 84*3 = 255 bytes, or the slot reads throw ArrayIndexOutOfBoundsException.
        ArrayList<HotKeybean> hotKeybeanlist = new ArrayList<HotKeybean>();
        if(btlfcode.length < 3) {
            return hotKeybeanlist;
        }
        int offset = 0;
        byte[] head = {0x0E,0x03,0x00};
        if((btlfcode[0] != head[0]) || (btlfcode[1] != head[1]) || (btlfcode[2] != head[2])) {
            return hotKeybeanlist;   //判断HEAD
        } else {
            offset = 3;
        }

        // Key numbers run from 1 across pages, so on page 1 slot i=0 becomes key 85 (0 + 1 +
        // 1*84).
        int onePage = 84; //每页84个
        for(int i = 0 ; i < onePage; i++) {
            byte[] bfcode = new byte[3];
            bfcode[0] = btlfcode[(i*3) + offset];
            bfcode[1] = btlfcode[(i*3+1) + offset];
            bfcode[2] = btlfcode[(i*3+2) + offset];

            int a = TonyUtils.bcd2bin(bfcode,6);
            String llf = String.valueOf(a);

            int index = i + 1 + page*onePage; //i+1表示按键编号是1-84，每页84个，进行翻页后要加上前一页的数量

            // Keys stop at 224, so page 2 yields at most slots 0 to 55 (keys 169 to 224). Slot 56
            // gives 225 and ends the loop early.
            if(index > 224) return hotKeybeanlist;
            String tmp = String.format("btlfcode%d=%s",i,llf);
            Log.e("rongta", tmp);
            // A zero code marks an empty key and is skipped, so list positions differ from key
            // numbers and each bean carries its own index.
            if(a > 0) {
                HotKeybean hotKeybean = new HotKeybean(llf, index);
                hotKeybeanlist.add(hotKeybean);
            }
        }

        return hotKeybeanlist;
    }

    /***
     * 解析plu业务数据
     *
     * @param datas
     * @return
     */
    public static PluInfoBean parsePluInfo(byte[] datas){
        // Decodes one item record from fixed offsets, so the array needs at least 64 bytes. If GBK
        // is not available, the name stays unset and the other fields are still filled.
        PluInfoBean pluInfoBean = new PluInfoBean();

        byte[] bname = new byte[36];
        for (int i=0; i<bname.length; i++){
            bname[i] = datas[i];
        }
        try {
            // trim removes the spaces and NUL padding (characters at or below U+0020) that fill
            // out the 36-byte name field.
            String name = new String(bname,"GBK").trim();
            pluInfoBean.setPluName(name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] bcode = new byte[3];
        bcode[0] = datas[36];
        bcode[1] = datas[37];
        bcode[2] = datas[38];
        pluInfoBean.setPluLlfcode(TonyUtils.bcd2Str(bcode));
        // The label index at byte 39, the weight unit at 47 and the package type at 55 are each
        // mapped from a single byte through getEnumByValue.
        pluInfoBean.setPluLabelIndexEnum(LabelIndexEnum.getEnumByValue(datas[39]));
        pluInfoBean.setPluDiscount(TonyUtils.byte2Int(datas[40])+"");

        byte[] scate = new byte[1];
        scate[0] = datas[41];
        pluInfoBean.setPluDepartment(TonyUtils.bcd2Str(scate));
        // String.valueOf on a byte prints it signed, so 0xFF becomes "-1". The same holds for the
        // two label-name bytes at 50 and 51.
        pluInfoBean.setPluBarcodeType(String.valueOf(datas[42]));

        /**单价**/
        byte[] bprice = new byte[4];
        for (int i=0;i <4; i++){
            // 47-4 starts the price at byte 43, so it fills the four bytes just before the
            // weight-unit byte at 47.
            byte b = datas[47-4+i];
            bprice[i] = b;
        }
        pluInfoBean.setPluUnitPrice(TonyUtils.bcd2Str(bprice));

        /***称重单位：1表示KG.lb***/
        pluInfoBean.setPluWeightUnit(WeightUnitEnum.getEnumByValue(datas[47]));

        /***保质期0-dang day sell:1***/
        byte[] days = new byte[2];
        days[0] = datas[48];
        days[1] = datas[49];
        // Shelf days take bytes 48 and 49 together as one integer through byteArrayTwoToInt.
        pluInfoBean.setPluShelfDays(TonyUtils.byteArrayTwoToInt(days));

        /***标签名称1：默认0***/
        pluInfoBean.setPluMsg1(String.valueOf(datas[50]));
        /***标签名称2：默认0***/
        pluInfoBean.setPluMsg2(String.valueOf(datas[51]));

        /** 重量*/
        byte[] bweights = new byte[3];
        for (int i = 0 ; i < 3 ; i++){
            byte b = datas[52+i];
            bweights[i] = b;
        }
        String sweight = TonyUtils.bcd2Str(bweights);
        pluInfoBean.setPluFpackageWeight(sweight);
        pluInfoBean.setPluPkgType(PkgTypeEnum.getEnumByValue(datas[55]));

        /***皮重***/
        byte[] bptears = new byte[3];
        for (int i = 0 ; i < 3; i++) {
            byte b = datas[56 + i];
            bptears[i] = b;
        }
        String stears = TonyUtils.bcd2Str(bptears);
        pluInfoBean.setPluTareWeight(stears);

        // The item number in bytes 59 to 63 ends the 64-byte record.
        byte[] bItemNum = new byte[5];
        for(int i = 0 ; i < 5 ; i++){
            byte b = datas[59+i];
            bItemNum[i] = b;
        }

        pluInfoBean.setPluItemNum(TonyUtils.bcd2Str(bItemNum));


        return pluInfoBean;
    }

    public static ArrayList<PluInfoBean> parsePluInfoList(byte[] datas) {
        // Splits a reply into four 64-byte item slots. Reading starts after the head 0E 03 00 when
        // it is present, and otherwise from byte 0. The array needs at least offset + 256 bytes.
        ArrayList<PluInfoBean> plulist = new ArrayList<PluInfoBean>();
        if(datas.length < 3) {
            return plulist;
        }
        int offset = 3;
        byte[] head = {0x0E,0x03,0x00};
        if((datas[0] != head[0]) || (datas[1] != head[1]) || (datas[2] != head[2])) {
            offset = 0;   //无HEAD时从头解析
        }

        int onePage = 4; //每页4个商品信息
        String reccode = FuncUtils.ByteArrToHex(datas).trim();
        //四个一组解析
        for(int i = 0 ; i < onePage; i++) {
            int dataStart = i * 64;
            // A slot whose first byte is 0xFF is treated as empty and skipped. writePluInfo fills
            // unused slots with 0xFF, so such slots read back as empty.
            if(datas[dataStart+offset] != (byte)0xFF) {
                byte[] olddata = new byte[64];
                for(int j = 0; j < 64; j++) {
                    olddata[j] = datas[dataStart+j+offset];
                }

                PluInfoBean bean = PluParseUtil.parsePluInfo(olddata);
                if(bean == null) {
                    return plulist;
                }
                plulist.add(bean);
            }
        }

        return plulist;
    }

    public static PluSaleBean parseSaleReportOne(byte[] datas) {
        // Decodes one 128-byte sales record, of which only bytes 0 to 95 are read.
        PluSaleBean pluSaleBean = new PluSaleBean();

        // Each byte is appended as a signed decimal with no separator, so bytes 1, 2, 3 give "123"
        // and 0xC0 gives "-64".
        String userID = "";  //ID:3 + IP:3
        userID = userID + datas[0];
        userID = userID + datas[1];
        userID = userID + datas[2];
        pluSaleBean.setUserID_IP(userID);

        byte[] bcode = new byte[3];
        bcode[0] = datas[3];
        bcode[1] = datas[4];
        bcode[2] = datas[5];
        pluSaleBean.setLlfCode(TonyUtils.bcd2Str(bcode));

        byte[] price = new byte[4];
        price[0] = datas[6];
        price[1] = datas[7];
        price[2] = datas[8];
        price[3] = datas[9];
        pluSaleBean.setUnitPrice(TonyUtils.bcd2Str(price));

        byte[] sumPrice = new byte[5];
        sumPrice[0] = datas[10];
        sumPrice[1] = datas[11];
        sumPrice[2] = datas[12];
        sumPrice[3] = datas[13];
        sumPrice[4] = datas[14];
        pluSaleBean.setSumPrice(TonyUtils.bcd2Str(sumPrice));

        pluSaleBean.setWeightUnitEnum(WeightUnitEnum.getEnumByValue(datas[15]));

        byte[] weight = new byte[2];
        weight[0] = datas[16];
        weight[1] = datas[17];
        // Weight is read with byteArrayTwoToIntHL, while the shelf days further down use
        // byteArrayTwoToInt, so these two 2-byte fields go through different helpers.
        pluSaleBean.setWeight(TonyUtils.byteArrayTwoToIntHL(weight) + "");

        byte[] saleDate = new byte[6];
        saleDate[0] = datas[18];
        saleDate[1] = datas[19];
        saleDate[2] = datas[20];
        saleDate[3] = datas[21];
        saleDate[4] = datas[22];
        saleDate[5] = datas[23];
        // Sale and added dates stay as the BCD text from bcd2Str and are not parsed into date
        // values.
        pluSaleBean.setSaleDate(TonyUtils.bcd2Str(saleDate));

        byte cardNo = datas[24];

        byte[] addedDate = new byte[6];
        addedDate[0] = datas[25];
        addedDate[1] = datas[26];
        addedDate[2] = datas[27];
        addedDate[3] = datas[28];
        addedDate[4] = datas[29];
        addedDate[5] = datas[30];
        pluSaleBean.setAddedDate(TonyUtils.bcd2Str(addedDate));

        byte cnt = datas[31];
        // The count byte is stored signed, so values above 127 appear as negative numbers.
        pluSaleBean.setCount(cnt + "");

        // From byte 32 on, the record repeats the parsePluInfo layout shifted by 32: name at
        // 32-67, code at 68-70, price at 75-78 and item number at 91-95.
        byte[] bname = new byte[36];
        for (int i=0; i<bname.length; i++){
            bname[i] = datas[i+32];
        }
        try {
            String name = new String(bname,"GBK").trim();
            pluSaleBean.setPluName(name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reusing bcode is harmless because the sale code above was already converted into a
        // String.
        bcode[0] = datas[68];
        bcode[1] = datas[69];
        bcode[2] = datas[70];
        pluSaleBean.setPluLlfcode(TonyUtils.bcd2Str(bcode));
        pluSaleBean.setPluLabelIndexEnum(LabelIndexEnum.getEnumByValue(datas[71]));
        pluSaleBean.setPluDiscount(TonyUtils.byte2Int(datas[72])+"");

        byte[] scate = new byte[1];
        scate[0] = datas[73];
        pluSaleBean.setPluDepartment(TonyUtils.bcd2Str(scate));
        pluSaleBean.setPluBarcodeType(String.valueOf(datas[74]));

        /**单价**/
        byte[] bprice = new byte[4];
        for (int i=0;i <4; i++){
            byte b = datas[75+i];
            bprice[i] = b;
        }
        pluSaleBean.setPluUnitPrice(TonyUtils.bcd2Str(bprice));

        /***称重单位：1表示KG.lb***/
        pluSaleBean.setPluWeightUnit(WeightUnitEnum.getEnumByValue(datas[79]));

        /***保质期0-dang day sell:1***/
        byte[] days = new byte[2];
        days[0] = datas[80];
        days[1] = datas[81];
        pluSaleBean.setPluShelfDays(TonyUtils.byteArrayTwoToInt(days));

        /***标签名称1：默认0***/
        pluSaleBean.setPluMsg1(String.valueOf(datas[82]));
        /***标签名称2：默认0***/
        pluSaleBean.setPluMsg2(String.valueOf(datas[83]));

        /** 重量，應該是单独的包装重量*/
        byte[] bweights = new byte[3];
        for (int i = 0 ; i < 3 ; i++){
            byte b = datas[84+i];
            bweights[i] = b;
        }
        String sweight = TonyUtils.bcd2Str(bweights);
        pluSaleBean.setPluFpackageWeight(sweight);
        pluSaleBean.setPluPkgType(PkgTypeEnum.getEnumByValue(datas[87]));

        /***皮重***/
        byte[] bptears = new byte[3];
        for (int i = 0 ; i < 3; i++) {
            byte b = datas[88 + i];
            bptears[i] = b;
        }
        String stears = TonyUtils.bcd2Str(bptears);
        pluSaleBean.setPluTareWeight(stears);

        byte[] bItemNum = new byte[5];
        for(int i = 0 ; i < 5 ; i++){
            byte b = datas[91+i];
            bItemNum[i] = b;
        }
        pluSaleBean.setPluItemNum(TonyUtils.bcd2Str(bItemNum));


        return pluSaleBean;
    }

    public static ArrayList<PluSaleBean> parseSaleReports(byte[] datas) {
        ArrayList<PluSaleBean> plusalelist = new ArrayList<PluSaleBean>();
        // Accepts only a 259-byte reply whose first byte is 0x88, the same lead byte that
        // requestSaleReport sends. The reply holds 3 header bytes plus two 128-byte records, at
        // bytes 3-130 and 131-258.
        String head = FuncUtils.Byte2Hex(datas[0]);
        if(!head.equals("88") || datas.length != 259) {
            return plusalelist;
        }

        int onePage = 2; //每页2个，每个128字节
        for(int i = 0 ; i < onePage; i++) {
            byte[] olddata = new byte[128];
            for(int j = 0; j < 128; j++) {
                olddata[j] = datas[i*128+j+3];
            }

            String olddatastr = FuncUtils.ByteArrToHex(olddata);
            // A record that starts with ten 0xFF bytes marks the end of the data. An empty first
            // record therefore also skips the second one.
            if(olddatastr.startsWith("FF FF FF FF FF FF FF FF FF FF")) {
                Log.e("Fuuu", "销售报表--无数据了");
                return plusalelist;
            }

            PluSaleBean bean = PluParseUtil.parseSaleReportOne(olddata);
            plusalelist.add(bean);
            Log.e("Fuuu", bean.toString());
        }

        return plusalelist;
    }

    public static ArrayList<PluSaleSumBean> reportsSales(ArrayList<PluSaleBean> datas) {
        // Merges sales with the same code, keeping the order in which codes first appear, and
        // scans the result list linearly for each sale. BCD amounts are converted as price/100 and
        // weight/1000. Example: two sales of code 000123 with sum prices "00001250" and "00000750"
        // and weights 500 and 250 become one entry with sum price 20.0 and sum weight 0.75.
        ArrayList<PluSaleSumBean> resultlist = new ArrayList<PluSaleSumBean>();

        for(int i = 0 ; i < datas.size(); i++) {
            PluSaleBean bean = datas.get(i);
            String tmpllfcode = bean.getLlfCode();
            boolean flag = false;
            for(int j = 0; j < resultlist.size(); j++) {
                PluSaleSumBean tmpbean = resultlist.get(j);
                if(tmpllfcode.equals(tmpbean.getLlfcode())) {
                    // On a match only the two sums change; the name and unit price stay as set by
                    // the first sale of that code.
                    float sumPrice = tmpbean.getSumPrice() + (Float.parseFloat(bean.getSumPrice())/100);
                    double sumWeight = tmpbean.getSumWeight();
                    int wei = Integer.parseInt(bean.getWeight());
                    tmpbean.setSumPrice(sumPrice);
                    tmpbean.setSumWeight((float)(sumWeight+(wei*1.0/1000)));
                    resultlist.set(j, tmpbean);
                    flag = true;
                    break;
                }
            }

            if(!flag) {
                PluSaleSumBean pss = new PluSaleSumBean();
                pss.setLlfcode(bean.getLlfCode());
                pss.setName(bean.getPluName());
                pss.setUnitPrice(Float.parseFloat(bean.getUnitPrice())/100);
                pss.setSumPrice(Float.parseFloat(bean.getSumPrice())/100);
                pss.setSumWeight((float)(Integer.parseInt(bean.getWeight())*1.0/1000));
                resultlist.add(pss);
            }
        }
        return resultlist;
    }
}
