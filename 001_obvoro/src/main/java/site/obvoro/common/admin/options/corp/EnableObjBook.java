/*
 * Finance option choosing between accounting by account subject or by object code. getOptions
 * builds the selectable map from the enum, keyed by ordinal, and getVersion turns the stored value
 * back into an enum constant through Variant.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.Application;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableObjBook extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "启用会计科目或对象代码核算";
    }

    /**
     * Constant order fixes the ordinal keys: not set is 0, object code 1, account subject 2;
     * reordering or inserting constants changes those keys.
     */
    public enum EnableObjbookEnum {
        未设置, 对象代码核算, 会计科目核算
    }

    public static Map<String, String> getOptions() {
        Map<String, String> map = new HashMap<>();
        for (EnableObjbookEnum level : EnableObjbookEnum.values()) {
            map.put("" + level.ordinal(), level.name());
        }
        return map;
    }

    public static EnableObjbookEnum getVersion(IHandle handle) {
        var val = new Variant(Application.getBean(EnableObjBook.class).getValue(handle));
        return (EnableObjbookEnum) val.getEnum(EnableObjbookEnum.class);
    }
}
