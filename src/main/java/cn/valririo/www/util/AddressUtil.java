package cn.valririo.www.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import cn.valririo.www.mo.Province;

public class AddressUtil {
    /** The stored address as one printable paragraph: line breaks become spaces, "" for null. */
    public static String format(String address) {
        if (address == null) {
            return "";
        }
        return address.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ').trim();
    }

    /** The province / city / county tree of the address picker, read from the area.json asset. */
    public static ArrayList<Province> getProvinces(Context context) {
        String json = AssetTextReader.readAssetText(context, "area.json");
        ArrayList<Province> provinces = JsonUtil.getGson().fromJson(json, new TypeToken<ArrayList<Province>>() {
        }.getType());
        return provinces != null ? provinces : new ArrayList<>();
    }
}
