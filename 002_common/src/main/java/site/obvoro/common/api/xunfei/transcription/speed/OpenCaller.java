package site.obvoro.common.api.xunfei.transcription.speed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import site.obvoro.common.api.xunfei.exception.OpenCallerException;

/**
 * Written from SpeedTranscriptionApi: the XunFei transcription service (url e.g. https://ost-api.xfyun.cn/v2):
 * /ost/pro_create creates a speed transcription task, /ost/query asks for its state and result. A failed answer
 * (HTTP status or code other than 0) comes back as an OpenCallerException with the code and the answer's body.
 */
public class OpenCaller extends SignedCaller {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public OpenCaller(String apiKey, String apiSecret, String url, OkHttpClient client) {
        super(apiKey, apiSecret, url, client);
    }

    public OpenResp<OpenResp.CreateData> create(OpenReq.Create req) throws IOException, OpenCallerException {
        return call("/ost/pro_create", req, OpenResp.CreateData.class);
    }

    public OpenResp<SpeedTranscriptionResult> query(OpenReq.Query req) throws IOException, OpenCallerException {
        return call("/ost/query", req, SpeedTranscriptionResult.class);
    }

    private <T> OpenResp<T> call(String path, Object req, Class<T> data) throws IOException, OpenCallerException {
        Answer answer = post(path, RequestBody.create(mapper.writeValueAsBytes(req), JSON));
        if (answer.status() != 200)
            throw new OpenCallerException(answer.status(), answer.body());
        OpenResp<T> resp = read(answer.body(), OpenResp.class, data);
        if (resp.getCode() != 0)
            throw new OpenCallerException(resp.getCode(), answer.body());
        return resp;
    }
}
