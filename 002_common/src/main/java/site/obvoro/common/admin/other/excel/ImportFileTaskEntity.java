/*
 * Message payload describing one pending import: the corp and user who started it, the bean name
 * and class name of the form, the menu code, the template code, the uploaded file id and the
 * relevance flag. Instances are kept as JSON in the Redis hash that ImportFileTaskUtils reads, and
 * ImportFileTask queues them.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.mis.core.IForm;
import cn.cerc.mis.queue.CustomMessageData;

public class ImportFileTaskEntity extends CustomMessageData {
    private String corpNo;
    private String userCode;
    private String beanId;
    private String clazz;
    private String menuCode;
    private String templateCode;
    private int fileId;
    private boolean relevance;
    private long timestamp;
    /**
     * Defaults to 1 and is changed only through the fluent setThreadTotal.
     */
    private int threadTotal = 1;

    /**
     * Used when Gson rebuilds the entity from the JSON stored in the Redis hash.
     */
    public ImportFileTaskEntity() {
    }

    /**
     * Identity comes from the form. menuCode is taken from an AbstractImportForm, but a form that
     * also implements IimportExcel has it overwritten by getId. timestamp stays 0 here.
     */
    public ImportFileTaskEntity(String templateCode, IForm form, int fileId, boolean relevance) {
        this.corpNo = form.getCorpNo();
        this.userCode = form.getUserCode();
        this.beanId = form.getBeanName();
        this.clazz = form.getClass().getName();
        if (form instanceof AbstractImportForm importForm) {
            this.menuCode = importForm.getMenuCode();
        }
        if(form instanceof IimportExcel excelForm){
            this.menuCode = excelForm.getId();
        }
        this.templateCode = templateCode;
        this.fileId = fileId;
        this.relevance = relevance;
    }

    /**
     * Returns the same value as isRelevance.
     */
    public boolean getRelevance() {
        return relevance;
    }

    public ImportFileTaskEntity setThreadTotal(int threadTotal) {
        this.threadTotal = threadTotal;
        return this;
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

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public boolean isRelevance() {
        return relevance;
    }

    public void setRelevance(boolean relevance) {
        this.relevance = relevance;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getThreadTotal() {
        return threadTotal;
    }
}
