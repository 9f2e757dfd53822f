/*
 * Book option for the default stocktaking and material-issue warehouse used when adjusting
 * work-in-process stock.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class DeptStockDefCWCode implements IBookOption {

    @Override
    public String getTitle() {
        return "在制库存调整，默认盘点和领料仓别";
    }

}
