/*
 * Stand-in for the swagger clients' API client (the com.zenvitec SDK's config and point service
 * clients): it keeps the base path and headers it is given.
 */
package io.swagger.client;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    private String mBasePath;

    private final Map<String, String> mDefaultHeaders = new HashMap<>();

    public String getBasePath() {
        return mBasePath;
    }

    public void setBasePath(String basePath) {
        mBasePath = basePath;
    }

    public void addDefaultHeader(String key, String value) {
        mDefaultHeaders.put(key, value);
    }
}
