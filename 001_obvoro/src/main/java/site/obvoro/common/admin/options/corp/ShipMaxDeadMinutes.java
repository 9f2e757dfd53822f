/*
 * Spring-registered book option titled for the maximum minutes allowed between downstream order
 * acceptance and shipment.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ShipMaxDeadMinutes implements IBookOption {
    @Override
    public String getTitle() {
        // The title embeds an HTML font tag, which shows as raw text wherever markup is not
        // rendered.
        return "下游接单后允许发货的最大时间，按分钟计（<font color=red>需启用O2O模组</font>）";
    }
}
