/*
 * Carries a document's code values, such as customer, supplier, department, bank and cost codes,
 * plus head and body amounts, tax and quantity, to be turned into a DataRow through
 * HandleTool.dataRow. Its fields carry no @Data label, so gatherFieldDescriptions returns an empty
 * map for it. The DataRow keys are the field names, not the accessor names.
 */
package site.obvoro.common.accounting.queue.transfer;

/**
 * 提供预设的因子数据提供类
 */
public class PresetFactorData extends HandleTool {

    /**
     * Key names keep their underscored form, so setTbValue("X") produces the key tb_value_, not
     * tbValue.
     */
    private String tb_value_;
    private String class_value_;
    private String class1_value_;
    private String class2_value_;
    private String class3_value_;
    private String cus_value_;
    private String bank_value_;
    private String dept_value_;
    private String sup_value_;
    private String receive_value_;
    private String car_value_;
    private String sup_group_value_;
    private String payee_value_;
    /**
     * Stored under factor_charge_type_, without the _value_ suffix that the other codes use.
     */
    private String factor_charge_type_;

    private String cost_value_;

    // 單頭金額
    private Double amountHead;
    // 單身金額
    private Double amountBody;
    // 稅金
    private Double tax;
    // 数量
    private Double num;

    /**
     * Accessors use camel-case names while the fields stay underscored. The two naming schemes
     * meet only through these methods, since dataRow reads the fields directly.
     */
    public String getTbValue() {
        return tb_value_;
    }

    public void setTbValue(String tbValue) {
        this.tb_value_ = tbValue;
    }

    public String getClassValue() {
        return class_value_;
    }

    public void setClassValue(String classValue) {
        this.class_value_ = classValue;
    }

    public String getClass1Value() {
        return class1_value_;
    }

    public void setClass1Value(String class1Value) {
        this.class1_value_ = class1Value;
    }

    public String getClass2Value() {
        return class2_value_;
    }

    public void setClass2Value(String class2Value) {
        this.class2_value_ = class2Value;
    }

    public String getClass3Value() {
        return class3_value_;
    }

    public void setClass3Value(String class3Value) {
        this.class3_value_ = class3Value;
    }

    public String getCusValue() {
        return cus_value_;
    }

    /**
     * Writes cus_value_, the field that getCusValue reads.
     */
    public void setCusValue(String class3Value) {
        this.cus_value_ = class3Value;
    }

    public String getBankValue() {
        return bank_value_;
    }

    public void setBankValue(String bankValue) {
        this.bank_value_ = bankValue;
    }

    public String getDeptValue() {
        return dept_value_;
    }

    public void setDeptValue(String deptValue) {
        this.dept_value_ = deptValue;
    }

    public String getSupValue() {
        return sup_value_;
    }

    public void setSupValue(String supValue) {
        this.sup_value_ = supValue;
    }

    public String getReceiveValue() {
        return receive_value_;
    }

    public void setReceiveValue(String receiveValue) {
        this.receive_value_ = receiveValue;
    }

    public String getCarValue() {
        return car_value_;
    }

    public void setCarValue(String carValue) {
        this.car_value_ = carValue;
    }

    public String getSupGroupValue() {
        return sup_group_value_;
    }

    /**
     * This is the only setter for sup_group_value_, so callers must use this exact name, trailing
     * underscore included.
     */
    public void setSupGroupValue_(String supGroupValue) {
        this.sup_group_value_ = supGroupValue;
    }

    public String getPayeeValue() {
        return payee_value_;
    }

    public void setPayeeValue(String payeeValue) {
        this.payee_value_ = payeeValue;
    }

    public String getFactorChargeType() {
        return factor_charge_type_;
    }

    public void setFactorChargeType(String factorChargeType) {
        this.factor_charge_type_ = factorChargeType;
    }

    public String getCostValue() {
        return cost_value_;
    }

    public void setCostValue(String costValue) {
        this.cost_value_ = costValue;
    }

    /**
     * Amounts, tax and quantity are boxed Doubles, so when left null they are omitted from the
     * DataRow rather than written as zero.
     */
    public Double getAmountHead() {
        return amountHead;
    }

    public void setAmountHead(Double amountHead) {
        this.amountHead = amountHead;
    }

    public Double getAmountBody() {
        return amountBody;
    }

    public void setAmountBody(Double amountBody) {
        this.amountBody = amountBody;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    /**
     * num follows the same rule: only a value that was set appears under the key num.
     */
    public Double getNum() {
        return num;
    }

    public void setNum(Double num) {
        this.num = num;
    }
}
