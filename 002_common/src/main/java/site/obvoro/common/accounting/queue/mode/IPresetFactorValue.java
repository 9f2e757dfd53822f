/*
 * Holds only string constants, implicitly public, static and final, that name factor keys. Most
 * end in _value_ and name source values such as class, customer, bank or department; AMOUNT_HEAD,
 * AMOUNT, TAX and NUM name amount, tax and num keys.
 */
package site.obvoro.common.accounting.queue.mode;

import cn.cerc.db.core.LastModified;

@LastModified(name = "王五", date = "2023-10-12")
public interface IPresetFactorValue {
    String FACTOR_TB_VALUE = "tb_value_";
    // 来源类型
    String FACTOR_CLASS_VALUE = "class_value_";
    String FACTOR_CLASS1_VALUE = "class1_value_";
    String FACTOR_CLASS2_VALUE = "class2_value_";
    String FACTOR_CLASS3_VALUE = "class3_value_";

    // 来源客户
    String FACTOR_CUS_VALUE = "cus_value_";
    // 来源银行
    String FACTOR_BANK_VALUE = "bank_value_";
    // 来源部门
    String FACTOR_DEPT_VALUE = "dept_value_";
    // 来源供应商
    String FACTOR_SUP_VALUE = "sup_value_";
    // 来源职员
    String FACTOR_RECEIVE_VALUE = "receive_value_";
    // 来源车牌
    String FACTOR_CAR_VALUE = "car_value_";
    // 来源供应商分组
    String FACTOR_SUP_GROUP_VALUE = "sup_group_value_";
    // 来源收款人
    String FACTOR_PAYEE_VALUE = "payee_value_";
    // 来源运费类型
    String FACTOR_CHARGE_TYPE = "factor_charge_type_";

    String FACTOR_COST_VALUE = "cost_value_";

    String AMOUNT_HEAD = "amount_head_";

    /**
     * Its value is amountBody, which does not follow the trailing-underscore pattern of the other
     * keys.
     */
    String AMOUNT = "amountBody";

    String TAX = "tax";

    String NUM = "num";
}
