/*
 * Boolean option allowing a product's stored storage location to be updated from the location
 * given on a document; isOn returns true only for the literal "on".
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableUpdateCWByBill extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否允许根据单据中的储位更新商品资料储位";
    }

    public static boolean isOn(IHandle sess) {
        EnableUpdateCWByBill bean = Application.getBean(EnableUpdateCWByBill.class);
        return "on".equals(bean.getValue(sess));
    }

}
