/*
 * Holds one line of an accounting-entry template. Its seven main properties are text, so each can
 * carry {field} placeholders or a formula starting with "=", which AccTranHelper.decode resolves
 * against a data row. Four boxed extra properties are set separately. The overloaded of factories
 * set a prefix of the text properties in a fixed order and leave the rest null.
 */
package site.obvoro.common.accounting.queue;

import cn.cerc.db.core.LastModified;

@LastModified(main = "王明", name = "陈刚", date = "2024-04-03")
public class AccTranTemplate {
    private String subject;// 摘要
    private String accCode;// 科目代码
    /**
     * Kept as text, so an amount can be a formula such as "={amount}" that decodeText evaluates
     * after substitution.
     */
    private String drAmount;// 借方金额
    private String crAmount;// 贷方金额
    private String objCode;// 对象编号
    private String itemCode;// 项目编号
    private String cashCode;// 现金流编号
    // 特殊字段
    private Double num;// 数量
    private Boolean transferDetail;// 转移分录明细内容
    private String tempGroup;// 模版分组分类
    private Boolean fixedDetail;// 不允许修改会计分录内容

    public AccTranTemplate() {
    }

    /**
     * Sets only subject and account code; amounts and the other codes stay null.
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

    public Double getNum() {
        return num;
    }

    public void setNum(Double num) {
        this.num = num;
    }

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
     * Each of factory sets the properties named by its parameters. Properties past the last
     * parameter stay null, so this form leaves objCode, itemCode and cashCode unset.
     */
    public static AccTranTemplate of(String subject, String accCode, String drAmount, String crAmount) {
        var result = new AccTranTemplate();
        result.setSubject(subject);
        result.setAccCode(accCode);
        result.setDrAmount(drAmount);
        result.setCrAmount(crAmount);
        return result;
    }

    public static AccTranTemplate of(String subject, String accCode, String drAmount, String crAmount,
                                     String objCode) {
        var result = new AccTranTemplate();
        result.setSubject(subject);
        result.setAccCode(accCode);
        result.setDrAmount(drAmount);
        result.setCrAmount(crAmount);
        result.setObjCode(objCode);
        return result;
    }

    public static AccTranTemplate of(String subject, String accCode, String drAmount, String crAmount,
                                     String objCode, String itemCode) {
        var result = new AccTranTemplate();
        result.setSubject(subject);
        result.setAccCode(accCode);
        result.setDrAmount(drAmount);
        result.setCrAmount(crAmount);
        result.setObjCode(objCode);
        result.setItemCode(itemCode);
        return result;
    }

    /**
     * The widest form sets all seven text properties; num, transferDetail, tempGroup and
     * fixedDetail still stay null.
     */
    public static AccTranTemplate of(String subject, String accCode, String drAmount, String crAmount,
                                     String objCode, String itemCode, String cashCode) {
        var result = new AccTranTemplate();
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
