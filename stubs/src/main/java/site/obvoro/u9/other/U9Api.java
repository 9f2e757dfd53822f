// Stand-in for site.obvoro.u9.other.U9Api, the client of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.other;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.springframework.stereotype.Component;

import com.google.gson.Gson;

import site.obvoro.u9.config.U9ConfigImpl;
import site.obvoro.u9.entity.result.U9Result;

@Component
public class U9Api {
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private final Gson gson = new Gson();

    // A U9 document interface whose every call posts its JSON to <host>/<interface>/<method> of the company's U9.
    public <T> T sendRequest(U9ConfigImpl config, Class<T> clazz) {
        Object proxy = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz }, (target, method, args) -> {
            if (method.getDeclaringClass() == Object.class)
                return method.invoke(this, args);
            String json = args != null && args.length > 0 ? (String) args[0] : "";
            return post(config, clazz.getSimpleName() + "/" + method.getName(), json);
        });
        return clazz.cast(proxy);
    }

    private U9Result post(U9ConfigImpl config, String path, String json) {
        String host = config.getHost();
        String url = (host.endsWith("/") ? host : host + "/") + path;
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(60))
                .header("Content-Type", "application/json;charset=utf-8")
                .header("OrgCode", config.getOrgCode() == null ? "" : config.getOrgCode())
                .POST(HttpRequest.BodyPublishers.ofString(json == null ? "" : json, StandardCharsets.UTF_8))
                .build();
        U9Result result;
        try {
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (response.statusCode() != HttpURLConnection.HTTP_OK) {
                result = new U9Result();
                result.setMessage("U9 answered " + response.statusCode() + " for " + url);
                return result;
            }
            result = gson.fromJson(response.body(), U9Result.class);
        } catch (IOException e) {
            result = new U9Result();
            result.setMessage("U9 can not be reached at " + url + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            result = new U9Result();
            result.setMessage("U9 call interrupted: " + url);
        }
        return result;
    }
}
