/*
 * Per-user option holding a comma-separated list of vehicle operation types a user may view, empty
 * by default. getValuesList reads the current user's stored record and splits it into trimmed
 * entries.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserOptionsEntity;
import site.obvoro.common.core.other.IUserOption;

@Component
public class AllowViewCarAffiliatedType implements IUserOption {

    @Override
    public String getTitle() {
        return "允许用户查看车辆的经营类型(可从(自有，租赁，托管，挂靠)中选择一个或多个，以逗号隔开)";
    }
    
    @Override
    public String getDefault() {
        return "";
    }
      
    public static String getCode() {
        // The bean's key, used as the option code in the user-option lookup.
        return Application.getBean(AllowViewCarAffiliatedType.class).getKey();
    }

    /**
     * 获得当前用户自定义可以查看的车辆类型
     */
    public static List<String> getValuesList(IHandle handle) {
        List<String> list = new ArrayList<>();
        UserOptionsEntity one = EntityQuery
                .findOne(handle, UserOptionsEntity.class, handle.getUserCode(), AllowViewCarAffiliatedType.getCode())
                .orElse(null);
        if (one != null) {
            // Splits on both the ASCII and the full-width comma, so "a,b， c" becomes [a, b, c]
            // after trimming; an empty stored value gives one empty entry.
            String[] values = one.getValue_().split("[,，]");
            for (String value : values) {
                list.add(value.trim());
            }
        }
        // With no stored record the list is empty.
        return list;
    }

    @Override
    public int getIndex() {
        return 30;
    }
}
