/*
 * Per-user option listing which vehicle operating types a user may see, stored as one
 * comma-separated string. getValuesList reads the user's UserOptionsEntity row by user code and
 * this option's key, then splits it.
 */
package site.obvoro.common.admin.options.user;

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
        return Application.getBean(AllowViewCarAffiliatedType.class).getKey();
    }

    /**
     * Splits on both ASCII and full-width commas and trims each piece, so "自有, 租赁，托管" gives three
     * entries. No stored row gives an empty list, while an empty stored string gives one empty
     * entry.
     */
    public static List<String> getValuesList(IHandle handle) {
        List<String> result = new ArrayList<>();
        var entity = EntityQuery.findOne(handle, UserOptionsEntity.class, handle.getUserCode(), getCode()).orElse(null);
        if (entity != null) {
            var items = entity.getValue_().split("[,，]");
            for (var item : items) {
                result.add(item.trim());
            }
        }
        return result;
    }

    @Override
    public int getIndex() {
        return 30;
    }
}
