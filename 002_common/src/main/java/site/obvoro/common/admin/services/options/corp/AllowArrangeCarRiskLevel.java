/*
 * Book option setting the lowest risk level a logistics waybill may pass review at, defaulting to
 * 不启用. Its choices come straight from the Level enum.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.Lang;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class AllowArrangeCarRiskLevel implements IBookOption {

    public enum Level {
        不启用, 无风险可通过, 低风险可通过, 中风险可通过
    }

    @Override
    public String getTitle() {
        return "允许物流运单审核最低可通过风险等级";
    }

    @Override
    public String getDefault() {
        return Level.不启用.name();
    }


    public static Map<String, String> getOptions() {
        // LinkedHashMap keeps declaration order, so choices run from 不启用 to 中风险可通过; each name is
        // both key and label, and names are unique, so the merge function never decides.
        LinkedHashMap<String, String> map = Arrays.stream(Level.values())
                .collect(Collectors.toMap(Enum::name, Enum::name, (o1, o2) -> o1, LinkedHashMap::new));
        return Lang.get(Level.class, map);
    }
}
