/*
 * Workflow scheme condition that matches a document by its summary text. The stored JSON keeps
 * only subject_, which is chosen in the edit form through the AP subject dialog. checkConfirm
 * compares that stored value with the document's subject_ option.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.fields.StringField;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;
import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
@LastModified(main = "赵强", name = "赵强", date = "2024-04-17")
public class WorkflowSchemeByApApply implements WorkflowSchemeImpl {
    private static final String[] Fields = {"subject_"};

    public String title() {
        return "摘要";
    }

    @Override
    public boolean checkConfirm(IHandle handle, String remark, WorkflowData data) {
        var option = new DataRow().setJson(remark);
        var subject = option.getString("subject_");
        var code = data.option("subject_");
        if (code == null)
            return false;

        // The substring test runs one way only: a configured "office rent" matches a document
        // subject of "rent", but not the reverse. An empty document subject never matches.
        if (Utils.isEmpty(code) || !subject.contains(code))
            return false;

        return true;
    }

    @Override
    public String getConfig(DataRow input) throws DataValidateException {
        DataRow dataRow = new DataRow();
        // Only subject_ is carried from the input into the stored JSON.
        dataRow.copyValues(input, Fields);
        return dataRow.json();
    }

    public void outputModifyUI(UIFormEdit form, String remark) {
        DataRow option = form.current();
        DataRow config = new DataRow().setJson(remark);
        // The saved subject is copied into the form's current row, so the field opens showing it.
        option.copyValues(config, Fields);

        var subject = new StringField(form, "摘要", "subject_");
        subject.setDialog("showARAPSubjectDialog", new String[]{TBType.AP.name(), "true"});
    }

    public String getReadme(IHandle handle, String remark) {
        DataRow row = new DataRow().setJson(remark);
        return String.format("摘要为：%s", row.getString("subject_"));
    }
}
