/*
 * Carries one queued file-import job: the corporation, user, form bean and class name, menu code,
 * template code, file id, a relevance flag, a timestamp and a thread count. The form-based
 * constructor copies the identity fields from the form. The no-argument constructor and the
 * setters let the object be rebuilt field by field, for example from JSON.
 */
package site.obvoro.common.core.excel;

import cn.cerc.mis.core.IForm;
import cn.cerc.mis.queue.CustomMessageData;

import site.obvoro.common.core.other.IimportExcel;

public class ImportFileTaskEntity extends CustomMessageData {
    private String corpNo;
    private String userCode;
    private String beanId;
    private String clazz;
    private String menuCode;
    private String templateCode;
    private int fileId;
    private boolean relevance;
    /**
     * Stays 0 unless setTimestamp is called; no constructor sets it.
     */
    private long timestamp;
    /**
     * Defaults to 1 and has no plain setter. setThreadTotal returns this, so it can be chained
     * after the constructor.
     */
    private int threadTotal = 1;

    public ImportFileTaskEntity() {
    }

    /**
     * @param templateCode 导入类菜单代码
     * @param form         目标 form
     * @param fileId       目标 用户 fileId
     */
    public ImportFileTaskEntity(String templateCode, IForm form, int fileId, boolean relevance) {
        // Corporation, user, bean name and concrete class name are read from the form once, at
        // construction; later changes to the form are not reflected here.
        this.corpNo = form.getCorpNo();
        this.userCode = form.getUserCode();
        this.beanId = form.getBeanName();
        this.clazz = form.getClass().getName();
        // If the form is neither an AbstractImportForm nor an IimportExcel, menuCode stays null.
        if (form instanceof AbstractImportForm) {
            AbstractImportForm importForm = (AbstractImportForm) form;
            this.menuCode = importForm.getMenuCode();
        }
        // This check runs second, so a form that is both types ends up with the IimportExcel id as
        // its menu code.
        if (form instanceof IimportExcel) {
            IimportExcel importExcel = (IimportExcel)form;
            this.menuCode = importExcel.getId();
        }

        this.templateCode = templateCode;
        this.fileId = fileId;
        this.relevance = relevance;
    }

    /**
     * Returns the same field as isRelevance.
     */
    public boolean getRelevance() {
        return this.relevance;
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
