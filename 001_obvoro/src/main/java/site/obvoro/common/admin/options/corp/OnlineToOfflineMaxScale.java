/*
 * Spring-registered book option whose title describes a dispatch time limit counted in minutes; it
 * defines no reader.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class OnlineToOfflineMaxScale implements IBookOption {
    @Override
    public String getTitle() {
        return "商家代发允许的最大时间，按分钟计（<font color=red>需启用O2O模组</font>）";
    }
}
