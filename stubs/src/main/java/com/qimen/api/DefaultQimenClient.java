// Stand-in for the Qimen SDK's com.qimen.api.DefaultQimenClient, written from this program's callers.
package com.qimen.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.taobao.api.ApiException;

import site.obvoro.csp.server.StandInServers;

// Posts the request's fields as JSON to <url>?method=<name>&app_key=<key> and reads the JSON answer.
// The setting qimen.api.url (program settings, else the system property), when set, replaces the address the
// caller gives (e.g. the local stand-in http://127.0.0.1:<port>/qimen-stand-in/router).
public class DefaultQimenClient implements QimenClient {
    private final String url;
    private final String appKey;
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private final Gson gson = new Gson();

    /**
     * The appSecret argument is ignored here, so no call is signed and no timestamp or sign
     * parameter is sent, whereas the Qimen SDK's client uses the secret to sign every request it
     * makes.
     */
    public DefaultQimenClient(String url, String appKey, String appSecret) {
        this.url = StandInServers.setting("qimen.api.url", System.getProperty("qimen.api.url", url));
        this.appKey = appKey;
    }

    @Override
    public <T extends QimenResponse> T execute(QimenRequest<T> request) throws ApiException {
        String address = url + (url.contains("?") ? "&" : "?") + "method="
                + URLEncoder.encode(request.getApiMethodName(), StandardCharsets.UTF_8) + "&app_key="
                + URLEncoder.encode(appKey, StandardCharsets.UTF_8);
        HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(address))
                .timeout(Duration.ofSeconds(30))
                .header("Content-Type", "application/json;charset=utf-8")
                .POST(HttpRequest.BodyPublishers.ofString(gson.toJson(request), StandardCharsets.UTF_8))
                .build();
        try {
            HttpResponse<String> response = client.send(httpRequest, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (response.statusCode() != HttpURLConnection.HTTP_OK)
                throw new ApiException("Qimen answered " + response.statusCode() + " for " + request.getApiMethodName());
            return gson.fromJson(response.body(), request.getResponseClass());
        } catch (IOException | JsonParseException e) {
            throw new ApiException("Qimen call " + request.getApiMethodName() + " failed: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ApiException("Qimen call interrupted", e);
        }
    }
}
