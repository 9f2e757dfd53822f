package site.obvoro.common.api.xunfei.transcription.speed;

/** Written from SpeedTranscriptionApi: the answer of the XunFei file service (code 0 is success). */
public class FileResp<T> {
    private int code;
    private String message;
    private String sid;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return String.format("%s{code=%s, message=%s, sid=%s, data=%s}", getClass().getSimpleName(), code, message, sid,
                data);
    }

    /** The data of an upload or of a completed multipart upload: where the file now is. */
    public static class UploadData {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "UploadData{url=" + url + "}";
        }
    }

    /** The data of an init: the id of the multipart upload. */
    public static class InitData {
        private String upload_id;

        public String getUpload_id() {
            return upload_id;
        }

        public void setUpload_id(String upload_id) {
            this.upload_id = upload_id;
        }

        @Override
        public String toString() {
            return "InitData{upload_id=" + upload_id + "}";
        }
    }
}
