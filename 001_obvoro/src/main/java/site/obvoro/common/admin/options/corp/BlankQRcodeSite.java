/*
 * Book option for the web address that blank item QR codes redirect to. getDefault supplies a
 * fixed address, and getSite fetches the Spring bean and returns the value stored for the handle's
 * account set.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
@Description("料品空白二维码跳转网址")
@LastModified(name = "张三", date = "2024-02-22")
public class BlankQRcodeSite implements IBookOption {

    @Override
    public String getTitle() {
        return "料品空白二维码跳转网址";
    }

    @Override
    public String getDefault() {
        return "https://www.qrcode-site.example";
    }

    public static String getSite(IHandle handle) {
        var xx = Application.getBean(BlankQRcodeSite.class);
        return xx.getValue(handle);
    }
}
