/*
 * Finance option that decides whether receipt documents are generated automatically, answered by
 * isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableAutoCollectionDoc extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否自动生成收款单";
    }

    /**
     * Only the exact string "on" enables generation, and the bean is fetched from the container on
     * every call.
     */
    public static boolean isOn(IHandle handle) {
        EnableAutoCollectionDoc option = Application.getBean(EnableAutoCollectionDoc.class);
        return "on".equals(option.getValue(handle));
    }

}
