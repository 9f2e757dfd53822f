/*
 * Body of a query-task call: only a header naming the app and the task id returned when the task
 * was created.
 */
package site.obvoro.common.api.xunfei.speech.longtext;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 长文本语音合成-查询任务的请求体
 */
public class QueryTaskReq {
    private Header header;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public static class Header {
        /**
         * JsonProperty maps these camelCase fields to the app_id and task_id keys.
         */
        @JsonProperty("app_id")
        private String appID;
        @JsonProperty("task_id")
        private String taskID;

        public String getAppID() {
            return appID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public String getTaskID() {
            return taskID;
        }

        public void setTaskID(String taskID) {
            this.taskID = taskID;
        }
    }
}
