package site.obvoro.common.api.xunfei.transcription.speed;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Written from SpeedTranscriptionApi: the answer of the XunFei transcription service (code 0 is success). */
public class OpenResp<T> {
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
        return String.format("OpenResp{code=%s, message=%s, sid=%s, data=%s}", code, message, sid, data);
    }

    /** The data of a created task. */
    public static class CreateData {
        @JsonProperty("task_id")
        private String taskId;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public String toString() {
            return "CreateData{task_id=" + taskId + "}";
        }
    }
}
