/*
 * Book option naming the default supplier (accounts payable) used when a driver pays an affiliated
 * driver directly; getSupCode returns the book's stored code unchanged.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@LastModified(name = "王五", date = "2023-10-17")
public class DefaultDriverSupCode implements IBookOption {

    @Override
    public String getTitle() {
        return "司机直接付款给挂靠司机的默认供应商（应付账款）";
    }

    public static String getSupCode(IHandle i) {
        return Application.getBean(DefaultDriverSupCode.class).getValue(i);
    }
}
