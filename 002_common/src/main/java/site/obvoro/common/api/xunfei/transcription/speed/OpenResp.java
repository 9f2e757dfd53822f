package site.obvoro.common.api.xunfei.transcription.speed;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Written from SpeedTranscriptionApi: the answer of the XunFei transcription service (code 0 is success), in the
 * same envelope as the file service's.
 */
public class OpenResp<T> extends FileResp<T> {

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
