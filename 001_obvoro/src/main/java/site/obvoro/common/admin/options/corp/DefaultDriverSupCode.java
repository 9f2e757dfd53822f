/*
 * Book option for the default supplier, booked as accounts payable, used when a driver pays an
 * affiliated driver directly. getSupCode returns the stored code for the handle unchanged.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
@LastModified(name = "王五", date = "2023-10-17")
public class DefaultDriverSupCode implements IBookOption {

    @Override
    public String getTitle() {
        return "司机直接付款给挂靠司机的默认供应商（应付账款）";
    }

    public static String getSupCode(IHandle handle) {
        DefaultDriverSupCode xx = Application.getBean(DefaultDriverSupCode.class);
        return xx.getValue(handle);
    }
}
