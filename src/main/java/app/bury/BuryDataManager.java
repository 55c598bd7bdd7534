/*
 * Keeps a file-backed list of Tracker records so they can be sent again later. saveBuryData parses
 * an incoming JSON record, flags it as a supplement, loads the stored list through loadBuryData
 * and writes the whole list back through BuryFileStore. removeBuryData drops entries by request id
 * and rewrites the file, and supplementBuryData reloads the list and hands each record, as JSON,
 * to AdFetcher.loadAds together with the list. Every method builds its own BuryFileStore, so the
 * file is the only state they share.
 */
package app.bury;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.AdFetcher;
import cn.valririo.www.util.ListUtil;
import app.common.JsonUtils;
import model.BuryDataList;
import provider.DataProvider;
import tracking2.Tracker;
import log.Logger2;

public class BuryDataManager {

    /**
     * Each early exit returns the same empty list, so callers get an empty list rather than null
     * when the file is missing, empty, not parsed into a BuryDataList, or holds no entries.
     */
    private ArrayList<Tracker> loadBuryData(Context context){

        String json = new BuryFileStore().readFile(context);
        BuryDataList trackerList = null;
        ArrayList<Tracker> trackers = new ArrayList<>();

        if(!TextUtils.isEmpty(json)) {
            trackerList = JsonUtils.fromJson3(json, BuryDataList.class);
        }

        if(trackerList == null || ListUtil.isEmpty(trackerList.getList())){
            return trackers;
        }

        // The stored list is serialized again and read back as Tracker[], so the returned elements
        // are Tracker objects built by Gson from the stored fields.
        String jsonStr = new Gson().toJson(trackerList.getList());
        if(TextUtils.isEmpty(jsonStr)){
            Logger2.warn(Logger2.TAG,"toJson is null");
            return trackers;
        }

        Tracker[] tracker = new Gson().fromJson(jsonStr, Tracker[].class);

        if (tracker == null || tracker.length == 0) {
            Logger2.warn(Logger2.TAG,"list is null");
            return trackers;
        }

        List<Tracker> trackerList1 = Arrays.asList(tracker);

        trackers = new ArrayList<>(trackerList1);

        return trackers;
    }

    /**
     * @return 往文件里面写埋散数据
     * */
    public void saveBuryData(Context context, String json) {

        if(TextUtils.isEmpty(json)){
            Logger2.warn(Logger2.TAG, "JDPayCommonDataUtil fileDateWrite json:" + json);
            return;
        }

        BuryFileStore buryFileStore = new BuryFileStore();

        try {
            Tracker buryRequestParam = JsonUtils.fromJson3(json, Tracker.class);
            Tracker oldBuryRequest = DataProvider.getTracker();
            // A record without device info throws here; the catch below logs it and nothing is
            // saved.
            buryRequestParam.getDeviceInfo().setSupplementFlag( "1");//补埋标记

            ArrayList<Tracker> trackerList = loadBuryData(context);
            if(ListUtil.isEmpty(trackerList)){
                trackerList = new ArrayList<>();
            }

            // Once 50 or more records are stored, the new one is dropped and the file is left as
            // it is; older entries are not rotated out.
            if(ListUtil.isNotEmpty(trackerList) && trackerList.size() >= 50){
                Logger2.warn(Logger2.TAG_LIMIT, "存储条数超限");
                return;
            }

            // Each save appends two records, the incoming one and the one from DataProvider, so 49
            // stored becomes 51 and the next save is refused; when DataProvider returns null
            // nothing is added, but the unchanged list is still rewritten.
            if(oldBuryRequest != null) {
                trackerList.add(buryRequestParam);
                trackerList.add(oldBuryRequest);
            }

            BuryDataList buryDataList = new BuryDataList();
            buryDataList.setList(trackerList);
            buryFileStore.writeFile(context, JsonUtils.toJson2(buryDataList, BuryDataList.class));

        }catch (Exception e){
            Logger2.warn(Logger2.TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * @return 往文件里面移除埋散数据
     * */
    public void removeBuryData(Context context, String json, ArrayList<Tracker> trackerList) {

        try {

            if(TextUtils.isEmpty(json) || ListUtil.isEmpty(trackerList)){
                return;
            }

            Tracker buryRequestParam = JsonUtils.fromJson3(json, Tracker.class);

            String trackerId = buryRequestParam.getRequestInfo().getId();

            // The caller's list is changed in place and the file is rewritten with what remains
            // after each match, so the file follows the list without another load.
            for(int i = 0;i < trackerList.size();i++){
                if(trackerList.get(i).getRequestInfo().getId().equals(trackerId)){
                    trackerList.remove(i);
                    BuryFileStore buryFileStore = new BuryFileStore();
                    BuryDataList buryDataList = new BuryDataList();
                    buryDataList.setList(trackerList);
                    buryFileStore.writeFile(context, JsonUtils.toJson2(buryDataList, BuryDataList.class));
                }
            }

        }catch (Exception e){
            Logger2.warn(Logger2.TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * @return 补埋
     * */
    public void supplementBuryData(Context context){

        ArrayList<Tracker> list = loadBuryData(context);

        AdFetcher adFetcher = new AdFetcher();

        try{

            if (ListUtil.isEmpty(list)) {
                return;
            }

            for(int i = 0;i < list.size();i++) {

                Tracker buryRequestParam = list.get(i);

                // A null entry stops the loop, so records after it are not sent in this pass.
                if (buryRequestParam == null) {
                    Logger2.warn(Logger2.TAG, "supplementBuryData buryRequestParam is null");
                    break;
                }

                String jsonStrTemp = new Gson().toJson(buryRequestParam);
                if (!TextUtils.isEmpty(jsonStrTemp)) {
                    adFetcher.loadAds(context, jsonStrTemp, list);
                }
            }

        }catch (Exception e){
            Logger2.warn(Logger2.TAG, "supplementBuryData Exception:" + e.getMessage());
            e.printStackTrace();
        }

    }
}
