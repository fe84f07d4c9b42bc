/*
 * Endpoint whose URL can change after creation. getUrl returns whatever setApiUrl last stored,
 * while the name stays fixed, using the default constant when none is given.
 */
package ru.zenvino.soap;

import retrofit.Endpoint;

public class DynamicEndPoint implements Endpoint {


    public static final String DEFAULT_NAME = "dymamic";

    private final String name;

    private String apiUrl;

    public DynamicEndPoint(String apiUrl, String name){
        this.apiUrl = apiUrl;
        this.name = name;
    }

    public DynamicEndPoint(String apiUrl){
        this.apiUrl = apiUrl;
        this.name = DEFAULT_NAME;
    }

    @Override
    public String getUrl() {
        return apiUrl;
    }

    /**
     * Replaces the URL in place, so later getUrl calls return the new value; the field is not
     * synchronized.
     */
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    @Override
    public String getName() {
        return name;
    }
}
