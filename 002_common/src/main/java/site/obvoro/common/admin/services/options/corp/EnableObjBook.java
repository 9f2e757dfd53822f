/*
 * Declares a finance option with three states instead of on and off: unset, object-code accounting
 * and account-subject accounting. getOptions builds the choices keyed by ordinal, and getVersion
 * turns the stored value back into an enum constant through Variant.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.Application;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableObjBook extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "启用会计科目或对象代码核算";
    }

    /**
     * The declaration order sets the ordinals 0, 1 and 2 that getOptions uses as keys, so
     * reordering the constants changes those keys.
     */
    public enum EnableObjbookEnum {
        未设置, 对象代码核算, 会计科目核算;
    }

    public static Map<String, String> getOptions() {
        Map<String, String> map = new HashMap<>();
        for (EnableObjbookEnum level : EnableObjbookEnum.values()) {
            // For example, 会计科目核算 has ordinal 2 and becomes the entry "2" mapped to "会计科目核算",
            // because the empty-string prefix turns the int into a String key.
            map.put("" + level.ordinal(), level.name());
        }
        return Lang.get(EnableObjbookEnum.class, map);
    }

    public static EnableObjbookEnum getVersion(IHandle handle) {
        Variant val = new Variant(Application.getBean(EnableObjBook.class).getValue(handle));
        return val.getEnum(EnableObjbookEnum.class);
    }

}
