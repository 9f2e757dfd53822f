/*
 * Matches a workflow scheme to a document by customer code and shows the customer's short name. A
 * static, synchronized code-to-name map is shared by every instance. getReadme adds customers that
 * are missing from the map, and outputModifyUI reads from it to prefill the name beside the code
 * field. As a result, the name only appears in the form once getReadme has cached that customer.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.fields.CodeNameField;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.DialogConfig;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
@LastModified(name = "王五", date = "2023-11-20")
public class WorkflowSchemeByCustomer implements WorkflowSchemeImpl {
    private static final String[] Fields = new String[]{CUSTOM};
    /**
     * Entries are only ever added here, so a cached short name stays as first loaded for the life
     * of the class.
     */
    private static Map<String, String> cusMap = Collections.synchronizedMap(new HashMap<String, String>());


    @Override
    public String title() {
        return "客户";
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        // The configured customer code must equal the document's customer option exactly.
        return new DataRow().setJson(config).getString(CUSTOM).equals(data.option(CUSTOM));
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


        CodeNameField fdDeptCode = new CodeNameField(form, "客户名称", CUSTOM);
        fdDeptCode.setDialog(DialogConfig.showCusDialog());
        fdDeptCode.setReadonly(false);

        // An empty cache skips the prefill, while a code not yet cached sets the name column to
        // null.
        if (!Utils.isEmpty(cusMap)) {
            form.current().setValue(fdDeptCode.getNameField(), cusMap.get(row.getString(CUSTOM)));
        }

    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow row = new DataRow().setJson(configJson);
        String cusCode = row.getString(CUSTOM);
        if (Utils.isEmpty(cusCode)) {
            return "客户：未设置";
        }
        if (Utils.isEmpty(cusMap) || !cusMap.containsKey(cusCode)) {
            // A customer that is not found is not cached, so the next call queries again and the
            // text falls back to the code itself.
            var cus = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode).orElse(null);
            if (cus != null) {
                cusMap.put(cusCode, cus.getShortName_());
            }
        }
        String cusName = cusMap.getOrDefault(cusCode, cusCode);
        return String.format("客户：%s", cusName);
    }

}
