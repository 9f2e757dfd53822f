package site.obvoro.common.api.xunfei.transcription.speed;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Written from SpeedTranscriptionApi: the data of a task query: its id, its state (OpenReq.TaskStatus) and, once
 * done, the transcription as the service gives it.
 */
public class SpeedTranscriptionResult {
    private String task_id;
    private int task_status;
    private String task_type;
    private JsonNode result;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public JsonNode getResult() {
        return result;
    }

    public void setResult(JsonNode result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return String.format("SpeedTranscriptionResult{task_id=%s, task_status=%s, result=%s}", task_id, task_status,
                result);
    }
}
