/*
 * Per-user switch for return-trip capacity matching in batch vehicle dispatch. The two getCode
 * overloads differ: the one with no arguments returns the option key, and the IHandle one reads
 * the user's UserOptionsEntity row under that key.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserOptionsEntity;
import site.obvoro.common.core.other.IUserOption;

@Component
@Description("批量派车是否启用返程运力撮合")
public class EnableArrangeReturnCheck implements IUserOption {

    @Override
    public String getTitle() {
        return "批量派车是否启用返程运力撮合";
    }

    public static String getCode() {
        return Application.getBean(EnableArrangeReturnCheck.class).getKey();
    }

    /**
     * Queries the entity directly instead of the bean's getValue. A user with no stored row gets
     * false, and only the value "on" gives true.
     */
    public static boolean getCode(IHandle handle) {
        boolean result = false;

        var entity = EntityQuery.findOne(handle, UserOptionsEntity.class, handle.getUserCode(), getCode())
                .orElse(null);
        if (entity != null) {
            result = "on".equals(entity.getValue_());
        }

        return result;
    }

    @Override
    public int getIndex() {
        return 31;
    }
}
