/*
 * Book option for the acquisition status preselected when a vehicle is added, stored as an
 * AcquisitionStatus ordinal in text form. getOptions builds the ordinal-to-name choices for that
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
 * 购置状态（0-全资,1-贷款,2-外部租赁,3-未知）
 */
@Component
public class DefaultAcquisitionStatus implements IBookOption {

    /**
     * Declaration order fixes the stored codes 0 to 3, so reordering or inserting constants would
     * change the meaning of values already stored.
     */
    public enum AcquisitionStatus {
        全资, 贷款, 外部租赁, 未知
    }

    @Override
    public String getTitle() {
        return "新增车辆时默认的购置状态";
    }

    @Override
    public String getDefault() {
        // The default is the ordinal of 未知 as text, that is "3".
        return "" + AcquisitionStatus.未知.ordinal();
    }

    public static String getAcquisitionStatus(IHandle i) {
        return Application.getBean(DefaultAcquisitionStatus.class).getValue(i);
    }

    public static Map<String, String> getOptions() {
        // Keys are ordinals as strings and values are the constant names. LinkedHashMap keeps
        // declaration order, and the merge function never fires because ordinals are unique.
        var options = Arrays.stream(AcquisitionStatus.values())
                .collect(Collectors.toMap(
                        item -> "" + item.ordinal(),
                        Enum::name,
                        (oldValue, newValue) -> oldValue,
                        LinkedHashMap::new));
        return Lang.get(AcquisitionStatus.class, options);
    }
}
