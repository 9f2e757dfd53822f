/*
 * Vehicle-information risk check switch, read per company code through getOtherValue rather than
 * through a plain getValue call, so one company's setting can be tested on behalf of another.
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.risk.gps.IRiskCacheOption;

/**
 * 配置：是否开启车辆信息风控检测
 */
@Component
public class EnableRiskCarInfoCheck implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "是否开启车辆信息风控检测";
    }

    /**
     * Reads the value stored for objCode, not the caller's own company, and returns true only for
     * the exact string "on".
     */
    public static boolean isOn(IHandle handle, String objCode) {
        EnableRiskCarInfoCheck option = Application.getBean(EnableRiskCarInfoCheck.class);
        String value = option.getOtherValue(handle, objCode);
        return "on".equals(value);
    }

    /**
     * Shortcut that checks the caller's own company by passing handle.getCorpNo() as the code.
     */
    public static boolean isOn(IHandle handle) {
        return isOn(handle, handle.getCorpNo());
    }
}
