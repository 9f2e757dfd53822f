/*
 * Matches a document whose amount_ option falls between a configured minimum and maximum.
 * getConfig keeps only the two bound fields and validates them. outputModifyUI loads a saved
 * config into the form for editing, checkConfirm tests a document against it, and getReadme
 * renders the bounds as text.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.fields.StringField;

import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;

@Component
@LastModified(name = "王五", date = "2023-11-15")
public class WorkflowSchemeByAmount implements WorkflowSchemeImpl {
    private final static String[] Fields = {"min_amount_", "max_amount_"};

    @Override
    public String title() {
        return Lang.as("金额");
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        var scheme = new DataRow().setJson(config);
        String minAmount = scheme.getString("min_amount_");
        String maxAmount = scheme.getString("max_amount_");
        String amount_ = data.option("amount_");
        // A document with no amount_ option never matches this scheme.
        if (amount_ == null) {
            return false;
        }
        // The range is half-open: min 100, max 500 accepts 100 and 499.99 but not 500; an amount
        // that is not numeric never matches.
        if (!Utils.isEmpty(amount_) && Utils.isNumeric(amount_)) {
            double amount = Utils.strToDoubleDef(amount_, 0);
            // An empty bound, possible when the config was saved with isAppend, leaves that side open.
            return (Utils.isEmpty(minAmount) || amount >= Double.valueOf(minAmount))
                    && (Utils.isEmpty(maxAmount) || amount < Double.valueOf(maxAmount));
        }
        return false;
    }

    @Override
    public String getConfig(DataRow input) throws DataValidateException {
        DataRow result = new DataRow();
        result.copyValues(input, Fields);
        // Unless isAppend is set, equal or reversed bounds are rejected: min 500 with max 500
        // fails, while min 100 with max 500 passes.
        DataValidateException.stopRun(Lang.as("金额条件有误！金额最大值应大于最小值"),
                !input.getBoolean("isAppend") && Double.compare(result.getDouble("min_amount_"), result.getDouble("max_amount_")) >= 0);
        return result.json();
    }

    @Override
    public void outputModifyUI(UIFormEdit form, String configJson) {
        DataRow row = form.current();
        DataRow tmp = new DataRow().setJson(configJson);
        // Copies the saved bounds into the current row so the fields below open showing them.
        row.copyValues(tmp, Fields);

        StringField fd = new StringField(form, Lang.as("金额最小值"), "min_amount_", 6);
        fd.setRequired(true);

        StringField fd2 = new StringField(form, Lang.as("金额最大值"), "max_amount_", 6);
        fd2.setRequired(true);
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow json = new DataRow().setJson(configJson);
        // An empty bound prints as empty text instead of a number.
        return String.format(Lang.as("金额大于等于：%s, 金额小于：%s"),
                Utils.isEmpty(json.getString("min_amount_")) ? "" : Utils.formatFloat("#.##", json.getDouble("min_amount_")),
                Utils.isEmpty(json.getString("max_amount_")) ? "" : Utils.formatFloat("#.##", json.getDouble("max_amount_")));
    }
}
