/*
 * Option for whether batch vehicle dispatch matches return-trip capacity; besides the usual title
 * and index, it offers static helpers that read the user's stored row straight from the options
 * entity.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserOptionsEntity;
import site.obvoro.common.core.other.IUserOption;

@Description("批量派车是否启用返程运力撮合")
@Component
public class EnableArrangeReturnCheck implements IUserOption {

    @Override
    public String getTitle() {
        return "批量派车是否启用返程运力撮合";
    }
    
    /**
     * Returns the key reported by this bean's getKey; the lookup below uses it as the second part
     * of the entity key.
     */
    public static String getCode() {
        return Application.getBean(EnableArrangeReturnCheck.class).getKey();
    }

    /**
     * Looks up the UserOptionsEntity row by (current user code, option key) directly rather than
     * through getValue; with no row, or any value other than "on", the result is false.
     */
    public static boolean getCode(IHandle handle) {
        boolean result = false;
        UserOptionsEntity userOptionsEntity = EntityQuery
                .findOne(handle, UserOptionsEntity.class, new String[] { handle.getUserCode(), getCode() })
                .orElse(null);
        if (userOptionsEntity != null) {
            result = "on".equals(userOptionsEntity.getValue_());
        }

        return result;
    }

    /**
     * Fixed index 31, distinct from the other option indexes here.
     */
    @Override
    public int getIndex() {
        return 31;
    }
}
