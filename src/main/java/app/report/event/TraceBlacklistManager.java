/*
 * Keeps a list of block rules fetched from the server and decides whether a package name is
 * blocked. getRules refetches through a blocking Volley request when the network flag is set and
 * the cache is older than REFRESH_INTERVAL_MS. It then always answers from the rules cached as
 * JSON in OptionsStore, and isBlacklisted tests those rules against the device, version, build and
 * package. The rules and the fetch time are two OptionsStore strings written only after a
 * successful reply, so a failed fetch keeps the old rules and is retried on the next call.
 */
package app.report.event;

import app.net.ApiFutureRequest2;

import android.content.Context;
import android.text.TextUtils;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import app.log.SdkLogger;
import app.settings.OptionsStore;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 抓包黑名单管理：从 /data_report/blacklist 拉取规则并缓存，2 小时刷新一次。
 */
public final class TraceBlacklistManager {

    private static final String CACHE_KEY_RULES = "trace_blacklist_rules_json";
    private static final String CACHE_KEY_LAST_FETCH = "trace_blacklist_last_fetch_ms";
    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
     */
    private static final long REFRESH_INTERVAL_MS = 2 * 60 * 60 * 1000L;

    private static final TraceBlacklistManager INSTANCE = new TraceBlacklistManager();

    private TraceBlacklistManager() {
    }

    public static TraceBlacklistManager getInstance() {
        return INSTANCE;
    }

    public List<BlacklistRule> getRules(boolean networkEnabled, String deviceId, String version, String buildNum) {
        try {
            long lastFetch = lastFetchMillis();
            // A stored time of 0 or less always triggers a refresh. Otherwise the age must exceed
            // the interval: 7,200,001 ms after the last fetch refreshes, while exactly 7,200,000
            // does not.
            boolean needRefresh = lastFetch <= 0 || System.currentTimeMillis() - lastFetch > REFRESH_INTERVAL_MS;
            if (networkEnabled && needRefresh) {
                // 同步请求，最多阻塞调用线程 15 秒
                fetchAndCacheRules(deviceId, version, buildNum);
            }
        } catch (Throwable e) {
            SdkLogger.getInstance().warn("TraceBlacklistManager.getRules refresh error: " + e);
        }
        // Returned even when the refresh was skipped or failed, so callers get the last stored
        // rules or an empty list, never null.
        return readCachedRules();
    }

    public boolean isBlacklisted(List<BlacklistRule> rules, String deviceId, String version, String buildNum, String pkgName) {
        // No rules or an empty package name means nothing is blocked. One matching rule is enough,
        // null entries are skipped, and an exception while matching yields false.
        if (rules == null || rules.isEmpty() || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            long now = System.currentTimeMillis();
            for (BlacklistRule rule : rules) {
                if (rule != null && rule.matches(now, deviceId, version, buildNum, pkgName)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            SdkLogger.getInstance().warn("TraceBlacklistManager.isBlacklisted error: " + e);
        }
        return false;
    }

    // -------- rules cache --------

    private void fetchAndCacheRules(String deviceId, String version, String buildNum) {
        try {
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/data_report/blacklist");
            RequestFuture<ApiRespondData<RulesResponse>> future = RequestFuture.newFuture();
            ApiRequest<RulesResponse> request = new ApiFutureRequest2<>(url, new HashMap<String, Object>(), RulesResponse.class, future, false, null);

            Map<String, String> headers = new HashMap<>();
            headers.put("DeviceId", deviceId);
            headers.put("Version", version);
            headers.put("BuildNum", buildNum);
            request.addHeaders(headers);
            // The tag lets the catch block cancel this request if the wait fails or times out.
            request.setTag("TraceBlacklist");
            ManagerApp.getRequestQueue().add(request);

            ApiRespondData<RulesResponse> respondData = future.get(15, TimeUnit.SECONDS);
            if (respondData != null && respondData.isSuccess()) {
                RulesResponse response = respondData.getResult();
                List<BlacklistRule> rules = response == null ? null : response.rules;
                // A successful reply with no rules is stored as an empty JSON array and still
                // stamps the fetch time, so no refetch happens for two hours. A non-success reply
                // stores nothing.
                saveRulesJson(JsonUtil.getGson().toJson(rules == null ? Collections.<BlacklistRule>emptyList() : rules));
                saveLastFetchTime(System.currentTimeMillis());
            }
        } catch (Throwable e) {
            SdkLogger.getInstance().warn("TraceBlacklistManager.fetchAndCache error: " + e);
            ManagerApp.getRequestQueue().cancelAll("TraceBlacklist");
        }
    }

    private List<BlacklistRule> readCachedRules() {
        try {
            // A missing value, an empty value and unreadable JSON all yield an empty list.
            String json = OptionsStore.getString(CACHE_KEY_RULES, null);
            if (TextUtils.isEmpty(json)) {
                return Collections.emptyList();
            }
            Type type = new TypeToken<List<BlacklistRule>>() {
            }.getType();
            List<BlacklistRule> rules = JsonUtil.getGson().fromJson(json, type);
            return rules == null ? Collections.<BlacklistRule>emptyList() : rules;
        } catch (Throwable e) {
            SdkLogger.getInstance().warn("TraceBlacklistManager.readCachedRules error: " + e);
            return Collections.emptyList();
        }
    }

    private long lastFetchMillis() {
        try {
            // A missing key defaults to "0" and a non-numeric value gives 0, and both force a
            // refresh in getRules.
            return Long.parseLong(OptionsStore.getString(CACHE_KEY_LAST_FETCH, "0"));
        } catch (Throwable e) {
            return 0;
        }
    }

    private void saveRulesJson(String json) {
        try {
            Context ctx = ManagerApp.getInstance();
            // The store is initialised with the application context before each write.
            OptionsStore.init(ctx);
            OptionsStore.putString(CACHE_KEY_RULES, json);
        } catch (Throwable ignored) {
            // ignore
        }
    }

    private void saveLastFetchTime(long ts) {
        try {
            Context ctx = ManagerApp.getInstance();
            OptionsStore.init(ctx);
            OptionsStore.putString(CACHE_KEY_LAST_FETCH, String.valueOf(ts));
        } catch (Throwable ignored) {
            // ignore
        }
    }

    // -------- models --------

    public static final class RulesResponse {
        @SerializedName("a")
        public List<BlacklistRule> rules;
    }

    /**
     * Each non-empty field narrows the rule and each empty field matches anything, so a rule with
     * every field empty blocks any non-empty package at any time.
     */
    public static final class BlacklistRule {

        @SerializedName("e")
        public String startTime;
        @SerializedName("f")
        public String endTime;
        @SerializedName("a")
        public String stopBlock;
        @SerializedName("b")
        public String products;
        @SerializedName("c")
        public String appVersion;
        @SerializedName("d")
        public String buildNumber;

        private Long parseDate(String value) {
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            // The string is parsed in the device's default time zone. A value in any other layout
            // yields null, which drops that bound.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                Date date = formatter.parse(value);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
                // 无法解析的时间视为不限制
            }
            return null;
        }

        public boolean matches(long nowMillis, String deviceId, String version, String buildNum, String pkgName) {
            Long startMillis = parseDate(startTime);
            // Both bounds are inclusive: a current time equal to the start or the end still
            // matches.
            if (startMillis != null && nowMillis < startMillis) {
                return false;
            }
            Long endMillis = parseDate(endTime);
            if (endMillis != null && nowMillis > endMillis) {
                return false;
            }
            // The remaining fields need exact, case-sensitive equality: stopBlock with the package
            // name, products with the device id, appVersion with the version, and buildNumber with
            // the build number. A null argument fails any non-empty field.
            if (!TextUtils.isEmpty(stopBlock) && !stopBlock.equals(pkgName)) {
                return false;
            }
            if (!TextUtils.isEmpty(products) && !products.equals(deviceId)) {
                return false;
            }
            if (!TextUtils.isEmpty(appVersion) && !appVersion.equals(version)) {
                return false;
            }
            if (!TextUtils.isEmpty(buildNumber) && !buildNumber.equals(buildNum)) {
                return false;
            }
            return true;
        }
    }
}
