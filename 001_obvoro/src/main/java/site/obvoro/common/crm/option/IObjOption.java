/*
 * Defines an on/off switch that is stored per object code. Implementers supply searchObjOption.
 * getValue returns the stored value_, or, on the first read, saves a row holding the default and
 * returns that default. getFieldName and setField map the stored on/off codes to the 开/关 labels
 * for display and form editing.
 */
package site.obvoro.common.crm.option;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.IOption;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.fields.OptionField;

import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.ui.parts.UIFormVertical;

@LastModified(name = "赵一", date = "2023-08-30")
public interface IObjOption extends IOption {

    default String getObjDefault(IHandle handle) {
        return "off";
    }

    DataSet searchObjOption(IHandle handle, String objCode);

    default String getValue(IHandle handle, String objCode) {
        // 选项信息
        var dataSet = searchObjOption(handle, objCode);
        // An empty result means there is no row yet for this object and key. Otherwise only the
        // current row's value_ is read.
        if (!dataSet.eof())
            return dataSet.getString("value_");

        // 不存在先建立默认数据
        FinanceServices.SvrObjOption.saveOption.callLocal(handle, DataRow.of(
                "obj_code_", objCode,
                "code_", getKey(),
                "name_", getTitle(),
                "value_", getObjDefault(handle)
        ));

        // 返回默认参数
        return getObjDefault(handle);
    }

    /**
     * Only "off" or an empty string shows 关. Any other value, null included, shows 开.
     */
    default String getFieldName(String value) {
        return ("off".equals(value) || "".equals(value)) ?
                "关" : "开";
    }

    default void setField(UIFormVertical form) {
        var fdCommon = new OptionField(form, this.getTitle(), "value_");
        fdCommon.put("on", "开");
        fdCommon.put("off", "关");
    }
}
