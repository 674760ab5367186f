/*
 * Each constant carries a fixed base address for one server environment. Every address ends in the
 * same versioned SDK path with a trailing slash. getUrl returns the stored string unchanged.
 */
package com.callebex.sdk.service.api.enumerator;

public enum Url {
    LOCALHOST("http://192.168.0.163:8081/keycore-web/rest/sdk/v3/"),
    PRODUCTION("https://api.service.example/rest/sdk/v3/"),
    QA("https://qa-api.service.example/rest/sdk/v3/"),
    VA("https://va-api.service.example/rest/sdk/v3/"),
    SANDBOX("https://sandbox-api.service.example/rest/sdk/v3/"),
    UAT("https://uat-api.service.example/rest/sdk/v3/"),
    CONTICLOUD("https://api.cloud-host.example/rest/sdk/v3/"),
    STANDIN("http://127.0.0.1:8080/keycore/rest/sdk/v3/");

    private String url;

    private Url(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }
}
