/*
 * Matches an AP document by its subject_ (摘要). The config holds one subject text picked from the
 * AP subject dialog, and a document matches when its own subject appears inside that text.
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

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;

@Component
@LastModified(main = "王五", name = "王五", date = "2024-04-17")
public class WorkflowSchemeByApApply implements WorkflowSchemeImpl {
    private final static String[] Fields = {"subject_"};

    @Override
    public String title() {
        return Lang.as("摘要");
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        var scheme = new DataRow().setJson(config);
        String subject = scheme.getString("subject_");
        String code = data.option("subject_");
        if (code == null) {
            return false;
        }
        // The substring test runs one way only: a configured "rent and utilities" matches a
        // document subject "utilities", but not the reverse. An empty document subject never
        // matches.
        if (Utils.isEmpty(code) || !subject.contains(code)) {
            return false;
        }
        return true;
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
        // Loads the saved subject into the current row so the field opens showing it.
        row.copyValues(tmp, Fields);

        StringField fdsubject = new StringField(form, Lang.as("摘要"), "subject_");
        fdsubject.setDialog("showARAPSubjectDialog", TBType.AP.name(), "true");
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow json = new DataRow().setJson(configJson);
        return String.format(Lang.as("摘要为：%s"), json.getString("subject_"));
    }
}
