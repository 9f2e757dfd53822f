/*
 * Declares the book option for the address that a blank item QR code leads to, with a fixed
 * default address. getSite fetches the Spring-managed instance and returns its stored value for
 * the handle's book.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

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
        return "https://www.qrcode.example";
    }

    public static String getSite(IHandle i) {
        return Application.getBean(BlankQRcodeSite.class).getValue(i);
    }
}
