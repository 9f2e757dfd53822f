/*
 * Declares a book option for the production mode and a static check that reports whether
 * order-driven mode is selected.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 生产模式选择
 */
@Component
public class ProduceModeSelect implements IBookOption {

    @Override
    public String getTitle() {
        return "生产模式选择（默认库存式生产，填1表示订单式生产）";
    }

    public static boolean isTrue(IHandle handle) {
        // Only the exact string "1" returns true; empty or any other value returns false, which is
        // the stock-driven default named in the title.
        return "1".equals(Application.getBean(ProduceModeSelect.class).getValue(handle));
    }
}
