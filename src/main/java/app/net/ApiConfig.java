package app.net;

import cn.valririo.www.mo.AreaDomainConfig;

import java.util.HashMap;
import java.util.List;

/**
 * Base URLs and shared request parameters of the cloud API. ManagerApp.loadOptionProperties sets
 * the URLs; the parameters get "account" once an account is known.
 */
public class ApiConfig {
    public static String dispatchUrl;
    /** Host of the auth/, version/ and system/ paths. */
    public static String serviceUrl;
    public static String storeApiUrl;
    /** Host of the pos/v1, orderService, kds, Callback ... paths. */
    public static String baseUrl;
    public static String ticketAddUrl;
    /** Host of product, customer and background images. */
    public static String storeImgUrl;
    public static String storesUrl;
    public static String companyUrl;
    /** Trace page template with #{userId} and #{barcode}. */
    public static String ttsUrl;
    public static String splashScreenUrl;
    public static String URL_REGIST_USER;

    /** Body parameters every request starts from. */
    public static final HashMap<String, Object> commonParams = new HashMap<>();
    public static final HashMap<String, Object> defaultParams = commonParams;
    public static final HashMap<String, Object> baseParams = commonParams;
    public static final HashMap<String, Object> COMMON_PARAMS = commonParams;
    public static final HashMap<String, Object> DEFAULT_PARAMS = commonParams;
    public static final HashMap<String, Object> params = commonParams;

    /** Headers every request starts from. */
    public static final HashMap<String, String> defaultHeaders = new HashMap<>();

    /** Area domains of the account from the dispatch service. */
    public static List areaDomainConfigs;

    /**
     * Points the hosts at the area's domains: serviceUrl, baseUrl (and ticketAddUrl with it),
     * storeImgUrl, storeApiUrl, storesUrl.
     */
    public static void saveDomains(List configs) {
        areaDomainConfigs = configs;
        for (Object o : configs) {
            AreaDomainConfig config = (AreaDomainConfig) o;
            if ("service".equals(config.getDomainType())) {
                serviceUrl = config.getDomain();
                URL_REGIST_USER = serviceUrl + "user/add";
            } else if ("api".equals(config.getDomainType())) {
                baseUrl = config.getDomain();
                ticketAddUrl = baseUrl + "pos/v1/ticket/add";
            } else if ("image".equals(config.getDomainType())) {
                storeImgUrl = config.getDomain();
            } else if ("storeapi".equals(config.getDomainType())) {
                storeApiUrl = config.getDomain();
            } else if ("stores".equals(config.getDomainType())) {
                storesUrl = config.getDomain();
            }
        }
    }

    public static String buildUrl(String path) {
        return serviceUrl + path;
    }

    /**
     * host + path with one "/" between them.
     */
    public static String buildUrl(String host, String path) {
        boolean slashEnd = host.endsWith("/");
        boolean slashStart = path.startsWith("/");
        if (slashEnd && slashStart) {
            return host + path.substring(1);
        }
        return slashEnd || slashStart ? host + path : host + "/" + path;
    }

    /**
     * URL of a payment path for a pay method; every pay method is served by the base host.
     */
    public static String getPayUrl(Integer payMethodCode, String path) {
        return buildUrl(baseUrl, path);
    }

    public static String getImageHost() {
        return storeImgUrl;
    }
}
