/*
 * Stores and reads an on/off option for each object, on top of IOption. Implementations supply
 * searchObjOption. getValue reads the stored value_, or, when no row exists, saves one holding
 * getObjDefault and returns that default. getFieldName and setField show values as on and off
 * labels.
 */
package site.obvoro.common.crm.other.option;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.IOption;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.ui.fields.OptionField;

import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.finance.FinanceServices;

@LastModified(name = "张明", date = "2023-08-30")
public interface IObjOption extends IOption {
    default String getObjDefault(IHandle handle) {
        return "off";
    }

    DataSet searchObjOption(IHandle handle, String objCode);

    default String getValue(IHandle handle, String objCode) {
        var ds = searchObjOption(handle, objCode);
        // Only the current row of the search result is read, so if several rows match, the first
        // one wins.
        if (!ds.eof()) {
            return ds.getString("value_");
        }
        // Seeds the missing row with key, title and default, so later reads find a stored value
        // instead of saving again.
        FinanceServices.SvrObjOption.saveOption.callLocal(handle, DataRow.of(
                "obj_code_", objCode, "code_", this.getKey(), "name_", this.getTitle(), "value_", this.getObjDefault(handle)
        ));
        return this.getObjDefault(handle);
    }

    default String getFieldName(String value) {
        // An empty string counts as off, so the on label appears for any value other than "off"
        // and "".
        return ("off".equals(value) || "".equals(value))
                ? Lang.as("关")
                : Lang.as("开");
    }

    default void setField(UIFormVertical form) {
        OptionField fdCommon = new OptionField(form, this.getTitle(), "value_");
        fdCommon.put("on", Lang.as("开"));
        fdCommon.put("off", Lang.as("关"));
    }
}
