/*
 * Holds one line of an accounting-entry template. Subject, account code, both amounts, and the
 * object, item and cash codes are all text, so each can carry a {field} placeholder or an "="
 * formula that AccTranHelper.decode resolves into concrete values on a new instance. The four of
 * factories set the leading text fields in a fixed order, each overload adding one more code, and
 * leave the rest null; num, transferDetail, tempGroup and fixedDetail can only be set through
 * setters.
 */
package site.obvoro.common.finance.accounting;

import cn.cerc.mis.core.LastModified;

/**
 * 会计抛转模版：
 * 用于记录会计分录
 */
@LastModified(main = "王明", name = "赵刚", date = "2024-04-03")
public class AccTranTemplate {
    /**
     * These are stored exactly as given, whether plain text, {code} placeholders or a formula
     * beginning with "="; only AccTranHelper resolves them.
     */
    private String subject;
    private String accCode;
    private String drAmount;
    private String crAmount;
    private String objCode;
    private String itemCode;
    private String cashCode;
    //分录数量
    private Double num;
    // 是否转明细
    private Boolean transferDetail;
    // 模板分组
    private String tempGroup;
    // 保留分录明细行数（忽略单据明细行数变化）
    private Boolean fixedDetail;

    /**
     * Leaves every field null; AccTranHelper.decode starts its result from this and fills only the
     * seven text fields.
     */
    public AccTranTemplate() {
    }

    /**
     * Sets only subject and account code; amounts and codes remain null until their setters are
     * called.
     */
    public AccTranTemplate(String subject, String accCode) {
        setSubject(subject);
        setAccCode(accCode);
    }

    public String getAccCode() {
        return accCode;
    }

    public void setAccCode(String accCode) {
        this.accCode = accCode;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDrAmount() {
        return drAmount;
    }

    public void setDrAmount(String drAmount) {
        this.drAmount = drAmount;
    }

    public String getCrAmount() {
        return crAmount;
    }

    public void setCrAmount(String crAmount) {
        this.crAmount = crAmount;
    }

    public String getObjCode() {
        return objCode;
    }

    public void setObjCode(String objCode) {
        this.objCode = objCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCashCode() {
        return cashCode;
    }

    public void setCashCode(String cashCode) {
        this.cashCode = cashCode;
    }

    /**
     * This is a boxed Double, so null means the value was never set, and callers that unbox it
     * must handle that case.
     */
    public Double getNum() {
        return num;
    }

    public void setNum(Double num) {
        this.num = num;
    }

    /**
     * This is a Boolean rather than a boolean, so an unset flag reads as null, not false.
     */
    public Boolean getTransferDetail() {
        return transferDetail;
    }

    public void setTransferDetail(Boolean transferDetail) {
        this.transferDetail = transferDetail;
    }

    public String getTempGroup() {
        return tempGroup;
    }

    public void setTempGroup(String tempGroup) {
        this.tempGroup = tempGroup;
    }

    public Boolean getFixedDetail() {
        return fixedDetail;
    }

    public void setFixedDetail(Boolean fixedDetail) {
        this.fixedDetail = fixedDetail;
    }

    /**
     * Arguments go in the order subject, account code, then the two amount texts; since all are
     * strings, swapping drAmount and crAmount still compiles.
     */
    public static AccTranTemplate of(String subject, String accCode, String drAmount, String crAmount) {
        AccTranTemplate result = new AccTranTemplate();
        result.setSubject(subject);
        result.setAccCode(accCode);
        result.setDrAmount(drAmount);
        result.setCrAmount(crAmount);
        return result;
    }

    public static AccTranTemplate of(String subject, String accCode, String drAmount, String crAmount, String objCode) {
        AccTranTemplate result = new AccTranTemplate();
        result.setSubject(subject);
        result.setAccCode(accCode);
        result.setDrAmount(drAmount);
        result.setCrAmount(crAmount);
        result.setObjCode(objCode);
        return result;
    }

    public static AccTranTemplate of(String subject, String accCode, String drAmount, String crAmount, String objCode, String itemCode) {
        AccTranTemplate result = new AccTranTemplate();
        result.setSubject(subject);
        result.setAccCode(accCode);
        result.setDrAmount(drAmount);
        result.setCrAmount(crAmount);
        result.setObjCode(objCode);
        result.setItemCode(itemCode);
        return result;
    }

    /**
     * This is the only overload that fills every text field that decode handles.
     */
    public static AccTranTemplate of(String subject, String accCode, String drAmount, String crAmount, String objCode, String itemCode, String cashCode) {
        AccTranTemplate result = new AccTranTemplate();
        result.setSubject(subject);
        result.setAccCode(accCode);
        result.setDrAmount(drAmount);
        result.setCrAmount(crAmount);
        result.setObjCode(objCode);
        result.setItemCode(itemCode);
        result.setCashCode(cashCode);
        return result;
    }
}
