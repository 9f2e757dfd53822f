package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class AutoSchedulingDelayTime implements IBookOption {

    @Override
    public String getTitle() {
        return "订单自动生成的调度计划自动生效延迟时间（单位：分钟，为0表示不自动生效）";
    }

    @Override
    public String getDefault() {
        return "0";
    }
}
