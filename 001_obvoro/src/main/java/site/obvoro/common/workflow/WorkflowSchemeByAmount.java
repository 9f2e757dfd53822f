/*
 * Workflow scheme condition that matches a document by amount. Its configuration is a JSON row
 * holding min_amount_ and max_amount_. getConfig builds and validates that row from form input,
 * outputModifyUI loads it back for editing, getReadme renders it as text, and checkConfirm tests
 * the document's amount_ option against it.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.fields.StringField;

import org.springframework.stereotype.Component;

import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
@LastModified(name = "赵强", date = "2023-11-15")
public class WorkflowSchemeByAmount implements WorkflowSchemeImpl {
    private final static String[] Fields = {"min_amount_", "max_amount_"};

    public String title() {
        return "金额";
    }

    public boolean checkConfirm(IHandle handle, String remark, WorkflowData data) {
        DataRow option = new DataRow().setJson(remark);

        String minAmount = option.getString("min_amount_");
        String maxAmount = option.getString("max_amount_");
        var count = data.option("amount_");
        // A document with no amount_ option, or with empty or non-numeric text, never matches.
        if (count == null)
            return false;

        if (Utils.isEmpty(count) || !Utils.isNumeric(count))
            return false;

        // Only numeric text reaches this point, so it parses to its own value here.
        double amount = Utils.strToDoubleDef(count, 0);
        // Minimum is inclusive and maximum exclusive: with 100 and 500, an amount of 100 matches
        // and 500 does not.
        // An empty bound, possible when the config was saved with isAppend, leaves that side open.
        return (Utils.isEmpty(minAmount) || amount >= Double.valueOf(minAmount))
                && (Utils.isEmpty(maxAmount) || amount < Double.valueOf(maxAmount));
    }

    @Override
    public String getConfig(DataRow input) throws DataValidateException {
        DataRow conf = new DataRow();
        // Only the two bound fields are kept; other input values are dropped from the stored JSON.
        conf.copyValues(input, Fields);
        // Unless isAppend is set, a minimum that is not below the maximum is rejected. A minimum
        // of 500 with a maximum of 100 fails, and so does 100 with 100, because the compare result
        // is then 0.
        DataValidateException.stopRun("金额条件有误！金额最大值应大于最小值",
                !input.getBoolean("isAppend") && Double.compare(conf.getDouble("min_amount_"), conf.getDouble("max_amount_")) >= 0);
        return conf.json();
    }

    public void outputModifyUI(UIFormEdit form, String remark) {
        DataRow option = form.current();
        DataRow config = new DataRow().setJson(remark);
        // Saved bounds are copied into the form's current row, so the fields open holding them.
        option.copyValues(config, Fields);

        new StringField(form, "金额最小值", "min_amount_", 6).setRequired(true);
        new StringField(form, "金额最大值", "max_amount_", 6).setRequired(true);
    }

    public String getReadme(IHandle handle, String remark) {
        DataRow row = new DataRow().setJson(remark);
        // An empty bound prints as empty text rather than as a formatted number.
        return String.format("金额大于等于：%s, 金额小于：%s",
                Utils.isEmpty(row.getString("min_amount_")) ? "" : Utils.formatFloat("#.##", row.getDouble("min_amount_")),
                Utils.isEmpty(row.getString("max_amount_")) ? "" : Utils.formatFloat("#.##", row.getDouble("max_amount_")));
    }

}
