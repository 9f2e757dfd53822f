/*
 * Matches documents that belong to one customer. The config stores a customer code picked from the
 * customer dialog, and checkConfirm compares it with the document's custom_ option. Customer short
 * names are cached in the static cusMap, which every instance and thread shares. getReadme fills
 * that cache and outputModifyUI only reads it, so the edit form shows a name only for codes that a
 * readme has already resolved.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.fields.CodeNameField;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;

@Component
@LastModified(name="赵六", date = "2023-11-20")
public class WorkflowSchemeByCustomer implements WorkflowSchemeImpl {
    private final static String[] Fields = {"custom_"};
    /**
     * Maps customer code to short name. Entries are only added, never removed or refreshed.
     */
    private static Map<String, String> cusMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public String title() {
        return Lang.as("客户");
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        var scheme = new DataRow().setJson(config);
        String itemCode = scheme.getString("custom_");
        String custom = data.option("custom_");
        // Requires exact code equality; a document with no custom_ option does not match.
        return itemCode.equals(custom);
    }

    @Override
    public String getConfig(DataRow input) throws DataValidateException {
        DataRow result = new DataRow();
        result.copyValues(input, Fields);
        return result.json();
    }

    @Override
    public void outputModifyUI(UIFormEdit form, String configJson) {
        DataRow row = form.current();
        DataRow tmp = new DataRow().setJson(configJson);
        row.copyValues(tmp, Fields);

        CodeNameField fdDeptCode = new CodeNameField(form, Lang.as("客户名称"), "custom_");
        fdDeptCode.setDialog(DialogConfig.showCusDialog());
        fdDeptCode.setReadonly(false);
        if (!Utils.isEmpty(cusMap)) {
            // A code not yet in the map sets the name field to null.
            form.current().setValue(fdDeptCode.getNameField(), cusMap.get(row.getString("custom_")));
        }
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow json = new DataRow().setJson(configJson);
        String cusCode = json.getString("custom_");
        if (Utils.isEmpty(cusCode)) {
            return Lang.as("客户：未设置");
        }
        if (Utils.isEmpty(cusMap) || !cusMap.containsKey(cusCode)) {
            // A code with no customer record is not cached, so it is queried again on every call
            // and shown as the bare code.
            var entity = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode).orElse(null);
            if (entity != null) {
                cusMap.put(cusCode, entity.getShortName_());
            }
        }
        String cusName = cusMap.getOrDefault(cusCode, cusCode);
        return String.format(Lang.as("客户：%s"), cusName);
    }
}
