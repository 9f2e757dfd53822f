/*
 * Stores the display text for one table field. The first call creates the dictionary entry, with
 * an optional default, and later calls change only the text.
 */
package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.pdm.entity.FieldDictionaryEntity;

@LastModified(name = "陈二", date = "2023-12-13")
@Component
public class SvrFieldDictionary implements IService {

    /**
     * Both values must be present; together they form the key given to EntityOne.open.
     */
    @DataValidates({
            @DataValidate(value = "table", message = "表名不允许为空！"),
            @DataValidate(value = "field", message = "字段名不允许为空！")
    })
    public DataSet modify(IHandle handle, DataRow headIn) {
        String table = headIn.getString("table");
        String field = headIn.getString("field");

        var open = EntityOne.open(handle, FieldDictionaryEntity.class, table, field);

        if (open.isEmpty()) {
            open.orElseInsert(item -> {
                item.setField_code_(field);
                item.setTable_name_(table);
                // The default is written only on insert, so a later call that passes a default
                // does not change it.
                if (headIn.hasValue("default")) {
                    item.setDefault_(headIn.getString("default"));
                }
                item.setText_(headIn.getString("text"));
            });
        } else {
            open.update(item -> item.setText_(headIn.getString("text")));
        }
        // Returns the entity's dataset marked ok, holding the inserted or updated row.
        return open.dataSet().setOk();
    }
}
