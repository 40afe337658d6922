/*
 * Stand-in for the swagger model of one config entry of the com.zenvitec SDK's config service.
 */
package io.swagger.client.model;

public class V1Config {

    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
