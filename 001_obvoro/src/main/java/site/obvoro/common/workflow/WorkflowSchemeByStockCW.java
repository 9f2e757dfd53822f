/*
 * Matches a scheme when the document's warehouse option equals the code stored in the config. The
 * code is edited through a read-only field filled from a warehouse dialog. getReadme prints the
 * stored code without resolving a name.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.fields.StringField;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.DialogConfig;
import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
public class WorkflowSchemeByStockCW implements WorkflowSchemeImpl {
    // the stored config key differs from the workflow option key CWCODE
    private static final String[] Fields = new String[]{"cw_code_"};

    @Override
    public String title() {
        return "仓别";
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        DataRow iniConfig = new DataRow().setJson(config);
        String cwCode = iniConfig.getString("cw_code_");
        String code = data.option(CWCODE);
        // An absent option fails here and an empty one fails on the next line, so an empty
        // configured code never matches.
        if (code == null) {
            return false;
        }
        // Compares the stored code with the document's option exactly.
        if (!Utils.isEmpty(code) && cwCode.equals(code)) return true;

        return false;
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

        StringField ToCwcode = new StringField(form, "调入仓别", "cw_code_");
        // Being read-only, the code can only be set by picking from the dialog, not typed.
        ToCwcode.setDialog(DialogConfig.showPartStockDialog()).setReadonly(true);
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow row = new DataRow().setJson(configJson);
        return String.format("仓别为：%s", row.getString("cw_code_"));
    }

}
