package com.android.volley.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of an {@link ApiRequestByteArray}; values are sent as text.
 */
public class ApiRequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, String.valueOf(value));
    }

    Map<String, String> getParams() {
        return params;
    }
}
