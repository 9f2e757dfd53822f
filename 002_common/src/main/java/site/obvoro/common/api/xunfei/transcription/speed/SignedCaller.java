/*
 * Signs and sends JSON posts to a XunFei service and decodes their answers into a generic
 * envelope. post turns the body into bytes and hashes them for the digest header. It then builds
 * the signing text from host, date, request line and digest, signs it with the api secret through
 * CryptUtil.hmacSHA256, and sends it to the address OutsideAddress picks. It returns status and
 * body without judging them, and read plus the shared mapper give subclasses their decoding.
 */
package site.obvoro.common.api.xunfei.transcription.speed;

import java.io.IOException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import site.obvoro.common.api.xunfei.util.CryptUtil;
import site.obvoro.common.api.xunfei.util.OutsideAddress;

/**
 * Written from SpeedTranscriptionApi (the base of FileCaller and OpenCaller): posts to a XunFei service with the
 * headers host, date and digest (SHA-256 of the body) signed with HmacSHA256 of the api secret in authorization.
 */
abstract class SignedCaller {
    /**
     * One mapper is shared by this class and its subclasses for writing requests and reading
     * answers. Answer fields it does not know are ignored instead of failing the read.
     */
    static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
            false);
    private final String apiKey;
    private final String apiSecret;
    private final String url;
    private final OkHttpClient client;

    SignedCaller(String apiKey, String apiSecret, String url, OkHttpClient client) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.url = url;
        this.client = client;
    }

    /** Posts body to url + path; answers the status code and the body of the answer. */
    Answer post(String path, RequestBody body) throws IOException {
        // The body is copied to bytes once, so the digest covers exactly the bytes that are sent
        // again in the .post call below.
        okio.Buffer buffer = new okio.Buffer();
        body.writeTo(buffer);
        byte[] content = buffer.readByteArray();
        URI uri = URI.create(url + path);
        String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
        String digest = "SHA-256=" + Base64.getEncoder().encodeToString(sha256(content));
        // These lines must stay in the order named in headers="host date request-line digest". The
        // path leaves out any query, so a url ending in /v2 plus /ost/query signs "POST
        // /v2/ost/query HTTP/1.1".
        String origin = String.format("host: %s\ndate: %s\nPOST %s HTTP/1.1\ndigest: %s", uri.getHost(), date,
                uri.getPath(), digest);
        String authorization = String.format(
                "api_key=\"%s\", algorithm=\"hmac-sha256\", headers=\"host date request-line digest\", signature=\"%s\"",
                apiKey, CryptUtil.hmacSHA256(apiSecret, origin));
        // Only the destination may be redirected by OutsideAddress. The host header and the
        // signature keep the host the code names.
        Request request = new Request.Builder().url(OutsideAddress.of(uri.toString())).header("host", uri.getHost())
                .header("date", date).header("digest", digest).header("authorization", authorization)
                .post(RequestBody.create(content, body.contentType()))
                .build();
        // Every status, errors included, comes back as an Answer rather than an exception. The
        // response is closed by try-with-resources, and a missing body becomes empty text.
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            return new Answer(response.code(), text);
        }
    }

    /**
     * Builds, for example, OpenResp<CreateData> from (OpenResp.class, CreateData.class), so the
     * envelope's data field is decoded into that class rather than into a map. The caller's T is
     * unchecked.
     */
    static <T> T read(String json, Class<?> type, Class<?> data) throws IOException {
        JavaType javaType = mapper.getTypeFactory().constructParametricType(type, data);
        return mapper.readValue(json, javaType);
    }

    /**
     * SHA-256 is an algorithm every Java platform must offer, so the catch only rewraps the
     * checked exception as unchecked.
     */
    private static byte[] sha256(byte[] content) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(content);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    record Answer(int status, String body) {
    }
}
