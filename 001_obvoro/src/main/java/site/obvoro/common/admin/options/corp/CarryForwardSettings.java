/*
 * Registers the book option for carry-forward parameter settings under a fixed key that replaces
 * the inherited one, so lookups by that key find it.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class CarryForwardSettings implements IBookOption {

    @Override
    public String getTitle() {
        return "结转损益参数设置";
    }

    @Override
    public String getKey() {
        return "_CarryForward_";
    }

}
