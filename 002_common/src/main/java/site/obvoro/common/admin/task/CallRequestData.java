/*
 * A message that hands a service call to a queue, carrying five text fields: the account set, the
 * user, the service, its input and a title. It is built either in one step by the full
 * constructor, or empty by the no-argument one and then filled through the setters. Any field not
 * set stays null.
 */
package site.obvoro.common.admin.task;

import cn.cerc.mis.queue.CustomMessageData;

/**
 * 调用服务的代理消息（QueueCallRequest）：以哪个帐套、哪个用户执行哪个服务，服务的传入数据（DataSet 的 json）及任务标题
 */
public class CallRequestData extends CustomMessageData {
    private String corpNo;
    private String userCode;
    private String service;
    /**
     * The service input travels as JSON text rather than as a DataSet object.
     */
    private String dataIn;
    private String subject;

    public CallRequestData() {
        super();
    }

    public CallRequestData(String corpNo, String userCode, String service, String dataIn, String subject) {
        super();
        this.corpNo = corpNo;
        this.userCode = userCode;
        this.service = service;
        this.dataIn = dataIn;
        this.subject = subject;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getDataIn() {
        return dataIn;
    }

    public void setDataIn(String dataIn) {
        this.dataIn = dataIn;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

}
