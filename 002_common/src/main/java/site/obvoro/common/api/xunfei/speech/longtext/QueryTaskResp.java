/*
 * Answer to a query-task call: a header with code, message, session id, task id and a numeric task
 * status, and a payload whose audio part, once the task has finished, holds the audio address in
 * base64 along with its encoding. getAudioUrl turns that into a plain address, and TaskStatus
 * names the status numbers.
 */
package site.obvoro.common.api.xunfei.speech.longtext;

import com.fasterxml.jackson.annotation.JsonProperty;

import site.obvoro.common.api.xunfei.util.CryptUtil;

/**
 * 长文本语音合成-查询任务的返回：任务状态，完成后 payload.audio.audio 为 base64 编码的音频地址
 */
public class QueryTaskResp {
    private Header header;
    private Payload payload;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * @return 解码后的音频地址，任务未完成或没有音频时为 null
     */
    public String getAudioUrl() {
        // Checks run outer to inner so the first missing level returns null before any
        // dereference; an empty string is not caught here and goes on to be decoded.
        if (payload == null || payload.getAudio() == null || payload.getAudio().getAudio() == null)
            return null;
        return CryptUtil.base64Decode(payload.getAudio().getAudio());
    }

    @Override
    public String toString() {
        // Prints "{}" without a header, else the five header values; the payload, and so the audio
        // address, is left out.
        return header == null ? "{}"
                : String.format("{code=%s, message=%s, sid=%s, task_id=%s, task_status=%s}", header.getCode(),
                        header.getMessage(), header.getSid(), header.getTaskID(), header.getTaskStatus());
    }

    /**
     * The numbers skip 3, so ordinal() does not equal the status: 结果处理完成 has ordinal 3 but value
     * 5; compare header.taskStatus with getValue().
     */
    public enum TaskStatus {
        任务创建成功(1), 任务派发失败(2), 结果处理中(4), 结果处理完成(5);

        private final int value;

        TaskStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class Header {
        private int code;
        private String message;
        private String sid;
        @JsonProperty("task_id")
        private String taskID;
        /**
         * Kept as an int, so a status with no TaskStatus constant, such as 3, still parses.
         */
        @JsonProperty("task_status")
        private int taskStatus;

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

        public String getTaskID() {
            return taskID;
        }

        public void setTaskID(String taskID) {
            this.taskID = taskID;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }
    }

    public static class Payload {
        private Audio audio;

        public Audio getAudio() {
            return audio;
        }

        public void setAudio(Audio audio) {
            this.audio = audio;
        }
    }

    public static class Audio {
        // base64 编码的音频地址
        private String audio;
        private String encoding;

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }
    }
}
