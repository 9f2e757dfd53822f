/*
 * Carries one queued audio-review item: the job and request ids given when the audio was sent for
 * review, when it was sent, and the message (id, receiver, original content) to deliver once the
 * review passes. It extends CustomMessageData to travel on the message queue and holds only plain
 * getters and setters with no checks, so each field stays null until it is set.
 */
package site.obvoro.common.api.huawei2.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.queue.CustomMessageData;

/**
 * 音频审核队列数据：提交审核的作业及审核通过后要发给接收人的原消息
 */
public class AudioReviewEntity extends CustomMessageData {
    // 消息id（音频地址）
    private String msgId;
    // 接收人
    private String toUser;
    // 审核作业id
    private String jobId;
    // 审核请求id
    private String requestId;
    // 提交时间
    private Datetime create_time;
    // 原消息内容
    private String originalContent;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Getter and setter keep the underscore, so bean naming reads this property as create_time.
     */
    public Datetime getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Datetime create_time) {
        this.create_time = create_time;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }
}
