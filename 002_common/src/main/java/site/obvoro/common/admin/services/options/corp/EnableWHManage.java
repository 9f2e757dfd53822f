/*
 * Boolean option enabling multi-warehouse management, so that several warehouses can be defined
 * and warehouse transfer slips used; isOn returns true only when the session's value is exactly
 * "on".
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableWHManage extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用多仓别管理，允许设置多个仓别及使用仓别调拨单";
    }

    public static boolean isOn(IHandle sess) {
        EnableWHManage bean = Application.getBean(EnableWHManage.class);
        return "on".equals(bean.getValue(sess));
    }

}
