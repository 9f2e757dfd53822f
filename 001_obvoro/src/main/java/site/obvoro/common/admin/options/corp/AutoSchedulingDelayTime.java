/*
 * Declares the delay in minutes before an order-generated schedule plan takes effect
 * automatically.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class AutoSchedulingDelayTime implements IBookOption {
    @Override
    public String getTitle() {
        return "订单自动生成的调度计划自动生效延迟时间（单位：分钟，为0表示不自动生效）";
    }
    @Override
    public String getDefault() {
        // Zero minutes is the case the title defines as never taking effect automatically, so the
        // plan stays manual unless configured.
        return "0";
    }
}
