/*
 * Option that, when on, moves document dates older than half a year back within half a year. The
 * one-argument isOn passes the handle's own corpNo; the two-argument form reads another company's
 * value through getOtherValue.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableUpdateMRPDate implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启单据时间超过半年自动修改至半年内";
    }

    public static boolean isOn(IHandle handle) {
        return isOn(handle, handle.getCorpNo());
    }

    public static boolean isOn(IHandle handle, String corpNo) {
        var bean = SpringBean.get(EnableUpdateMRPDate.class);
        return "on".equals(bean.getOtherValue(handle, corpNo));
    }

}
