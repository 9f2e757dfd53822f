/*
 * Book option for the acquisition status preset on new vehicles. The stored value is an enum
 * ordinal held as text, and getOptions builds the ordinal-to-name choices. The default "3" selects
 * 未知.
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
public class DefaultAcquisitionStatus implements IBookOption {

    /**
     * Stored values are ordinals, so inserting or reordering constants changes which status
     * existing values name.
     */
    public enum AcquisitionStatus {
        全资,
        贷款,
        外部租赁,
        未知,
    }

    @Override
    public String getTitle() {
        return "新增车辆时默认的购置状态";
    }

    @Override
    public String getDefault() {
        return "3";
    }

    public static String getAcquisitionStatus(IHandle handle) {
        DefaultAcquisitionStatus xx = Application.getBean(DefaultAcquisitionStatus.class);
        return xx.getValue(handle);
    }

    public static Map<String, String> getOptions() {
        // LinkedHashMap keeps declaration order, running from "0" for 全资 to "3" for 未知. The merge
        // function is never reached because ordinals are unique.
        return Arrays.stream(DefaultAcquisitionStatus.AcquisitionStatus.values())
                .collect(Collectors.toMap(item -> "" + item.ordinal(), AcquisitionStatus::name, (o1, o2) -> o1, LinkedHashMap::new));
    }
}
