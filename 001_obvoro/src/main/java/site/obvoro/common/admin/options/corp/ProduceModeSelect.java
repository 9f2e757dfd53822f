/*
 * Book option choosing the production mode; its title says blank means stock-based and 1 means
 * order-based.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ProduceModeSelect implements IBookOption {

    @Override
    public String getTitle() {
        return "生产模式选择（默认库存式生产，填1表示订单式生产）";
    }

    /**
     * Only the exact text 1 gives true; null, blank or any other value gives false.
     */
    public static boolean isTrue(IHandle handle) {
        return "1".equals(Application.getBean(ProduceModeSelect.class).getValue(handle));
    }

}
