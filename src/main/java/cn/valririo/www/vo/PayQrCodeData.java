/*
 * Groups a list of SdkQrCodeData entries with a local order number; the list is declared as
 * ArrayList, and its getter returns the stored list itself, so changes through it affect this
 * object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class PayQrCodeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<SdkQrCodeData> sdkQrCodeDatas;
    private String localOrderNo;

    public ArrayList<SdkQrCodeData> getSdkQrCodeDatas() {
        return sdkQrCodeDatas;
    }

    public void setSdkQrCodeDatas(ArrayList<SdkQrCodeData> sdkQrCodeDatas) {
        this.sdkQrCodeDatas = sdkQrCodeDatas;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
}
