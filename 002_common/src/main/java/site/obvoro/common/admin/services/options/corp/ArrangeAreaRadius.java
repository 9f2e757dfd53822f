/*
 * Book option giving the geofence radius in metres for a waybill vehicle. getRadius converts the
 * stored value to an integer and, if that fails, logs and returns the default.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@Description(value = "运单车辆进入电子围栏范围距离设置(米)")
public class ArrangeAreaRadius implements IBookOption {
    private static final Logger log = LoggerFactory.getLogger(ArrangeAreaRadius.class);

    @Override
    public String getTitle() {
        return "运单车辆进入电子围栏范围距离设置(米)";
    }

    /**
     * Any failure in getRadius falls back to this 2000, parsed with Integer.parseInt.
     */
    @Override
    public String getDefault() {
        return "2000";
    }

    /**
     * 运单车辆进入电子围栏范围距离设置(米)
     *
     * @param handle 数据上下文的Handle
     * @return 返回运单车辆进入电子围栏范围距离设置(米)
     */
    public static Integer getRadius(IHandle handle) {
        // Reading and conversion sit in one try, so any exception from either leads to the
        // default.
        try {
            return new Variant(Application.getBean(ArrangeAreaRadius.class)
                    .getValue(handle))
                    .getInt();
        } catch (Exception e) {
            int value = Integer.parseInt(Application.getBean(ArrangeAreaRadius.class).getDefault());
            // Logs the corp number and option name with the exception, so the bad setting can be
            // traced to its corp.
            log.error("{} 帐套获取参数 {} 错误，改为使用默认值 {}, message {}", handle.getCorpNo(), ArrangeAreaRadius.class.getSimpleName(), value, e.getMessage(), e);
            return value;
        }
    }

}
