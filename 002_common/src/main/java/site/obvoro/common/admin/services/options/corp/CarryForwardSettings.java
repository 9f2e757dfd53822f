/*
 * Groups the carry-forward parameters as one book option, stored under the explicit key
 * _CarryForward_ rather than the interface's default key.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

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
