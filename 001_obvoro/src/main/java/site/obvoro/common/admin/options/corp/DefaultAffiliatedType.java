/*
 * Book option for the operating type preset on new vehicles. The stored value is an enum ordinal
 * held as text, and getOptions builds the ordinal-to-name choices. The default "2" selects 挂靠.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class DefaultAffiliatedType implements IBookOption {

    /**
     * Stored values are ordinals, so inserting or reordering constants changes which type existing
     * values name.
     */
    public enum AffiliatedType {
        自有,
        租赁,
        挂靠,
        托管,
    }

    @Override
    public String getTitle() {
        return "新增车辆时默认的经营类型";
    }

    @Override
    public String getDefault() {
        return "2";
    }

    public static String getAffiliatedType(IHandle handle) {
        DefaultAffiliatedType xx = Application.getBean(DefaultAffiliatedType.class);
        return xx.getValue(handle);
    }

    public static Map<String, String> getOptions() {
        // Keys run from "0" for 自有 to "3" for 托管, in declaration order. Since ordinals are unique,
        // the merge function never runs.
        return Arrays.stream(AffiliatedType.values())
                .collect(Collectors.toMap(item -> "" + item.ordinal(), AffiliatedType::name, (o1, o2) -> o1, LinkedHashMap::new));
    }
}
