/*
 * A large file takes three calls in order: fileInit for an upload id, filePartUpload once per
 * slice with that id and a slice number, then fileUploadComplete with the upload id to get the
 * file's URL; a small file takes a single fileUpload. Every method builds its body and hands it to
 * call, which relies on the inherited post, read and mapper. Nothing here keeps state between
 * calls, so the caller must carry the upload id from init through the parts to complete.
 */
package site.obvoro.common.api.xunfei.transcription.speed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Written from SpeedTranscriptionApi: the XunFei file service (url e.g. https://upload-ost-api.xfyun.cn/file):
 * /upload for a whole file, /mpupload/init, /mpupload/upload and /mpupload/complete for one in parts. A failed
 * answer (HTTP status or code other than 0) comes back as an IOException with the answer.
 */
public class FileCaller extends SignedCaller {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType BINARY = MediaType.get("application/octet-stream");

    public FileCaller(String apiKey, String apiSecret, String url, OkHttpClient client) {
        super(apiKey, apiSecret, url, client);
    }

    /**
     * The file name is sent twice: as the file_name field and as the filename of the data part.
     */
    public FileResp<FileResp.UploadData> fileUpload(FileReq.Upload req) throws IOException {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app_id", req.appId()).addFormDataPart("request_id", req.requestId())
                .addFormDataPart("file_name", req.fileName())
                .addFormDataPart("data", req.fileName(), RequestBody.create(req.data(), BINARY)).build();
        return call("/upload", body, FileResp.UploadData.class);
    }

    public FileResp<FileResp.InitData> fileInit(FileReq.Init req) throws IOException {
        // Map.of rejects null values, so a null request id or app id fails with
        // NullPointerException before anything is sent.
        byte[] json = mapper.writeValueAsBytes(java.util.Map.of("request_id", req.requestId(), "app_id", req.appId()));
        return call("/mpupload/init", RequestBody.create(json, JSON), FileResp.InitData.class);
    }

    public FileResp<Void> filePartUpload(FileReq.PartUpload req) throws IOException {
        // sliceId goes out as text in slice_id and also names the data part, so sliceId 2 is sent
        // as a file called slice2.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app_id", req.appId()).addFormDataPart("request_id", req.requestId())
                .addFormDataPart("upload_id", req.uploadId()).addFormDataPart("slice_id", String.valueOf(req.sliceId()))
                .addFormDataPart("data", "slice" + req.sliceId(), RequestBody.create(req.data(), BINARY)).build();
        return call("/mpupload/upload", body, Void.class);
    }

    public FileResp<FileResp.UploadData> fileUploadComplete(FileReq.Complete req) throws IOException {
        byte[] json = mapper.writeValueAsBytes(java.util.Map.of("request_id", req.requestId(), "app_id", req.appId(),
                "upload_id", req.uploadId()));
        return call("/mpupload/complete", RequestBody.create(json, JSON), FileResp.UploadData.class);
    }

    /**
     * The status is checked before parsing, so a non-200 answer never reaches read; read is given
     * FileResp and the data class expected in its data field, and only then is code tested, so a
     * parsed answer with code other than 0 still fails.
     */
    private <T> FileResp<T> call(String path, RequestBody body, Class<T> data) throws IOException {
        Answer answer = post(path, body);
        if (answer.status() != 200)
            throw new IOException(String.format("%s answered %s: %s", path, answer.status(), answer.body()));
        FileResp<T> resp = read(answer.body(), FileResp.class, data);
        if (resp.getCode() != 0)
            throw new IOException(String.format("%s failed: %s", path, answer.body()));
        return resp;
    }
}
