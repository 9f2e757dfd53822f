/*
 * Lets a user view and change which automatic alert mails they subscribe to. execute loads the
 * subscription rows from the remote mail service. It renders them in a grid inside a form that
 * posts to save, and each row the user may change gets a checkbox carrying its project code. save
 * gathers the checked codes into a DataSet and sends it to the service. It stores the outcome in a
 * per-user memory buffer and redirects back to this form. The next execute reads that message from
 * the same buffer, shows it once and then clears it.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiMailService;
import site.obvoro.csp.api.CspServer;

@LastModified(name= "张三", date = "2023-10-16")
@Webform(module = "my", name = "自动预警设置", group = MenuGroupEnum.基本设置)
@Permission(value = "base.account.update")
@Component
@Scope("prototype")
public class TFrmAutoMail extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("自动预警设置"));

        UIFooter footer = jspPage.getFooter();

        // The buffer is keyed by user code and form name, so save and the following execute share
        // the same "msg" value; try-with-resources closes it on every return path.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmAutoMail")) {

            //数据加载
            ApiMailService service = CspServer.target(ApiMailService.class);
            // On a failed check the page shows only the service message: no grid, save button or
            // toolbar is added.
            DataSet dataOut = service.check(this);
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            UIForm form = new UIForm(jspPage.getContent());
            form.setId("form1");
            form.setAction("TFrmAutoMail.save");
            DataGrid grid = new DataGrid(form);
            grid.setDataSet(dataOut);
            grid.setId("grid");

            AbstractField it = new ItField(grid);
            AbstractField col1 = new StringField(grid, Lang.as("订阅"), "Subject_", 30).setShortName("");
            AbstractField col2 = new StringField(grid, Lang.as("当前设置"), "Checked", 5).setShortName("");
            // Renders the Checked column as a toggle switch instead of plain text.
            col2.createText((record, html) -> {
                // Rows whose Execute flag is false get no checkbox, so their projects can never
                // appear in the submitted values.
                if (record.getBoolean("Execute")) {
                    html.print("<span style='float: right;' class='switch'>");
                    // The checkbox value is the row's Project_, so a submission carries the
                    // project codes of ticked rows only, because browsers leave unchecked boxes
                    // out. The id takes the record number so that the label's for attribute
                    // matches it; for example, row 3 becomes checked3.
                    html.print("    <input name='project' value='%s' id='checked%s'",
                            record.getString("Project_"), record.dataSet().recNo());
                    if (record.getBoolean("Checked")) {
                        html.print("checked='checked'");
                    }
                    html.print("    autocomplete='off' type='checkbox'>");
                    html.print("    <label for='checked%s'><span></span></label>", record.dataSet().recNo());
                    html.print("</span>");
                } else {
                    html.print(Lang.as("权限不足"));
                }
            });
            // Only phone clients get this layout: a no-data placeholder for an empty result, or
            // one line with the fields ordered it, current setting, subject.
            if (this.getClient().isPhone()) {
                if (dataOut.eof())
                    // 没有数据时的提示样式
                    new UINoData(jspPage.getContent());
                else {
                    grid.addLine().addItem(it, col2, col1);
                }
            }

            // The save button submits form1, whose action is TFrmAutoMail.save.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','0')", form.getId()));
            jspPage.add("grid", grid);
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("消息订阅"));

            // Shows the message left by the last save once, then blanks it so that a later visit
            // does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

            return jspPage;
        }
    }

    public IPage save() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmAutoMail")) {
            // This is null when no box was ticked, because no "project" parameter is sent at all.
            String[] items = getRequest().getParameterValues("project");

            ApiMailService service = CspServer.target(ApiMailService.class);
            DataSet dataIn = null;
            // One record per ticked project code; with nothing ticked, an empty DataSet is sent
            // rather than null, so the service still receives the no-selection case.
            if (items != null && items.length > 0) {
                dataIn = new DataSet();
                for (String item : items) {
                    dataIn.append();
                    dataIn.setValue("Project_", item);
                    dataIn.post();
                }
            } else
                dataIn = new DataSet();
            // The result message is kept in the buffer, not returned directly, because the
            // response is a redirect and execute displays it afterwards.
            DataSet svr = service.changeService(this, dataIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("保存成功"));
            }

            // Redirecting to the form's default entry re-runs execute, which reloads the saved
            // state and shows the stored message.
            return new RedirectPage(this, "TFrmAutoMail");
        }
    }

    /**
     * Function IDs are handed to the base class's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
