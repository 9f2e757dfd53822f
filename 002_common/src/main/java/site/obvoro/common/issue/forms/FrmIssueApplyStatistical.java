/*
 * Builds a work-order statistics report and its drill-down lists. execute gets the summary rows
 * from SvrIssueApply.searchApplyStatistical and shows them in a grid. Six of its count columns
 * link to detail, each with a status code from 0 to 5. detail turns that code into a title. It
 * then searches work orders by create_date_ from now.inc(Month, -3) to now, filtering on status
 * unless the code is 0, and shows them in a grid. Both methods open the same per-user MemoryBuffer
 * named after the form, and each shows and then clears any message stored under "msg".
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIGridView;
import cn.cerc.ui.phone.UIPhoneView;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIUrl;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.issue.services.SvrIssueApply;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

/**
 * Web form registered in the Task module under management reports. Access needs the
 * issue.report.manage permission, and prototype scope gives each lookup of the bean a new
 * instance.
 */
@Webform(module = "Task", group = MenuGroupEnum.管理报表, name = "工单统计报表")
@Description("工单统计报表，可查看工单统计信息及各项数据明细")
@Component
@Permission("issue.report.manage")
@Scope(ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class FrmIssueApplyStatistical extends CustomForm {
    @Autowired
    private SvrIssueApply svrIssueApply;

    @Override
    public IPage execute() throws ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("统计工单数据"));
        // The buffer key is the user code plus the form name, so detail opens the same buffer.
        // Try-with-resources closes it on every exit path, including the early return after a
        // failed search.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmIssueApplyStatistical")) {
            // An empty DataRow is passed, so the summary query gets no filter values from this
            // form.
            DataSet dataSet = svrIssueApply.searchApplyStatistical(this, new DataRow());
            // On failure the service message is shown on a page that has only its toolbar, and no
            // grid is built.
            if (dataSet.isFail(msg -> {
                jspPage.setMessage(msg);
            })) {
                return jspPage;
            }

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
            new ItField(grid);

            // Each of the six work-order count columns links back to detail with a status code.
            // total carries 0, which detail treats as "no status filter", and status1 to status5
            // carry 1 to 5. For example, clicking the 待复核 count opens detail with status 3.
            AbstractField col1 = new DoubleField(grid, Lang.as("工单总数量"), "total", 3).createUrl((record, url) -> {
                url.setSite("FrmIssueApplyStatistical.detail").putParam("status", "0");
            });
            AbstractField col2 = new DoubleField(grid, Lang.as("待审核数量"), "status1", 3).createUrl((record, url) -> {
                url.setSite("FrmIssueApplyStatistical.detail").putParam("status", "1");
            });
            AbstractField col3 = new DoubleField(grid, Lang.as("已审核数量"), "status2", 3).createUrl((record, url) -> {
                url.setSite("FrmIssueApplyStatistical.detail").putParam("status", "2");
            });
            AbstractField col4 = new DoubleField(grid, Lang.as("待复核数量"), "status3", 3).createUrl((record, url) -> {
                url.setSite("FrmIssueApplyStatistical.detail").putParam("status", "3");
            });
            AbstractField col5 = new DoubleField(grid, Lang.as("已复核数量"), "status4", 3).createUrl((record, url) -> {
                url.setSite("FrmIssueApplyStatistical.detail").putParam("status", "4");
            });
            AbstractField col6 = new DoubleField(grid, Lang.as("已结案数量"), "status5", 3).createUrl((record, url) -> {
                url.setSite("FrmIssueApplyStatistical.detail").putParam("status", "5");
            });

            // The four task columns are display only and have no drill-down link.
            AbstractField col7 = new DoubleField(grid, Lang.as("任务总数量"), "isstotal", 3);
            AbstractField col8 = new DoubleField(grid, Lang.as("已完成数量"), "finish", 3);
            AbstractField col9 = new DoubleField(grid, Lang.as("未完成数量"), "unfinish", 3);
            AbstractField col10 = new DoubleField(grid, Lang.as("未完成任务平均等待天数"), "delaydays", 3);

            // On phones the ten columns are arranged as five table lines of two columns each,
            // paired in the order they were declared. Other clients skip this step.
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(col1, col2).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5, col6).setTable(true);
                grid.addLine().addItem(col7, col8).setTable(true);
                grid.addLine().addItem(col9, col10).setTable(true);
            }
            // A message left under "msg" is shown once and then cleared, so reloading the page
            // does not show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage detail() throws ServiceExecuteException, DataValidateException, PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmIssuePhone.css");  // 添加样式
        UIHeader header = page.getHeader();

        UIToolbar toolbar = page.getToolBar();

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmIssueApplyStatistical")) {

            // status is read through page.getValue with the shared buffer. The links built in
            // execute and in this method's toolbar only ever supply the codes 0 to 5.
            String status = page.getValue(buff, "status");

            // Any other value, including an empty string, reaches default and throws
            // IllegalArgumentException. A null status makes the switch itself throw
            // NullPointerException.
            String title = switch (status) {
                case "0" -> Lang.as("总工单数");
                case "1" -> Lang.as("待审核工单");
                case "2" -> Lang.as("已审核工单");
                case "3" -> Lang.as("待复核工单");
                case "4" -> Lang.as("已复核工单");
                case "5" -> Lang.as("已结案工单");
                default -> throw new IllegalArgumentException("Unexpected value: " + status);
            };
            header.setPageTitle(title);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(title);

            // These toolbar links let the user move between the six status lists without going
            // back to the summary.
            UISheetUrl section = new UISheetUrl(toolbar);
            section.addUrl().setSite("FrmIssueApplyStatistical.detail").putParam("status", "0").setName(Lang.as("总工单数"));
            section.addUrl().setSite("FrmIssueApplyStatistical.detail").putParam("status", "1").setName(Lang.as("待审核工单"));
            section.addUrl().setSite("FrmIssueApplyStatistical.detail").putParam("status", "2").setName(Lang.as("已审核工单"));
            section.addUrl().setSite("FrmIssueApplyStatistical.detail").putParam("status", "3").setName(Lang.as("待复核工单"));
            section.addUrl().setSite("FrmIssueApplyStatistical.detail").putParam("status", "4").setName(Lang.as("已复核工单"));
            section.addUrl().setSite("FrmIssueApplyStatistical.detail").putParam("status", "5").setName(Lang.as("已结案工单"));

            FastDate now = new FastDate();
            // The search filters create_date_ from now.inc(Month, -3) to now. With status 0,
            // status_ is left out and every status is listed. Any other code is set as status_;
            // for example, "2" lists only that status.
            DataRow headIn = DataRow.of("date_field_", "create_date_", "date_from_", now.inc(Datetime.DateType.Month, -3), "date_to_", now);
            if (!"0".equals(status)) {
                headIn.setValue("status_", status);
            }

            DataSet dataSet = svrIssueApply.search(this, headIn);
            UIDataStyle dataStyle = new UIDataStyle().setDataSet(dataSet);
            dataStyle.addFieldIt();
            // The work-order number is shown as a link that opens FrmIssueApply.modify for that
            // applyNo in a new window.
            dataStyle.addField("apply_no_").setName(Lang.as("工单号")).setWidth(4).setAlignCenter().onGetText(data -> {
                UrlRecord url = UrlRecord.builder("FrmIssueApply.modify")
                        .put("applyNo", data.source().getString("apply_no_"))
                        .build()
                        .setTarget("_blank");
                return UIUrl.html(url, data.source().getString("apply_no_"));
            });
            dataStyle.addField("apply_date_").setName(Lang.as("申请日期")).setWidth(4).setAlignCenter();
            dataStyle.addField("project_").setName(Lang.as("项目")).setWidth(3).setAlignCenter();
            dataStyle.addField("title_").setName(Lang.as("标题")).setWidth(27);
            // The status-name map is fetched once per request and then looked up for each row. A
            // code missing from the map gives null from Map.get.
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
            dataStyle.addField("status_").setName(Lang.as("工单状态")).setWidth(4).setAlignCenter()
                    .onGetText(data -> issueApplyStatusMap.get(data.source().getString("status_")));
            // Progress is shown only for status codes above 3 that are not 6. A row with status 4
            // or 5 shows percent, while status 3 or 6 shows an empty cell.
            dataStyle.addField("percent").setName(Lang.as("进度")).setWidth(4).setAlignCenter()
                    .onGetText(data -> (data.source().getInt("status_") > 3 && data.source().getInt("status_") != 6) ? data.source().getString("percent") : "");
            // 需求子项数量
            dataStyle.addField("RequirementsNum_").setName(Lang.as("需求子项数量")).setWidth(4).setAlignCenter();
            // 方案子项数量
            dataStyle.addField("SchemeNum_").setName(Lang.as("方案子项数量")).setWidth(4).setAlignCenter();
            dataStyle.addField("remark_").setName(Lang.as("备注")).setWidth(8).setAlignCenter();

            UIForm uiForm = new UIForm(page.getContent());
            // The grid view is always added. On phones a stacked view using the same dataStyle is
            // added after it, so both read one column setup.
            new UIGridView(uiForm).setDataStyle(dataStyle);

            if (this.getClient().isPhone()) {
                UIPhoneView phoneView = new UIPhoneView(page.getContent()).setDataStyle(dataStyle);
                phoneView.addLine().addIt();
                phoneView.addLine().addCell("apply_no_", "apply_date_");
                phoneView.addLine().addCell("project_", "title_");
                phoneView.addLine().addCell("status_", "percent");
                phoneView.addLine().addCell("RequirementsNum_", "SchemeNum_");
                phoneView.addLine().addCell("remark_");
            }
            // Same one-time message handling as in execute: shown, then cleared.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
