/*
 * Posts the create and query calls of the long-text speech synthesis service: the request object
 * becomes JSON, goes to a URL whose query string carries host, date and a signed authorization,
 * and the text answer is parsed into the matching response type. Each call signs afresh with the
 * current time, while the client and config are shared across calls.
 */
package site.obvoro.common.api.xunfei.speech.longtext;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import site.obvoro.common.api.xunfei.util.CryptUtil;
import site.obvoro.common.api.xunfei.util.Json;
import site.obvoro.common.api.xunfei.util.OutsideAddress;
import site.obvoro.common.my.config.XunFeiConfig;

/**
 * 调用长文本语音合成的创建与查询接口；请求地址带上 host、date 与 HmacSHA256 签名的 authorization 鉴权参数
 */
class Caller {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final XunFeiConfig config;
    private final OkHttpClient client;

    Caller(XunFeiConfig config, OkHttpClient client) {
        this.config = config;
        this.client = client;
    }

    /**
     * Returns the parsed answer, whose header holds the result code and task id; any I/O failure
     * surfaces from post as UncheckedIOException.
     */
    CreateTaskResp create(CreateTaskReq req) {
        return Json.fromJson(post(RequestDataTool.getCreateUrl(), Json.toJson(req)), CreateTaskResp.class);
    }

    QueryTaskResp query(QueryTaskReq req) {
        return Json.fromJson(post(RequestDataTool.getQueryUrl(), Json.toJson(req)), QueryTaskResp.class);
    }

    private String post(String url, String body) {
        Request request = new Request.Builder().url(OutsideAddress.of(authUrl(url)))
                .post(RequestBody.create(body, JSON))
                .build();
        // Try-with-resources closes the response after its body is read as text; a null body
        // becomes an IOException naming the URL and status code, and every IOException is rethrown
        // unchecked so create and query declare nothing.
        try (Response response = client.newCall(request).execute()) {
            if (response.body() == null)
                throw new IOException(String.format("%s 无返回内容，状态码 %s", url, response.code()));
            return response.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String authUrl(String url) {
        URI uri = URI.create(url);
        // The date is formatted once, in UTC, and the same value goes into both the signed text
        // and the query string; formatting it separately for each would let the two differ.
        String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
        // The signed text is three lines: host, date and a POST request line built from the URL's
        // path only, so any query part already in url stays out of the signature.
        String origin = String.format("host: %s\ndate: %s\nPOST %s HTTP/1.1", uri.getHost(), date, uri.getPath());
        String signature = CryptUtil.hmacSHA256(config.apiSecret(), origin);
        String authorization = CryptUtil.base64Encode(String.format(
                "api_key=\"%s\", algorithm=\"hmac-sha256\", headers=\"host date request-line\", signature=\"%s\"",
                config.apiKey(), signature));
        return String.format("%s?host=%s&date=%s&authorization=%s", url, encode(uri.getHost()), encode(date),
                encode(authorization));
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
