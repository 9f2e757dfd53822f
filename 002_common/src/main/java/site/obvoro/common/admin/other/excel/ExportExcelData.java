package site.obvoro.common.admin.other.excel;

import cn.cerc.mis.queue.CustomMessageData;

/**
 * An export request as it goes through the export-excel queue: who asked, the service that gives
 * the rows and its input, the template, and the message that tells the user when it is done.
 */
public class ExportExcelData extends CustomMessageData {
    private String corpNo;
    private String userCode;
    private String serviceId;
    private String dataIn;
    private String templateId;
    private String templateDataIn;
    private boolean centerServer;
    private String templateName;
    private String downloadService;
    private String messageId;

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

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getDataIn() {
        return dataIn;
    }

    public void setDataIn(String dataIn) {
        this.dataIn = dataIn;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateDataIn() {
        return templateDataIn;
    }

    public void setTemplateDataIn(String templateDataIn) {
        this.templateDataIn = templateDataIn;
    }

    /** The request came for a corp of the center server (its input head carries "original"). */
    public boolean isCenterServer() {
        return centerServer;
    }

    public void setCenterServer(boolean centerServer) {
        this.centerServer = centerServer;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getDownloadService() {
        return downloadService;
    }

    public void setDownloadService(String downloadService) {
        this.downloadService = downloadService;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
