/*
 * Maps order states to their external status codes. get finds a state by code, and canCancel marks
 * which states allow cancellation.
 */
package site.obvoro.common.queue;

import cn.cerc.mis.core.LastModified;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

@LastModified(name="张三",date="2023-11-30")
public enum JstOrderStausEnum {
    待付款("WaitPay"), // 待付款
    发货中("Delivering"), // 发货中
    被合并("Merged"), // 被合并
    异常("Question"), // 异常
    被拆分("Split"), // 被拆分
    等供销商或外仓发货("WaitOuterSent"), // 等供销商或外仓发货
    已付款待审核("WaitConfirm"), // 已付款待审核
    已客审待财审("WaitFConfirm"), // 已客审待财审

    已发货("Sent"), // 已发货
    取消("Cancelled");  // 取消

    JstOrderStausEnum(String code) {
        this.code = code;
    }

    String code;

    public String code() {
        return code;
    }

    /**
     * Changing the code alters the shared enum constant for every caller and changes what get
     * matches.
     */
    public void code(String code) {
        this.code = code;
    }

    public boolean canCancel() {
        return List.of(待付款, 发货中, 异常, 已付款待审核, 等供销商或外仓发货, 已客审待财审).contains(this);
    }

    /**
     * 根据订单状态的编码获取订单状态枚举
     * @param code 订单状态的编码
     * @return Optional<JstOrderStausEnum>
     */
    public static Optional<JstOrderStausEnum> get(String code) {
        // Returns empty when no state has the given code, including when code is null.
        return Stream.of(JstOrderStausEnum.values()).filter(item -> item.code().equals(code)).findAny();
    }

}
