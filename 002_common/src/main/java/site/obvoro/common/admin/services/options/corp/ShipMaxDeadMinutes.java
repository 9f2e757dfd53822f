/*
 * Option component for the maximum minutes allowed to ship after a downstream order is accepted;
 * its title wraps the module note in a red font tag pair, so it only renders red where shown as
 * HTML.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ShipMaxDeadMinutes implements IBookOption {

    @Override
    public String getTitle() {
        return String.format("下游接单后允许发货的最大时间，按分钟计（%s需启用O2O模组%s）", "<font color=red>", "</font>");
    }
}
