package site.obvoro.common.api.xunfei.transcription.speed;

/** Written from SpeedTranscriptionException: the body of a failed answer, whose code names the error. */
public class SpeedTranscriptionResponseBody {
    private String code;
    private String message;
    private String sid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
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
}
