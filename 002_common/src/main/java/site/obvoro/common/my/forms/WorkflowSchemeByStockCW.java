/*
 * Matches a scheme when the warehouse code in the data equals the single warehouse code in the
 * config. getConfig keeps only that code, outputModifyUI reloads it into a field filled from the
 * part-stock dialog, and getReadme prints the raw code.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.fields.StringField;

import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;

@Component
public class WorkflowSchemeByStockCW implements WorkflowSchemeImpl {

    /**
     * The config key here differs from the CWCODE option key it is compared with in checkConfirm.
     */
    private final static String[] Fields = new String[] { "cw_code_" };

    @Override
    public String title() {
        return Lang.as("仓别");
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        DataRow row = new DataRow().setJson(config);
        String cwCode = row.getString("cw_code_");
        String code = data.option(CWCODE);
        // Data without a warehouse option never matches. An empty option fails as well, so an
        // empty config code cannot match empty data.
        if (code == null) {
            return false;
        }
        if (!Utils.isEmpty(code) && cwCode.equals(code)) {
            return true;
        }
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
        new StringField(form, Lang.as("调入仓别"), "cw_code_")
                .setDialog(DialogConfig.showPartStockDialog())
                .setReadonly_2(true);
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow row = new DataRow().setJson(configJson);
        // Prints the code as stored, with no lookup of a name.
        return String.format(Lang.as("仓别为：%s"), row.getString("cw_code_"));
    }

}
