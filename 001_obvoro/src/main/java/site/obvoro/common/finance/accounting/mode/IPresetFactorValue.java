/*
 * Names of the DataRow fields that the preset-factor transfer mode reads from a document's data
 * row to match target rules, plus keys for amount, tax and quantity values in the same row.
 */
package site.obvoro.common.finance.accounting.mode;

import cn.cerc.mis.core.LastModified;

@LastModified(name = "陈海涛", date = "2023-10-12")
public interface IPresetFactorValue {

    String FACTOR_TB_VALUE = "tb_value_";
    String FACTOR_CLASS_VALUE = "class_value_";
    String FACTOR_CLASS1_VALUE = "class1_value_";
    String FACTOR_CLASS2_VALUE = "class2_value_";
    String FACTOR_CLASS3_VALUE = "class3_value_";
    String FACTOR_CUS_VALUE = "cus_value_";
    String FACTOR_BANK_VALUE = "bank_value_";
    String FACTOR_DEPT_VALUE = "dept_value_";
    String FACTOR_SUP_VALUE = "sup_value_";
    String FACTOR_RECEIVE_VALUE = "receive_value_";
    String FACTOR_CAR_VALUE = "car_value_";
    String FACTOR_SUP_GROUP_VALUE = "sup_group_value_";
    String FACTOR_PAYEE_VALUE = "payee_value_";
    String FACTOR_CHARGE_TYPE = "factor_charge_type_";
    String FACTOR_COST_VALUE = "cost_value_";

    String AMOUNT_HEAD = "amount_head_";

    /**
     * Written by the cost-activation path with the amount picked by the target's cost index.
     */
    String AMOUNT = "amountBody";
    String TAX = "tax";
    String NUM = "num";
}
