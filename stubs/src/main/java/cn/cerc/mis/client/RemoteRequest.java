// Stand-in for the framework's cn.cerc.mis.client.RemoteRequest, written from this program's callers.
package cn.cerc.mis.client;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import cn.cerc.db.core.DataSet;

// Posts a service call to a server over HTTP: form fields sid and dataIn (JSON), answer a DataSet in JSON.
public class RemoteRequest {
    private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    public static DataSet request(ServerSupplier server, String token, String service, DataSet dataIn) {
        List<String> hosts = server.getHosts();
        if (hosts == null || hosts.isEmpty())
            return failure(String.format("no server for %s", service));
        String url = buildUrl(hosts.get(0), service);
        StringBuilder body = new StringBuilder();
        body.append("dataIn=").append(URLEncoder.encode(dataIn == null ? "{}" : dataIn.json(), StandardCharsets.UTF_8));
        if (token != null)
            body.append("&sid=").append(URLEncoder.encode(token, StandardCharsets.UTF_8));
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(60))
                    .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != HttpURLConnection.HTTP_OK)
                return failure(String.format("%s answered %d", url, response.statusCode()));
            DataSet result = new DataSet();
            result.setJson(response.body());
            return result;
        } catch (Exception e) {
            return failure(String.format("%s: %s", url, e.getMessage()));
        }
    }

    // A host may already end with the service, or with the services folder.
    private static String buildUrl(String host, String service) {
        if (host.endsWith("/" + service))
            return host;
        if (host.endsWith("/"))
            return host + service;
        if (host.endsWith("/services"))
            return host + "/" + service;
        return host + "/services/" + service;
    }

    private static DataSet failure(String message) {
        DataSet result = new DataSet();
        result.setState(0);
        result.setMessage(message);
        return result;
    }
}
