/*
 * Lets an admin list staff, filtered by responsible department, and edit each person's available
 * working hours in one batch. execute builds a search form whose values fill a DataRow for
 * SvrIssueDeveloperInfoSearch. It shows the results as a grid on desktop or as stacked blocks on
 * phones. Each row carries a hidden user_code_ input and an editable develop_time_ input inside a
 * form that posts to batchSave. batchSave pairs the two posted arrays by index and saves them
 * through SvrIssueDeveloperInfoBatchSave. It then stores the outcome under "msg" in the per-user
 * buffer and redirects to execute, which shows it.
 */
package site.obvoro.common.issue.forms;

import static cn.cerc.db.core.Lang.as;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIInput;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.issue.services.SvrIssueDeveloperInfoBatchSave;
import site.obvoro.common.issue.services.SvrIssueDeveloperInfoSearch;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

/**
 * Registered under daily operations in the Task module. Only the admin permission reaches it, and
 * prototype scope gives each bean lookup a new instance.
 */
@Webform(group = MenuGroupEnum.日常操作, name = "工作人员登记", module="Task")
@Scope(ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
@Description("工作人员登记")
@Permission("admin")
@Component
public class FrmIssueDeveloperInfo extends CustomForm {
    @Autowired
    private SvrIssueDeveloperInfoSearch svrIssueDeveloperInfoSearch;
    @Autowired
    private SvrIssueDeveloperInfoBatchSave svrIssueDeveloperInfoBatchSave;

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolBar = page.getToolBar(this);
        UISheetUrl sheetUrl = new UISheetUrl(toolBar);
        // Both toolbar links open related forms in a new window, addressed by their class simple
        // names.
        sheetUrl.addUrl()
                .setName(as("工作人员设置"))
                .setSite(FrmApplyCheckSet.class.getSimpleName())
                .setTarget("_blank");
        sheetUrl.addUrl()
                .setName(as("任务耗时统计"))
                .setSite(FrmIssueDeveloperTimeReport.class.getSimpleName())
                .setTarget("_blank");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), FrmIssueDeveloperInfo.class.getSimpleName())) {
            // The message is read first so that a result stored by batchSave appears after its
            // redirect. It is then cleared so it shows only once.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }

            DataRow dataRow = new DataRow();

            VuiForm search = new VuiForm(page.getContent());
            search.dataRow(dataRow).action(this.getClass().getSimpleName()).buffer(buff).strict(false);
            search.templateId(this.getClass().getSimpleName() + "execute_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(search.defaultStyle()
                    .getCodeName(as("责任部门"), "duty_dept_", new String[]{DialogConfig.showDepartmentDialog()})
            ));
            search.loadConfig(this);
            // The form reads the request into dataRow, keyed on "submit". The search below uses
            // dataRow as its input, so it has to come after this call.
            search.readAll(this.getRequest(), "submit");
            DataSet dataOut = svrIssueDeveloperInfoSearch.execute(this, dataRow.toDataSet());
            // On a failed search only the message is shown; no grid and no save button are added.
            if (dataOut.isFail(page::setMessage)) {
                return page;
            }

            UIForm gridForm = new UIForm(page.getContent());
            gridForm.setId("gridForm");
            // Submitting this form posts every row's inputs to batchSave.
            gridForm.setAction("FrmIssueDeveloperInfo" + ".batchSave");

            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(gridForm);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                var chunkStyle = chunk.defaultStyle();
                var chunkCommonStyle = new SsrChunkStyleCommon();
                var block = new VuiBlock2101(chunk);
                block.slot0(chunkStyle.getIt());
                block.slot1(chunkStyle.getString(as("人员姓名"), "name_").hideTitle(true));
                block = new VuiBlock2101(chunk);
                block.slot0(chunkStyle.getRowString(as("责任部门"), "dept_name_"));
                block.slot1(chunkStyle.getRowString(as("人员手机"), "mobile_"));
                var timeBlock = new VuiBlock1101(chunk);
                // This cell builds its own inputs: a hidden user_code_ followed by the visible
                // develop_time_, both taken from dataOut's current record. The phone layout
                // therefore posts the same name pairs as the desktop grid.
                timeBlock.slot0(chunkCommonStyle.getCustomRowString(as("可用工作时间(h)"), "develop_time_", () -> {
                    UIDiv div = new UIDiv(null);
                    new UIInput(div).setName("user_code_").setValue(dataOut.getString("user_code_")).setHidden(true);
                    new UIInput(div).setName("develop_time_").setValue(dataOut.getString("develop_time_"));
                    return div.toString();
                }));
            } else {
                VuiGrid grid = new VuiGrid(gridForm);
                grid.templateId("FrmIssueDeveloperInfo" + ".execute_grid");
                grid.dataSet(dataOut);
                var defaultStyle = grid.defaultStyle();
                grid.addBlock(defaultStyle.getIt());
                grid.addBlock(defaultStyle.getString(as("责任部门"), "dept_name_", 5));
                grid.addBlock(defaultStyle.getString(as("人员姓名"), "name_", 5));
                grid.addBlock(defaultStyle.getString(as("人员手机"), "mobile_", 9));
                // The template replaces the plain cell with a hidden user_code_ input and a text
                // input named after the field. Each row thus posts one user_code_ and one
                // develop_time_, in the same row order.
                grid.addBlock(defaultStyle.getString(as("可用工作时间(h)"), "develop_time_", 5))
                        .text("<td align='${_align}' role='${_field}'>\n<input type='hidden' name='user_code_' value='${dataset.user_code_}' />\n<input type='text' name='${_field}' value='${dataset.develop_time_}' style='border: 1px solid #dcdcdc;' />\n</td>");
                grid.loadConfig(this);
            }

            // The save button submits gridForm by its id through the submitForm script.
            page.getFooter().addButton(as("保存"), String.format("javascript:submitForm('%s')", gridForm.getId()));
        }

        return page;
    }

    public IPage batchSave() {
        // Inputs with the same name arrive as one array in submission order. This is what lets
        // index i of both arrays describe the same person.
        Map<String, String[]> parameterMap = getRequest().getParameterMap();
        DataSet dataIn = new DataSet();
        String[] userCodeArr = parameterMap.get("user_code_");
        String[] developTimeArr = parameterMap.get("develop_time_");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), FrmIssueDeveloperInfo.class.getSimpleName())) {
            // When either array is reported empty, nothing is saved; the message is stored and the
            // user is sent back to execute.
            if (Utils.isEmpty(userCodeArr) || Utils.isEmpty(developTimeArr)) {
                buff.setValue("msg", as("未提交数据，不能进行保存"));
                return new RedirectPage(this, FrmIssueDeveloperInfo.class.getSimpleName());
            }
            // Rows are paired by position. Posting user_code_=[A,B] with develop_time_=[8,6] gives
            // dataIn rows (A, 8) and (B, 6). The loop length follows userCodeArr.
            for (int i = 0; i < userCodeArr.length; i++) {
                dataIn.append()
                        .setValue("user_code_", userCodeArr[i])
                        .setValue("develop_time_", developTimeArr[i]);
            }
            var svr = svrIssueDeveloperInfoBatchSave.execute(this, dataIn);
            // A failed save stores the service message; otherwise a success message is stored.
            // Either way the redirect below lets execute show it, and a browser refresh then
            // reloads execute rather than posting the save again.
            if (!svr.isFail(msg -> buff.setValue("msg", msg))) {
                buff.setValue("msg", as("保存成功"));
            }
        }
        return new RedirectPage(this, FrmIssueDeveloperInfo.class.getSimpleName());
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
