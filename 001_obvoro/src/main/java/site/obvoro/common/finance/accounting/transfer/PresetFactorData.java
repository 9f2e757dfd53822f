/*
 * Holds the factor values used to pick a preset posting rule for a document: the document type,
 * the class levels, counterparties such as customer, bank, department and supplier, and the cost
 * and charge codes, plus numeric factors for the head amount, body amount, tax and quantity. It
 * inherits the HandleTool reflection, so dataRow keys are the raw field names such as tb_value_
 * and class1_value_, not the camel-case accessor names. None of the fields carries @Data, so
 * gatherFieldDescriptions always returns an empty map for this class.
 */
package site.obvoro.common.finance.accounting.transfer;

public class PresetFactorData extends HandleTool {

    /**
     * Each String factor left null is dropped from dataRow. A consumer reading that row must
     * therefore treat a missing key as an unset factor.
     */
    private String tb_value_;//单据类型因子
    private String class_value_;//父类类别因子值
    private String class1_value_;//子类类别因子值
    private String class2_value_;//孙类类别因子值
    private String class3_value_;//曾孙类类别因子值
    private String cus_value_;//客户代码因子值
    private String bank_value_;//银行代码因子
    private String dept_value_;//部门代码因子
    private String sup_value_;//供应商代码因子
    private String receive_value_;//收款人代码因子
    private String car_value_;//车辆代码因子
    private String sup_group_value_;//供应商组别因子
    private String payee_value_;//领用人代码因子
    private String factor_charge_type_;//费用类型因子
    private String cost_value_;//产品代码因子

    /**
     * These numeric factors are boxed Doubles, so null, meaning not provided, stays distinct from
     * zero. Only non-null values reach dataRow.
     */
    private Double amountHead;//单头金额因子
    private Double amountBody;//单身金额因子
    private Double tax;//税金因子
    private Double num;//数量因子

    public String getTbValue() {
        return tb_value_;
    }

    /**
     * The accessor names drop the trailing underscore and the snake case of the fields they wrap.
     * Code that reads the DataRow from dataRow must use the field names instead.
     */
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
     * The amountHead and amountBody keys here match the field names in FunctionData. Rows from
     * both classes therefore share those two keys.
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

    public Double getNum() {
        return num;
    }

    public void setNum(Double num) {
        this.num = num;
    }
}
