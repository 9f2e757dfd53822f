/*
 * Book option for the default stocktake and material-issue warehouse in work-in-progress stock
 * adjustments. It declares only its title.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class DeptStockDefCWCode implements IBookOption {

    @Override
    public String getTitle() {
        return "在制库存调整，默认盘点和领料仓别";
    }
}
