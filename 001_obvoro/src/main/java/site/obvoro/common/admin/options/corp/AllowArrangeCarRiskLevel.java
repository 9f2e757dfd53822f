/*
 * Declares the lowest risk level a logistics waybill may have and still pass review. The choices
 * and the default come from the Level enum.
 */
package site.obvoro.common.admin.options.corp;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class AllowArrangeCarRiskLevel implements IBookOption {

    /**
     * Constants in increasing order of tolerated risk. Their names are both the stored values and
     * the displayed labels.
     */
    public enum Level {
        不启用,
        无风险可通过,
        低风险可通过,
        中风险可通过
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
        // Maps each name to itself. LinkedHashMap keeps declaration order for display, and the
        // merge function never runs because enum names are unique.
        return Arrays.stream(Level.values())
                .collect(Collectors.toMap(Enum::name, Enum::name, (o1, o2) -> o1, LinkedHashMap::new));
    }
}
