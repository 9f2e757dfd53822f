/*
 * Book option for moving production between processes by scanning dispatch-order QR codes; isOn
 * fetches the bean straight from the Spring context via Application.getContext() and checks for
 * "on".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableScanWPQRCode implements IBookOption {

    @Override
    public String getTitle() {
        return "是否启用扫描派工单二维码进行制程移转生产作业模式";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getContext().getBean(EnableScanWPQRCode.class).getValue(handle));
    }

}
