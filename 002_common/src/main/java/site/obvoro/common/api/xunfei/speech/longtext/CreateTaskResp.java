/*
 * Answer to a create-task call; only the header is mapped, holding the result code, message,
 * session id and the task id (task_id in JSON) that a later query call sends back.
 */
package site.obvoro.common.api.xunfei.speech.longtext;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 长文本语音合成-创建任务的返回（code 为 0 表示成功，task_id 为任务ID）
 */
public class CreateTaskResp {
    private Header header;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /**
     * Gives "{}" when no header was parsed; otherwise lists the four header values, for example
     * {code=0, message=..., sid=..., task_id=...}, with any null field printed as null.
     */
    @Override
    public String toString() {
        return header == null ? "{}"
                : String.format("{code=%s, message=%s, sid=%s, task_id=%s}", header.getCode(), header.getMessage(),
                        header.getSid(), header.getTaskID());
    }

    public static class Header {
        private int code;
        private String message;
        private String sid;
        @JsonProperty("task_id")
        private String taskID;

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
    }
}
