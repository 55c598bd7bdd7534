/*
 * Keeps a learned mapping between the label names an image recognizer reports and the barcodes
 * that were actually chosen. The mapping lives in the aiFreshMappingNew table and in memory as
 * barcodeMappings, which maps each barcode to its label names, and each label name to an averaged
 * score and a hit count. reloadAsync rebuilds the in-memory map in the background through
 * loadAllMappings; while it runs, matchSimilar returns null. matchSimilar ranks barcodes by
 * squared distance to the recognizer's scores. recordHit, importFromFile and uploadMappings keep
 * the table and the map in step with new picks, imported files and uploads.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.JsonReader;
import android.util.JsonWriter;

import app.beldavo.AiImageManager;
import app.callback.ResultCallback;
import app.log.AppLogger;
import app.net.ExecutorPools;
import app.resources.StringIds;
import app.settings.StoragePaths;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ai.AiFreshMappingNew;
import cn.valririo.www.vo.ai.AiFreshScore;
import cn.valririo.www.vo.ai.SimilarityData;

import com.pospalai.bean.AiFreshTwoResult;
import com.pospalai.bean.response.FreshAiResponse;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import log.Logger2;

public class FreshMappingCache {

    /**
     * Set once in the constructor, and set again by createTable so that later queries use whatever
     * database DatabaseHelper returns at that time.
     */
    private SQLiteDatabase db;
    private static FreshMappingCache instance;
    /**
     * Set before a background reload is queued and cleared when it finishes. While it is true,
     * reloadAsync ignores further calls and matchSimilar returns null.
     */
    public boolean reloading = false;
    /**
     * Maps a barcode (the clickResult column) to its label names (detectResult), and each name to
     * an AiFreshScore. The whole map is replaced on each reload, and recordHit changes it in
     * place. It stays null until the first reload or hit.
     */
    public ConcurrentHashMap<String, Map<String, AiFreshScore>> barcodeMappings;

    private FreshMappingCache() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * 计算向量之间的距离
     *
     * @param v1 向量1
     * @param v2 向量2
     * @return 欧氏距离的平方
     */
    private static double squaredDistance(List<Float> v1, List<Float> v2) {
        // Only v1's length drives the loop, so v2 must hold at least as many values. matchSimilar
        // fills both lists with one value per recognizer result, so their lengths match. Example:
        // [0.8, 0.2] against [0.7, 0.1] gives about 0.01 + 0.01 = 0.02.
        double result = 0;
        for (int i = 0; i < v1.size(); ++i) {
            result += Math.pow(v1.get(i) - v2.get(i), 2);
        }
        return result;
    }

    /**
     * The caller must already have moved the cursor to its first row. The loop reads from that row
     * to the end by column position, in the order createTable declares the columns.
     */
    private ArrayList<AiFreshMappingNew> readMappings(Cursor cursor) {
        ArrayList<AiFreshMappingNew> allMappings = new ArrayList<>(1);
        while (!cursor.isAfterLast()) {
            String detectResult = cursor.getString(1);
            String clickResultName = cursor.getString(2);
            String clickResult = cursor.getString(3);
            int count = cursor.getInt(4);
            String updateTime = cursor.getString(5);
            String score = cursor.getString(6);
            AiFreshMappingNew mappingNew = new AiFreshMappingNew();
            mappingNew.setDetectResult(detectResult);
            mappingNew.setClickResultName(clickResultName);
            mappingNew.setClickResult(clickResult);
            mappingNew.setCount(count);
            mappingNew.setUpdateTime(updateTime);
            // The score column may be null or empty text. In that case the mapping keeps its
            // default score instead of failing in Float.valueOf.
            if (StringUtil2.isNotEmpty(score)) {
                mappingNew.setScore(Float.valueOf(score));
            }
            allMappings.add(mappingNew);
            cursor.moveToNext();
        }
        return allMappings;
    }

    /**
     * Lazily creates the single shared instance. The method is synchronized so that concurrent
     * first calls cannot build two instances.
     */
    public static synchronized FreshMappingCache getInstance() {
        if (instance == null) {
            instance = new FreshMappingCache();
        }
        return instance;
    }

    /**
     * Builds a fresh map with one entry per distinct barcode, and one inner map per barcode that
     * runs from label name to count and score. It runs one query per barcode returned by
     * queryClickResults.
     */
    public ConcurrentHashMap<String, Map<String, AiFreshScore>> loadAllMappings() {
        long start = System.currentTimeMillis();
        List<String> clickResults = queryClickResults();
        ConcurrentHashMap<String, Map<String, AiFreshScore>> result = new ConcurrentHashMap<>();
        if (ListUtil.isNotEmpty(clickResults)) {
            for (String clickResult : clickResults) {
                Cursor cursor = db.query("aiFreshMappingNew", null, "clickResult=?", new String[]{clickResult}, null, null, null, null);
                Map<String, AiFreshScore> data = new HashMap<>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            String detectResult = cursor.getString(1);
                            int count = cursor.getInt(4);
                            // The stored score comes back as text and is parsed here, so every row
                            // read here needs a parseable score.
                            Float score = Float.valueOf(cursor.getString(6));
                            data.put(detectResult, new AiFreshScore(count, score));
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }
                result.put(clickResult, data);
            }
            AppLogger.getInstance().logMessage("加载匹配数据耗时:" + (System.currentTimeMillis() - start) + "毫秒");
            return result;
        }
        // Returns null, not an empty map, when the table has no barcodes. matchSimilar treats a
        // null map as "no data".
        return null;
    }

    /**
     * 创建匹配表
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // The UNIQUE pair (detectResult, clickResult) is the row key that updateMapping and the
        // lookup in importFromFile both match on.
        String createTableSql = "CREATE TABLE IF NOT EXISTS aiFreshMappingNew (id INTEGER PRIMARY KEY AUTOINCREMENT,detectResult TEXT,clickResultName TEXT,clickResult TEXT,count INT(11),updateTime TEXT,score decimal(10,5),UNIQUE(detectResult,clickResult));";
        db.execSQL(createTableSql);
        return true;
    }

    /**
     * 清空匹配表和内存中的匹配数据
     */
    public synchronized void clearAll() {
        // Empties both the table and the in-memory map, so a later reload or match starts with no
        // data at all.
        db.delete("aiFreshMappingNew", null, null);
        if (barcodeMappings != null) {
            barcodeMappings.clear();
        }
    }

    /**
     * Writes a new row with the current time as updateTime, whatever time the argument carries.
     * Callers are expected to have checked that the pair does not exist yet, as recordHit does
     * through barcodeMappings.
     */
    public synchronized void insertMapping(AiFreshMappingNew mappingNew) {
        ContentValues cv = new ContentValues();
        cv.put("detectResult", mappingNew.getDetectResult());
        cv.put("clickResultName", mappingNew.getClickResultName());
        cv.put("clickResult", mappingNew.getClickResult());
        cv.put("updateTime", DateUtil.getNowDateTime());
        cv.put("score", mappingNew.getScore());
        cv.put("count", mappingNew.getCount());
        db.insert("aiFreshMappingNew", null, cv);
    }

    public void reloadAsync() {
        if (reloading) return;
        reloading = true;
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Replaces the whole map, which may become null if the table is empty. The flag is
                // cleared only after the new map has been assigned.
                barcodeMappings = FreshMappingCache.this.loadAllMappings();
                Logger2.debug("jcs---->新匹配算法 loadFreshKeyMapping 总量 = " + (barcodeMappings != null ? barcodeMappings.size() : 0));
                reloading = false;
            }
        });
    }

    /**
     * 将预测标签与已有的匹配数据比较，按距离从小到大返回相似商品
     *
     * @param sourceData aiSdk 回调图片识别的数据
     */
    public List<SimilarityData> matchSimilar(List<AiFreshTwoResult> sourceData) {
        // Returns null while a reload is in progress, so callers never rank against a
        // half-replaced map.
        if (reloading) return null;
        long start = System.currentTimeMillis();
        List<SimilarityData> similarityDataList = new ArrayList<>();
        List<SimilarityData> noSimilarityDataList = new ArrayList<>();
        // These two lists are cleared and refilled for each barcode. Each list ends with one value
        // per entry of sourceData, in sourceData's order.
        List<Float> sourceScoreList = new ArrayList<>(3);
        List<Float> targetScoreList = new ArrayList<>(3);
        if (barcodeMappings != null && barcodeMappings.size() > 0) {
            /**
             * 循环所有map数据出来和预测产品计算欧氏距离的平方
             */
            for (Map.Entry<String, Map<String, AiFreshScore>> items : barcodeMappings.entrySet()) {
                sourceScoreList.clear();
                targetScoreList.clear();
                int unitSimilarity = 0;
                String barcodeId = items.getKey();
                Map<String, AiFreshScore> productList = items.getValue();
                // Example: results A=0.8 and B=0.2 against a barcode storing only A=0.5 give
                // source [0.8, 0.2], target [0.5, 0] and an intersection of 1. A label the barcode
                // has never seen counts as score 0.
                for (AiFreshTwoResult twoResult : sourceData) {
                    sourceScoreList.add(twoResult.getScore());
                    if (productList.containsKey(twoResult.getName())) {
                        unitSimilarity += 1;
                        targetScoreList.add(productList.get(twoResult.getName()).getScore());
                    } else {
                        targetScoreList.add(0f);
                    }
                }
                if (unitSimilarity > 0) {
                    // The share of recognizer labels this barcode has already seen. In the example
                    // above it is 1/2 = 0.5, and it is 1 only when every result label is present.
                    float jaccard = (float) unitSimilarity / (float) sourceData.size();
                    Logger2.debug("jcs---->新匹配算法 jaccard = " + jaccard + " ，交集项:" + unitSimilarity);
                    Logger2.debug("jcs---->新匹配算法 预测项 = " + sourceScoreList);
                    Logger2.debug("jcs---->新匹配算法 备选项 = " + targetScoreList);
                    // For the example, the distance is about 0.09 + 0.04 = 0.13.
                    double distance = squaredDistance(sourceScoreList, targetScoreList);
                    // Only barcodes that contain every result label go into the preferred list.
                    if (jaccard == 1) {
                        similarityDataList.add(new SimilarityData(distance, barcodeId));
                    }
                    // Every barcode sharing at least one label goes into the fallback list,
                    // including full matches. Barcodes with no shared label appear in neither
                    // list.
                    noSimilarityDataList.add(new SimilarityData(distance, barcodeId));
                }
            }
            // Full matches win: the fallback list is returned only when no barcode covered all
            // labels.
            if (ListUtil.isNotEmpty(similarityDataList)) {
                //按照欧氏距离从小到大排序
                Collections.sort(similarityDataList, new Comparator<SimilarityData>() {
                    @Override
                    public int compare(SimilarityData o1, SimilarityData o2) {
                        if (o1.similarity > o2.similarity) {
                            return 1;
                        } else if (o1.similarity < o2.similarity) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                long end = System.currentTimeMillis();
                // Slow matches are written to the app log only when they take more than 100 ms.
                if (end - start > 100) {
                    AppLogger.getInstance().logMessage("匹配耗时：" + (end - start) + "毫秒");
                }
                return similarityDataList;
            } else {
                //排序
                Collections.sort(noSimilarityDataList, new Comparator<SimilarityData>() {
                    @Override
                    public int compare(SimilarityData o1, SimilarityData o2) {
                        if (o1.similarity > o2.similarity) {
                            return 1;
                        } else if (o1.similarity < o2.similarity) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                long end = System.currentTimeMillis();
                if (end - start > 100) {
                    AppLogger.getInstance().logMessage("匹配耗时：" + (end - start) + "毫秒");
                }
                return noSimilarityDataList;
            }
        }
        Logger2.debug("jcs---->新匹配算法 allKeyMapping = null");
        // Reached when the map is null or empty, for example before the first reload or after
        // clearAll.
        return null;
    }

    public ArrayList<String> queryClickResults() {
        // Grouping by clickResult yields one row per distinct barcode. Column 3 of each row is
        // that barcode.
        Cursor cursor = db.query("aiFreshMappingNew", null, null, null, "clickResult", null, null, null);
        if (cursor != null) {
            ArrayList<String> allMappings = new ArrayList<>();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    allMappings.add(cursor.getString(3));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return allMappings;
        }
        // Null only when the query returns no cursor. A table without rows gives an empty list.
        return null;
    }

    public synchronized ArrayList<AiFreshMappingNew> queryMappings(String selection, String[] selectionArgs, String limit) {
        Cursor cursor = db.query("aiFreshMappingNew", null, selection, selectionArgs, null, null, null, limit);
        if (cursor != null) {
            // Stays null when no row matches, so callers must check for null as well as emptiness,
            // as ListUtil.isNotEmpty does in importFromFile.
            ArrayList<AiFreshMappingNew> allMappings = null;
            if (cursor.moveToFirst()) {
                allMappings = readMappings(cursor);
            }
            cursor.close();
            return allMappings;
        }
        return null;
    }

    /**
     * 将数据从本地读入到数据库
     */
    public synchronized void importFromFile(File file, final ResultCallback callback) {
        FileInputStream fileInputStream = null;
        try {
            // When the file does not exist, nothing is read and neither callback method runs.
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
                JsonReader jsonReader = new JsonReader(inputStreamReader);
                // The file must be a JSON array of objects with the same field names that
                // uploadMappings writes. Unknown fields are skipped.
                jsonReader.beginArray();
                int num = 0;
                long start = System.currentTimeMillis();
                while (jsonReader.hasNext()) {
                    AiFreshMappingNew mappingNew = new AiFreshMappingNew();
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        // Counts field names read, not objects, so the logged total is the number
                        // of fields processed.
                        ++num;
                        String nextName = jsonReader.nextName();
                        if (nextName.equals("detectResult")) {
                            mappingNew.setDetectResult(jsonReader.nextString());
                        } else if (nextName.equals("clickResultName")) {
                            mappingNew.setClickResultName(jsonReader.nextString());
                        } else if (nextName.equals("clickResult")) {
                            mappingNew.setClickResult(jsonReader.nextString());
                        } else if (nextName.equals("count")) {
                            mappingNew.setCount(jsonReader.nextInt());
                        } else if (nextName.equals("updateTime")) {
                            mappingNew.setUpdateTime(jsonReader.nextString());
                        } else if (nextName.equals("score")) {
                            mappingNew.setScore((float) jsonReader.nextDouble());
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                    // Entries that lack either key, or that have a score of 0, are read but not
                    // stored.
                    if (mappingNew.getDetectResult() != null && mappingNew.getClickResult() != null && mappingNew.getScore() != 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("detectResult", mappingNew.getDetectResult());
                        cv.put("clickResultName", mappingNew.getClickResultName());
                        cv.put("clickResult", mappingNew.getClickResult());
                        cv.put("updateTime", mappingNew.getUpdateTime());
                        String selection = "detectResult=? and clickResult=?";
                        String[] selectionArgs = {mappingNew.getDetectResult(), mappingNew.getClickResult()};
                        // Looks up the existing row for the same label and barcode pair, so the
                        // file's figures are merged into it instead of adding a duplicate.
                        List<AiFreshMappingNew> mappings = queryMappings(selection, selectionArgs, "1");
                        if (ListUtil.isNotEmpty(mappings)) {
                            int c = mappingNew.getCount() + mappings.get(0).getCount();
                            // Count-weighted average of both scores. Example: file count 2 at 0.9
                            // and stored count 2 at 0.5 give c = 4 and s = (1.8 + 1.0) / 4 = 0.7.
                            float s = (mappingNew.getCount() * mappingNew.getScore() + mappings.get(0).getCount() * mappings.get(0).getScore()) / c;
                            cv.put("count", c);
                            cv.put("score", s);
                            db.update("aiFreshMappingNew", cv, selection, selectionArgs);
                        } else {
                            cv.put("count", mappingNew.getCount());
                            cv.put("score", mappingNew.getScore());
                            db.insert("aiFreshMappingNew", null, cv);
                        }
                    }
                }
                jsonReader.endArray();
                jsonReader.close();
                inputStreamReader.close();
                fileInputStream.close();
                AppLogger.getInstance().logMessage("新匹配算法同步耗时:" + (System.currentTimeMillis() - start) + "毫秒" + ",同步数据：" + num + "条");
                // Reloads the in-memory map so that matches see the imported rows, then reports
                // success. The reload runs in the background, so it may finish after success()
                // returns.
                reloadAsync();
                callback.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.error(e.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 根据商品的识别结果更新内存和数据库中的匹配数据
     */
    public void recordHit(Product product) {
        FreshAiResponse freshAiResponse = product.getFreshAiResponse();
        if (freshAiResponse == null) return;
        // Creates the map on demand so that a hit recorded before any reload still has somewhere
        // to go.
        if (barcodeMappings == null) {
            barcodeMappings = new ConcurrentHashMap<>();
        }
        List<AiFreshTwoResult> results = freshAiResponse.getResults();
        // Nothing is recorded when the product has no recognizer results.
        if (!ListUtil.isNotEmpty(results)) return;
        String barcodeId = product.getSdkProduct().getBarcode();
        // For a known barcode, each result label either updates its running average or is added as
        // a first sighting. For a new barcode, a map is built from all labels and stored
        // afterwards.
        if (barcodeMappings.containsKey(barcodeId)) {
            Map<String, AiFreshScore> needUpdateList = barcodeMappings.get(barcodeId);
            for (AiFreshTwoResult data : results) {
                if (needUpdateList.containsKey(data.getName())) {
                    AiFreshScore d = needUpdateList.get(data.getName());
                    int count = d.getCount() + 1;
                    // Running average over all hits. Example: count 3 at 0.6 and a new score of
                    // 0.8 give count 4 and (1.8 + 0.8) / 4 = 0.65.
                    float score = (d.getScore() * d.getCount() + data.getScore()) / count;
                    d.setCount(count);
                    d.setScore(score);
                    AiFreshMappingNew insertDataNew = new AiFreshMappingNew();
                    insertDataNew.setDetectResult(data.getName());
                    insertDataNew.setScore(score);
                    insertDataNew.setClickResult(product.getSdkProduct().getBarcode());
                    insertDataNew.setClickResultName(product.getSdkProduct().getName());
                    insertDataNew.setCount(count);
                    // The in-memory entry has already been changed, and the same figures are now
                    // written to the row.
                    updateMapping(insertDataNew);
                    Logger2.debug("jcs---->新匹配算法 updateHitCountNew = " + JsonUtil.getGson().toJson(insertDataNew));
                } else {
                    // A label this barcode has not seen before starts at count 1 with the new
                    // score, in memory and as a new row.
                    needUpdateList.put(data.getName(), new AiFreshScore(1, data.getScore()));
                    AiFreshMappingNew insertDataNew = new AiFreshMappingNew();
                    insertDataNew.setDetectResult(data.getName());
                    insertDataNew.setScore(data.getScore());
                    insertDataNew.setClickResult(product.getSdkProduct().getBarcode());
                    insertDataNew.setClickResultName(product.getSdkProduct().getName());
                    insertDataNew.setCount(1);
                    insertMapping(insertDataNew);
                    Logger2.debug("jcs---->新匹配算法 insertDataNew = " + JsonUtil.getGson().toJson(insertDataNew));
                }
            }
        } else {
            Map<String, AiFreshScore> newList = new HashMap<>();
            for (AiFreshTwoResult data : results) {
                newList.put(data.getName(), new AiFreshScore(1, data.getScore()));
                AiFreshMappingNew insertDataNew = new AiFreshMappingNew();
                insertDataNew.setDetectResult(data.getName());
                insertDataNew.setScore(data.getScore());
                insertDataNew.setClickResult(product.getSdkProduct().getBarcode());
                insertDataNew.setClickResultName(product.getSdkProduct().getName());
                insertDataNew.setCount(1);
                insertMapping(insertDataNew);
                Logger2.debug("jcs---->新匹配算法 insertDataNew 222 = " + JsonUtil.getGson().toJson(insertDataNew));
            }
            // The new barcode becomes visible to matchSimilar only after all of its rows have been
            // inserted.
            barcodeMappings.put(barcodeId, newList);
        }
    }

    /**
     * Overwrites only count, score and updateTime on the row found by the (detectResult,
     * clickResult) pair. Other columns stay as they are.
     */
    public synchronized void updateMapping(AiFreshMappingNew mappingNew) {
        ContentValues cv = new ContentValues();
        cv.put("updateTime", DateUtil.getNowDateTime());
        cv.put("count", mappingNew.getCount());
        cv.put("score", mappingNew.getScore());
        String whereClause = "detectResult=? and clickResult=?";
        String[] whereArgs = {mappingNew.getDetectResult(), mappingNew.getClickResult()};
        db.update("aiFreshMappingNew", cv, whereClause, whereArgs);
    }

    public void uploadMappings(int type, String account, AiImageManager.UploadCallback callback) {
        Logger2.debug("jcs---->uploadMappings account = " + account);
        // Reads every row, highest count first. The rows are written to the file in that order.
        Cursor cursor = db.query("aiFreshMappingNew", null, null, null, null, null, "count DESC", "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                FileOutputStream fileStream = null;
                try {
                    // Uses a fixed file name under the storage root, so the file from each call is
                    // replaced by the next. The file is deleted once the upload reports
                    // completion.
                    String path = StoragePaths.rootPath + "localMapping.txt";
                    File file = new File(path);
                    fileStream = new FileOutputStream(file);
                    OutputStreamWriter outputStream = new OutputStreamWriter(fileStream, "utf-8");
                    JsonWriter jsonWriter = new JsonWriter(outputStream);
                    jsonWriter.beginArray();
                    while (!cursor.isAfterLast()) {
                        jsonWriter.beginObject();
                        // Column positions follow the table's declaration order. The field names
                        // written here are the ones importFromFile reads back.
                        jsonWriter.name("detectResult").value(cursor.getString(1));
                        jsonWriter.name("clickResultName").value(cursor.getString(2));
                        jsonWriter.name("clickResult").value(cursor.getString(3));
                        jsonWriter.name("count").value(cursor.getInt(4));
                        jsonWriter.name("updateTime").value(cursor.getString(5));
                        jsonWriter.name("score").value(cursor.getString(6));
                        jsonWriter.endObject();
                        cursor.moveToNext();
                    }
                    jsonWriter.endArray();
                    jsonWriter.close();
                    outputStream.close();
                    fileStream.close();
                    cursor.close();
                    // The remote folder is built from the lower-cased account. When type is 0, the
                    // device id is added as a subfolder.
                    String savePath = "/home/fresh_mapping_new/" + account.toLowerCase();
                    if (type == 0) {
                        savePath = savePath + File.separator + ClickGuard.getDeviceId();
                    }
                    Logger2.debug("jcs---->savePath = " + savePath);
                    AiImageManager.uploadZipFile(false, 300, "localMapping.txt", savePath, path, new AiImageManager.UploadCallback() {
                        @Override
                        public void onProgress(long progress) {
                        }

                        @Override
                        public void onComplete(boolean success, String data) {
                            // The local file is deleted whether or not the upload succeeded, and
                            // then the result is passed on to the caller's callback.
                            FileUtils2.deleteFile(path);
                            if (callback != null) {
                                callback.onComplete(success, data);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Any write failure closes the cursor and the stream and reports the exception
                    // text as a failed completion.
                    e.printStackTrace();
                    cursor.close();
                    if (fileStream != null) {
                        try {
                            fileStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (callback != null) {
                        callback.onComplete(false, e.toString());
                    }
                }
            } else {
                // An empty table is reported as a failure, with the no_mapping_list message.
                cursor.close();
                if (callback != null) {
                    callback.onComplete(false, ManagerApp.getContext().getString(StringIds.no_mapping_list));
                }
            }
        } else if (callback != null) {
            callback.onComplete(false, ManagerApp.getContext().getString(StringIds.no_mapping_list));
        }
    }
}
