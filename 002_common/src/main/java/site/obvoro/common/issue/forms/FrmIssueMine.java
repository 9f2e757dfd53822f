/*
 * Serves the current user's list of followed tasks. execute builds a search form from the request
 * and a per-user memory buffer, then getIssuePage asks SvrIssueMine for matching rows and renders
 * them as a grid on desktop or as stacked blocks on phones. modify loads one task's three remark
 * fields, saves them on submission and shows the result message once. modifyType is a JSON
 * endpoint that changes a task's type, and exportExcel queues an Excel export. The buffer keyed by
 * user code and "FrmIssueMine" is the state shared by execute and modify.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIGridView;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.excel.ExportExcelQueue;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.issue.services.SvrIssueMine;
import site.obvoro.common.issue.utils.IssueCustomField;
import site.obvoro.common.issue.utils.IssueMarkFieldBuilder;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.Vine012Upload;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;

/**
 * Registered as a menu form for users holding the "users" permission; prototype scope makes Spring
 * create a new instance each time the bean is requested.
 */
@Description("我的关注列表")
@Webform(module = "Task", name = "我的关注列表", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmIssueMine extends CustomForm {
    /**
     * Every data call in this form (search, download, modify) goes through this service.
     */
    @Autowired
    private SvrIssueMine svrIssueMine;

    @Override
    public IPage execute() {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmIssuePhone.css");
        page.addScriptFile("js/FrmIssueMine.js");
        // The buffer key is the same one used in modify, so a "msg" stored there can be read here;
        // try-with-resources closes the buffer when rendering ends.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueMine")) {
            VuiForm search = new VuiForm(page.getContent());
            DataRow dataRow = new DataRow();
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(getClass().getSimpleName() + "execute_search");
            // Search values are bound to the buffer and to an empty DataRow, which readAll fills
            // and which is then passed as the query head.
            search.buffer(buff).dataRow(dataRow).strict(false);
            search.addBlock(style.getSearchTextButton().field("searchText_"));
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
            // The empty key is the "choose a status" prompt, and "-1" (not online) is added before
            // the statuses supplied by DefaultIssueApplyStatus, in that order.
            search.addBlock(style.getString(Lang.as("状态"), "status_")
                    .toMap("", Lang.as("请选择状态"))
                    .toMap("-1", Lang.as("未上线"))
                    .toMap(issueApplyStatusMap));
            search.addBlock(style.getCodeName(Lang.as("责任人"), "duty_user_", new String[]{DialogConfig.showsalesmanDialog()}));
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            getIssuePage(page, search.dataRow());
            // The message is cleared right after it is shown, so it appears on only one render.
            String msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Queries with the search values and adds either a grid or a phone chunk to the page; every
     * cell callback runs later, per row, while the page renders.
     */
    private void getIssuePage(UICustomPage page, DataRow headIn) {
        DataSet dataOut = svrIssueMine.searchByIssue(this, headIn);
        // On failure the service message goes to the page and no list is built.
        if (dataOut.isFail(page::setMessage)) {
            return;
        }
        //查询自定义项类
        IssueCustomField issueCustomField = new IssueCustomField(dataOut);
        //任务状态Map
        LinkedHashMap<String, String> applyStatus = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
        // The data style is bound to dataOut, whose cursor the grid moves row by row; several
        // callbacks below read dataOut or issueCustomField instead of their data argument for that
        // reason.
        UIDataStyle dataStyle = new UIDataStyle().setDataSet(dataOut);
        //任务标记构建
        IssueMarkFieldBuilder markFieldBuilder = new IssueMarkFieldBuilder(IssueApplyFlowEntity.IssueApplyTypeEnum.任务, "apply_no_");
        //标记
        dataStyle.addField("mark_").setName(Lang.as("标记")).setWidth(4).setAlignCenter().onGetText((data) -> {
            // The status map is passed in so the mark can be built from the row's status.
            return markFieldBuilder.issueBuild(data.source(), applyStatus);
        });
        //序
        dataStyle.addField("incr_").setName(Lang.as("序")).setWidth(2).setAlignCenter().onGetText((data) -> {
            // Reads the shared dataOut cursor position, not the data argument, so the number
            // follows the row being rendered.
            return String.valueOf(dataOut.recNo());
        });
        //上级任务号
        dataStyle.addField("parent_").setName(Lang.as("上级任务号")).setWidth(4).setAlignCenter().onGetText((data) -> {
            // Links the parent task number to FrmIssueApply.modify in a new tab.
            UrlRecord url = UrlRecord.builder("FrmIssueApply.modify").put("applyNo", data.source().getString("parent_")).build().setTarget("_blank");
            return UIUrl.html(url, data.source().getString("parent_"));
        });
        //任务号
        dataStyle.addField("apply_no_").setName(Lang.as("任务号")).setWidth(4).setAlignCenter().onGetText((data) -> {
            // The detached div stays empty when the row has no task number. Otherwise, for
            // classify "Bug" and number "A1", it holds a "[Bug] " span followed by a link labelled
            // "A1" to FrmIssueApply.modify.
            UIDiv uiDiv = new UIDiv(null);
            if (Utils.isEmpty(data.source().getString("apply_no_"))) {
                return uiDiv.toString();
            }
            UISpan span = new UISpan(uiDiv);
            if (!Utils.isEmpty(data.source().getString("apply_classify_"))) {
                span.setText("[" + data.source().getString("apply_classify_") + "] ");
            }
            UIUrl url = new UIUrl(uiDiv);
            url.setText(data.source().getString("apply_no_"))
                    .setSite("FrmIssueApply.modify")
                    .putParam("applyNo", data.source().getString("apply_no_"));
            return uiDiv.toString();
        });
        //标题
        dataStyle.addField("title_").setName(Lang.as("标题")).setWidth(20);
        //责任人
        dataStyle.addField("duty_user_name").setName(Lang.as("责任人")).setWidth(3);
        //状态
        dataStyle.addField("status_").setWidth(3).setName(Lang.as("状态")).setAlignCenter().onGetText((data -> {
            // Shows the status name mapped from the stored status code.
            return applyStatus.get(data.source().getString("status_"));
        }));
        //优先级
        dataStyle.addField("level_").setName(Lang.as("优先级")).setWidth(3).setAlignCenter();
        //项目
        dataStyle.addField("project_").setName(Lang.as("项目")).setWidth(4).setAlignCenter();
        //预计完成
        dataStyle.addField("schedule_time_").setName(Lang.as("预计完成")).setWidth(4).setAlignCenter().onGetText((data) -> {
            // Only field names are passed, so the row used is the current record of the dataOut
            // that issueCustomField was built from.
            return issueCustomField.buildScheduleTime("schedule_time_", "status_");
        });
        //预计工时
        dataStyle.addField("duration_").setName(Lang.as("预计工时")).setWidth(3).setAlignCenter();
        //当前耗时
        dataStyle.addField("cost_time_").setName(Lang.as("当前耗时")).setWidth(3).setAlignCenter().onGetText((data -> {
            // Same pattern as the schedule cell: cost time is built from the current record
            // together with its duration.
            return issueCustomField.buildCostTime("cost_time_", "duration_");
        }));
        //操作
        dataStyle.addField("opera").setAlignCenter().onGetText((data) -> {
            // Opens this form's modify page in a new tab with apply_no_, the key modify reads.
            UrlRecord url = UrlRecord.builder("FrmIssueMine.modify").put("apply_no_", data.source().getString("apply_no_")).build().setTarget("_blank");
            return UIUrl.html(url, Lang.as("备注"));
        });
        UIForm uiForm = new UIForm(page.getContent());
        // On desktop the operation column and title get their header text and the grid is used;
        // phones get the chunk layout instead.
        if (!getClient().isPhone()) {
            dataStyle.getFieldStyle("opera").setName(Lang.as("操作")).setWidth(3);
            dataStyle.getFieldStyle("title_").setName(Lang.as("标题"));
            //列表
            new UIGridView(uiForm).setColumnItHidden(true)
                    .setDataStyle(dataStyle);
        } else {
            // The phone layout repeats the grid's fields as blocks over dataOut; its custom cells
            // read dataOut.current() because they take no row argument.
            VuiChunk chunk = new VuiChunk(page.getContent());
            chunk.dataSet(dataOut);
            chunk.strict(false);
            SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
            SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
            VuiBlock310101 block1 = new VuiBlock310101(chunk);
            block1.slot0(chunkStyle.getIt());
            block1.slot1(chunkStyle.getRowString(Lang.as("项目"), "project_"));
            // The remark link is built when each row renders, from that row's apply_no_.
            block1.slot2((chunkStyle.getOpera(() -> {
                UrlRecord url = new UrlRecord();
                url.setSite("FrmIssueMine.modify");
                url.putParam("apply_no_", dataOut.getString("apply_no_"));
                return url.getUrl();
            }).text(Lang.as("备注"))));
            VuiBlock2101 block2 = new VuiBlock2101(chunk);
            block2.slot0(chunkCommonStyle.getCustomRowString(Lang.as("标记"), "mark_", () -> {
                return markFieldBuilder.issueBuild(dataOut.current(), applyStatus);
            }));
            block2.slot1(chunkCommonStyle.getCustomRowString(Lang.as("状态"), "status_", () -> applyStatus.get(dataOut.current().getString("status_"))));
            // Same task-number markup as the grid column, but read from the current record.
            new VuiBlock1101(chunk).slot0(chunkCommonStyle.getCustomRowString(Lang.as("任务号"), "apply_no_", () -> {
                UIDiv uiDiv = new UIDiv(null);
                if (Utils.isEmpty(dataOut.current().getString("apply_no_"))) {
                    return uiDiv.toString();
                }
                UISpan span = new UISpan(uiDiv);
                if (!Utils.isEmpty(dataOut.current().getString("apply_classify_"))) {
                    span.setText("[" + dataOut.current().getString("apply_classify_") + "] ");
                }
                UIUrl url = new UIUrl(uiDiv);
                url.setText(dataOut.current().getString("apply_no_"))
                        .setSite("FrmIssueApply.modify")
                        .putParam("applyNo", dataOut.current().getString("apply_no_"));
                return uiDiv.toString();
            }));
            new VuiBlock1101(chunk).slot0(chunkStyle.getRowString(Lang.as("标题"), "title_"));
            VuiBlock2101 block3 = new VuiBlock2101(chunk);
            block3.slot0(chunkCommonStyle.getCustomRowString(Lang.as("预计完成"), "schedule_time_", () -> {
                return issueCustomField.buildScheduleTime("schedule_time_", "status_");
            }));
            block3.slot1(chunkStyle.getRowString(Lang.as("优先级"), "level_"));
            VuiBlock2101 block4 = new VuiBlock2101(chunk);
            block4.slot0(chunkStyle.getRowString(Lang.as("预计工时"), "duration_"));
            block4.slot1(chunkCommonStyle.getCustomRowString(Lang.as("当前耗时"), "cost_time_", () -> {
                return issueCustomField.buildCostTime("cost_time_", "duration_");
            }));
        }
    }

    /**
     * Uses the same buffer as execute so the save result can be shown through the shared "msg"
     * key.
     */
    @Description("修改页面")
    public IPage modify() throws DataValidateException, DataQueryException {
        Vine012Upload page = new Vine012Upload(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("修改关注信息"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueMine")) {
            // The task number is looked up under apply_no_, the parameter name used by the list's
            // remark links.
            String applyNo = page.getValue(buff, "apply_no_");
            UIFormVertical form = page.createForm();
            form.setAction("FrmIssueMine.modify");
            // Loads the task's record; on failure the service message is returned and no form is
            // built.
            DataSet downloadSet = svrIssueMine.download(this, DataRow.of("apply_no_", applyNo));
            if (downloadSet.isFail()) {
                return page.setMessage(downloadSet.message());
            }
            // The record is set before the fields are added so each field shows its stored value.
            form.setRecord(downloadSet.current());
            // The task number is read-only but stays in the form record, so the save below still
            // knows which task to update.
            new StringField(form, Lang.as("任务编号"), "apply_no_").setShowStar(true).setReadonly_2(true);
            new TextAreaField(form, Lang.as("备注1"), "remark1_").setRows(6);
            new TextAreaField(form, Lang.as("备注2"), "remark2_").setRows(6);
            new TextAreaField(form, Lang.as("备注3"), "remark3_").setRows(6);


            UIFooter footer = page.getFooter();
            // The button calls a page script with the form id and 'modify'; a non-empty result
            // from readAll below is treated as a submission.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
            String opera = form.readAll();
            if (!Utils.isEmpty(opera)) {
                // Saves the form's current record, including the edited remarks.
                boolean modify = svrIssueMine.modify(this,form.current());
                if (!modify) {
                    // A failed save returns at once, so no success message is stored.
                    return page.setMessage(Lang.as("修改失败"));
                }
                // The success message is stored, then read and cleared just below, so it shows on
                // this response only.
                buff.setValue("msg", Lang.as("修改成功"));
            }

            String msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    //修改类型
    public IPage modifyType() throws DataValidateException, DataQueryException {
        // Returns JSON with "result" and "message" instead of an HTML page.
        JsonPage page = new JsonPage(this);
        String applyNo = getRequest().getParameter("apply_no_");
        String type = getRequest().getParameter("type_");
        // Only the task number is required; an empty type_ is passed to the service as is.
        if (Utils.isEmpty(applyNo)) {
            page.setResultMessage(false, Lang.as("任务编号不允许为空"));
            return page;
        }
        // Reuses the same service modify as the remark page, with a row holding only apply_no_ and
        // type_.
        boolean modify = svrIssueMine.modify(this, DataRow.of("apply_no_", applyNo, "type_", type));
        if (modify) {
            page.put("result", true).put("message", Lang.as("修改成功"));
        } else {
            page.put("result", false).put("message", Lang.as("修改失败"));
        }
        return page;
    }

    //导出Excel
    public IPage exportExcel() throws WorkingException {
        // The export is queued rather than produced inline, tagged with the CSP origin.
        ExportExcelQueue export = new ExportExcelQueue(this);
        export.headIn("original", Original.CSP);
        var callLocal = getClass().getSimpleName();
        // The queue receives this class's simple name as the caller and the form route for the
        // export.
        return export.export(callLocal, "FrmIssueMine.exportExcel");
    }

    /**
     * Delegates to callDefault, which receives the function id unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
