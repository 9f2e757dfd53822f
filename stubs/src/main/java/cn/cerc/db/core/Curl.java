// Stand-in for the framework's cn.cerc.db.core.Curl, written from this program's callers.
package cn.cerc.db.core;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** A small HTTP client: parameters collected with put, sent with GET or POST; answers the body text. */
public class Curl {
    private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(15))
            .followRedirects(HttpClient.Redirect.NORMAL).build();
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public Curl put(String key, Object value) {
        parameters.put(key, value);
        return this;
    }

    private String query() {
        StringBuilder sb = new StringBuilder();
        parameters.forEach((k, v) -> {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(URLEncoder.encode(k, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(v == null ? "" : v.toString(), StandardCharsets.UTF_8));
        });
        return sb.toString();
    }

    private String send(HttpRequest.Builder builder) {
        try {
            return sendChecked(builder);
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private String sendChecked(HttpRequest.Builder builder) throws IOException {
        try {
            return client.send(builder.timeout(Duration.ofSeconds(60)).build(),
                    HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e.getMessage(), e);
        }
    }

    /** GET the url with the parameters added to its query. */
    public String sendGet(String url) {
        String q = query();
        String target = q.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + q;
        return send(HttpRequest.newBuilder(URI.create(outside(target))).GET());
    }

    // An outside host the code names may be pointed elsewhere (a local stand-in) by the setting
    // outside.url.<host>: scheme://host[:port] is replaced by its value, the path and query are kept.
    private static String outside(String url) {
        try {
            URI uri = URI.create(url);
            if (uri.getHost() == null)
                return url;
            String base = ConfigReader.instance().getProperty("outside.url." + uri.getHost(), "");
            if (base.isEmpty())
                return url;
            if (base.endsWith("/"))
                base = base.substring(0, base.length() - 1);
            return base + (uri.getRawPath() == null ? "" : uri.getRawPath())
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    public String doGet(String url) {
        return sendGet(url);
    }

    // An address that can't be sent to (no scheme or host) fails as a transfer does.
    private static HttpRequest.Builder request(String url) throws IOException {
        try {
            return HttpRequest.newBuilder(URI.create(outside(url)));
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** POST the parameters as a form; a failed transfer is thrown as is. */
    public String doPost(String url) throws IOException {
        return sendChecked(request(url)
                .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(query(), StandardCharsets.UTF_8)));
    }

    /** POST the given text (JSON) as the body. */
    public String doPost(String url, String data) {
        return send(HttpRequest.newBuilder(URI.create(outside(url)))
                .header("Content-Type", "application/json; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(data == null ? "" : data, StandardCharsets.UTF_8)));
    }

    /** POST the object, written as JSON, as the body. */
    public String doPost(String url, Object data) {
        return doPost(url, gson.toJson(data));
    }

    /** POST the text built in the buffer (JSON) as the body; a failed transfer is thrown as is. */
    public String doPost(String url, StringBuffer data) throws IOException {
        return sendChecked(request(url)
                .header("Content-Type", "application/json; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(data.toString(), StandardCharsets.UTF_8)));
    }
}
