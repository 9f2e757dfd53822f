/*
 * Holds the JSON bodies posted to the transcription service. Create is filled through setters with
 * its common, business and data parts, while Query is an immutable record of common and the task
 * id. Jackson writes the snake_case keys from the @JsonProperty names and every other field under
 * its own name.
 */
package site.obvoro.common.api.xunfei.transcription.speed;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Written from SpeedTranscriptionApi: the requests of the XunFei transcription service (ost-api): create a task
 * (common, business, data) and query it (common, business with its task_id).
 */
public class OpenReq {

    /** The states of a task as the query answers them (task_status). */
    public enum TaskStatus {
        /**
         * getValue, not ordinal, matches the service's task_status. For example, 处理完成 has ordinal
         * 2 but value 3, so compare SpeedTranscriptionResult.getTask_status() with getValue().
         */
        任务创建(1), 任务处理中(2), 处理完成(3), 回调完成(4), 取消任务(5);

        private final int value;

        TaskStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Written as {"app_id": appId} and used as the common part of both Create and Query.
     */
    public record Common(@JsonProperty("app_id") String appId) {
    }

    /**
     * NON_NULL leaves out each field that was not set instead of sending null. With only language
     * set, this part is written as {"language": ...}.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Business {
        @JsonProperty("request_id")
        private String requestId;
        private String language;
        private String accent;
        private String domain;
        @JsonProperty("callback_url")
        private String callbackUrl;

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getAccent() {
            return accent;
        }

        public void setAccent(String accent) {
            this.accent = accent;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }

        public void setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
        }
    }

    /** Where the audio is (audio_url, audio_src "http") and how it is coded. */
    public record Data(@JsonProperty("audio_url") String audioUrl, @JsonProperty("audio_src") String audioSrc,
            String format, String encoding) {
    }

    /**
     * Create carries no NON_NULL, so a part left unset is sent as null under its key.
     */
    public static class Create {
        private Common common;
        private Business business;
        private Data data;

        public Common getCommon() {
            return common;
        }

        public void setCommon(Common common) {
            this.common = common;
        }

        public Business getBusiness() {
            return business;
        }

        public void setBusiness(Business business) {
            this.business = business;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public record QueryBusiness(@JsonProperty("task_id") String taskId) {
    }

    /**
     * Written as {"common":{"app_id":...},"business":{"task_id":...}}.
     */
    public record Query(Common common, QueryBusiness business) {
    }
}
