/*
 * Book option for the affiliation type preselected when a vehicle is added, stored as an
 * AffiliatedType ordinal in text form. getOptions builds the ordinal-to-name choices for that
 * setting.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.Application;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/*
 * 隶属类型（0-自有,1-租赁,2-挂靠,3-托管）
 */
@Component
public class DefaultAffiliatedType implements IBookOption {

    /**
     * Declaration order fixes the stored codes 0 to 3, so reordering or inserting constants would
     * change the meaning of values already stored.
     */
    public enum AffiliatedType {
        自有, 租赁, 挂靠, 托管
    }

    @Override
    public String getTitle() {
        return "新增车辆时默认的经营类型";
    }

    // 默认为挂靠
    @Override
    public String getDefault() {
        // Yields the text "2", the position of 挂靠 in the enum.
        return "" + AffiliatedType.挂靠.ordinal();
    }

    public static String getAffiliatedType(IHandle i) {
        return Application.getBean(DefaultAffiliatedType.class).getValue(i);
    }

    public static Map<String, String> getOptions() {
        // Keys are ordinals as strings and values are the constant names. LinkedHashMap keeps
        // declaration order, and the merge function never fires because ordinals are unique.
        var options = Arrays.stream(AffiliatedType.values()).collect(
                Collectors.toMap(
                        item -> "" + item.ordinal(),
                        Enum::name,
                        (oldValue, newValue) -> oldValue,
                        LinkedHashMap::new));
        return Lang.get(AffiliatedType.class, options);
    }

}
