/*
 * Declares a book option that enables the mode where scanning a dispatch-order QR code moves
 * production work between processes.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableScanWPQRCode implements IBookOption {
    @Override
    public String getTitle() {
        return "是否启用扫描派工单二维码进行制程移转生产作业模式";
    }

    public static boolean isOn(IHandle handle) {
        // Looks the bean up through SpringBean.get rather than Application.getBean, then tests its
        // value for "on".
        return "on".equals(SpringBean.get(EnableScanWPQRCode.class).getValue(handle));
    }
}
