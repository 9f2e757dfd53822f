/*
 * Builds a weekly work-efficiency ranking page. A filter form with department tabs and a query
 * date feeds a ranking service, and each returned row gets a completion-rate column. The rows are
 * then shown as stacked cards on a phone or as a configurable grid otherwise. Filter values are
 * kept per user in a memory buffer keyed by user code and class name. The "online" column titles
 * come from the default task-status map, looked up by the ordinal of the 已上线 status.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.services.SvrIssueDevelopEfficiencyRank;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.pdm.PdmServices;

/**
 * 工作绩效统计页面
 */
@Permission("users")
@Webform(module = "Task", name = "工作效率排行榜", group = MenuGroupEnum.管理报表)
@Component
@Scope("prototype")
public class FrmAchievementsRank extends CustomForm {
    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolBar = page.getToolBar(this);
        // Each help line is passed through Lang.as, so the toolbar shows the text in the user's
        // language.
        UISheetHelp sheetHelp = toolBar.getSheetHelp();
        sheetHelp.addLine(Lang.as("统计工作人员在查询日期的一周内任务数量"));
        sheetHelp.addLine(Lang.as("统计数量按照任务的预计完成时间进行统计"));
        sheetHelp.addLine(Lang.as("默认按照任务完成数排序"));

        // Loads departments at level "8" that are not disabled; they become the tabs of the filter
        // form.
        DataSet deptSet = PdmServices.TAppDept.Download.callLocal(this, DataRow.of("DeptLevel_", "8", "Disable_", false)).dataOut();
        // The buffer is closed when the try block ends, so every form read and value lookup that
        // needs it stays inside this block.
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), this.getClass().getSimpleName())) {
            DataRow dataRow = new DataRow();
            // Defaults the query date to today; readAll can replace it with a submitted or
            // buffered value.
            dataRow.setValue("date_", new FastDate());

            VuiForm form = new VuiForm(page.getContent());
            form.strict(false);
            form.buffer(buffer);
            form.dataRow(dataRow);
            form.templateId("FrmAchievementsRank.execute_form");
            SsrFormStyleDefault formStyleDefault = form.defaultStyle();

            // A LinkedHashMap keeps insertion order, so the "全部" tab with an empty code always
            // comes first, followed by departments in the order the service returned them.
            Map<String, String> deptMap = new LinkedHashMap<>();
            deptMap.put("", Lang.as("全部"));
            // When no department comes back, the tab map holds only the "全部" entry.
            if (!deptSet.eof()) {
                while (deptSet.fetch())
                    deptMap.put(deptSet.getString("Code_"), deptSet.getString("Name_"));
            }
            form.addBlock(new SsrFormStyleExtends().getTabs("dept_code_")).toMap(deptMap);
            form.addBlock(formStyleDefault.getDate(Lang.as("查询日期"), "date_"));
            // The saved layout is loaded before readAll, so request values are applied to the
            // configured blocks.
            form.loadConfig(this);
            form.readAll(getRequest(), "submit");
            // The department code is taken through the buffer and is forced to an empty string
            // when blank, and an empty code is the "全部" tab.
            form.dataRow().setValue("dept_code_", Utils.isEmpty(page.getValue(buffer, "dept_code_")) ? "" : page.getValue(buffer, "dept_code_"));
            // The ranking service receives the form's row as a one-row DataSet, so the date and
            // dept_code_ set above are its inputs.
            DataSet dataOut = SpringBean.get(SvrIssueDevelopEfficiencyRank.class).execute(this, dataRow.toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            // Computes finish_rate_ for each row as finish_sum_ / week_sum_ * 100, rounded by
            // Utils.roundTo with scale -2 and suffixed with "%". For example, 3 finished out of 4
            // gives 75.
            while (dataOut.fetch()) {
                double finishRate = 0;
                // A zero week_sum_ leaves the rate at 0 instead of dividing by zero, which with
                // doubles would give NaN or Infinity.
                if (dataOut.getDouble("week_sum_") != 0) {
                    finishRate = dataOut.getDouble("finish_sum_") / dataOut.getDouble("week_sum_") * 100;
                }
                dataOut.setValue("finish_rate_", Utils.roundTo(finishRate, -2) + "%");
            }
            // Rewinds the cursor after the fetch loop, so the chunk or grid starts reading from
            // the first record.
            dataOut.first();

            // 取得任务状态编号与名称的对照表
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class)
                    .getDefaultIssueApplyStatusMap(this);

            if (this.isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut).strict(false);
                SsrBlockStyleDefault chunkStyleDefault = chunk.defaultStyle();

                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                block1.slot0(chunkStyleDefault.getIt());
                block1.slot1(chunkStyleDefault.getString(Lang.as("姓名"), "name_").hideTitle(true));

                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyleDefault.getRowString(Lang.as("部门"), "dept_name_"));

                VuiBlock3201 block3 = new VuiBlock3201(chunk);
                block3.slot0(chunkStyleDefault.getString(Lang.as("任务总数"), "week_sum_"));
                // The title is built from the status name whose key is the ordinal of 已上线. If the
                // map lacks that key, get returns null and the title reads "null数".
                block3.slot1(chunkStyleDefault.getString(String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()))), "finish_sum_"));
                block3.slot2(chunkStyleDefault.getString(String.format(Lang.as("%s率"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()))), "finish_rate_"));

                VuiBlock3201 block4 = new VuiBlock3201(chunk);
                block4.slot0(chunkStyleDefault.getString(Lang.as("未上线数"), "unfinished_sum_"));
                block4.slot1(chunkStyleDefault.getString(Lang.as("逾期任务"), "time_out_sum_"));
                // An empty slot fills the third position of this three-slot block.
                block4.slot2(chunkStyleDefault.getString("", ""));
            } else {
                VuiGrid grid = new VuiGrid(page.getContent());
                grid.dataSet(dataOut);
                grid.templateId("FrmAchievementsRank.execute_grid");

                SsrGridStyleDefault gridStyleDefault = grid.defaultStyle();
                grid.addBlock(gridStyleDefault.getIt());
                grid.addBlock(gridStyleDefault.getString(Lang.as("部门"), "dept_name_", 4));
                grid.addBlock(gridStyleDefault.getString(Lang.as("姓名"), "name_", 4));
                // The "_target" option set to "_blank" is applied to the count columns of task
                // total, online count and not-online count.
                grid.addBlock(gridStyleDefault.getString(Lang.as("任务总数"), "week_sum_", 4)).option("_target", "_blank");
                grid.addBlock(gridStyleDefault.getString(String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()))), "finish_sum_", 4)).option("_target", "_blank");
                grid.addBlock(gridStyleDefault.getString(String.format(Lang.as("%s率"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()))), "finish_rate_", 4));
                grid.addBlock(gridStyleDefault.getString(Lang.as("未上线数"), "unfinished_sum_", 4)).option("_target", "_blank");
                grid.addBlock(gridStyleDefault.getString(Lang.as("逾期任务"), "time_out_sum_", 4));

                // The grid loads its saved column setup for this template id. The toolbar link
                // below opens the configuration dialog for the same id.
                grid.loadConfig(this);
                UISheetUrl sheetUrl = new UISheetUrl(toolBar);
                sheetUrl.addUrl(UrlRecord.create(String.format("javascript:showSsrConfigDialog('%s');", grid.templateId()), Lang.as("表格配置")));
            }
        }
        return page;
    }

    /**
     * Delegates function dispatch to the base form's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
