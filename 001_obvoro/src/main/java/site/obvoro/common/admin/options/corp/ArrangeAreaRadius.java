/*
 * Supplies the geofence radius, in metres, that a waybill vehicle must be within. getRadius
 * converts the stored value to an integer. If reading or converting throws, it falls back to the
 * "2000" default and logs the account and the exception.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Description("运单车辆进入电子围栏范围距离设置(米)")
@Component
public class ArrangeAreaRadius   implements IBookOption {
    private static final Logger log = LoggerFactory.getLogger(ArrangeAreaRadius.class);

    @Override
    public String getTitle() {
        return "运单车辆进入电子围栏范围距离设置(米)";
    }

    @Override
    public String getDefault() {
        return "2000";
    }

    /**
     * Every exception is caught, so callers always get a number and never a failure. The cause
     * shows only in the error log.
     */
    public static Integer getRadius(IHandle handle) {
        Integer result;
        try {
            result = new Variant(Application.getBean(ArrangeAreaRadius.class).getValue(handle)).getInt();
        } catch (Exception e) {
            // Reads the default through the bean rather than a literal, so changing getDefault
            // also changes the fallback.
            result = Integer.parseInt(Application.getBean(ArrangeAreaRadius.class).getDefault());
            log.error("{} 帐套获取参数 {} 错误，改为使用默认值 {}, message {}", handle.getCorpNo(), ArrangeAreaRadius.class.getSimpleName(), result, e.getMessage(), e);
        }
        return result;
    }
}
