/*
 * Builds a report page of failed background tasks that the current user can filter by date range
 * and business identifier. execute first sets up the header and help text. It then builds a search
 * form tied to a per-user memory buffer, fills it from saved config and the request, and hands the
 * resulting row to SvrTaskFailedList.search. The returned DataSet is shown as stacked blocks on
 * phones or as a configurable grid elsewhere. Both layouts read the fields project_, level_,
 * queue_, order_, remark_ and create_time_.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock1201;
import cn.cerc.ui.ssr.block.VuiBlock2201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.SvrTaskFailedList;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

/*
 * 功能名称: 后台任务 - 失败请求列表
 * 功能概述: 查询各类执行失败的任务
 */
@Webform(module = "it", name = "任务失败列表", group = MenuGroupEnum.管理报表)
@Permission("acc.data.report")
@Component
@Scope("prototype")
public class FrmTaskFailedList extends CustomForm {

    /**
     * Only the desktop grid branch reads this, to supply the template-config icon.
     */
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws Exception {
        // 页面样式设置
        var jspPage = new UICustomPage(this);
        {
            UIHeader header = jspPage.getHeader();
            // The title goes through Lang.as, as every visible caption on the page does.
            header.setPageTitle(Lang.as("任务失败列表"));
        }
        UIToolbar toolbar = jspPage.getToolBar(this);
        {
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine(Lang.as("查看执行失败任务"));
        }

        // 执行服务取得数据
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTaskFailedList")) {
            // 设置查询条件栏位
            var search = new VuiForm(jspPage.getContent());
            // The buffer is keyed by BufferType.getUserForm, the user code and this form's name,
            // so each user's search values are kept apart from other users and other forms.
            search.buffer(buff).action("FrmTaskFailedList").dataRow(new DataRow()).strict(false);
            var searchStyle = search.<SsrFormStyleDefault>defaultStyle();

            // Yields the id "FrmTaskFailedList_execute_search", derived from the runtime class
            // name.
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // 条件 - 日期范围
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    searchStyle.getDateRange(Lang.as("日期范围"), "appDateFrom", "appDateTo").placeholder("yyyy-MM-dd")
                            .pattern("\\d{4}-\\d{2}-\\d{2}")));
            // 条件 - 业务标识
            search.addBlock(searchStyle.getString(Lang.as("业务标识"), "order"));

            // Both dates are set before loadConfig and readAll, so submitted or saved values can
            // replace them. With neither, the range runs from today to today.
            search.dataRow().setValue("appDateFrom", new FastDate());
            search.dataRow().setValue("appDateTo", new FastDate());
            
            search.loadConfig(this);
            // readAll runs after loadConfig, so values from the current request are the last ones
            // written into the row passed to the service.
            search.readAll(getRequest(), "submit");

            // The search runs on every page load, not only after a submit, so the first visit
            // already lists today's failures.
            DataSet dataOut = SpringBean.get(SvrTaskFailedList.class).search(this, search.dataRow());
            // Phones get card-style chunks built from the same DataSet. All other clients get the
            // grid in the else branch.
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);

                var chunkStyle = chunk.<SsrBlockStyleDefault>defaultStyle();
                // 序号
                var block11 = new VuiBlock1101(chunk);
                // The first slot holds the row sequence number.
                block11.slot0(chunkStyle.getIt());

                // 任务分组
                var block2 = new VuiBlock2201(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("任务分组"), "project_"));
                block2.slot1(chunkStyle.getRowString(Lang.as("执行等级"), "level_"));

                // 业务标识
                var block5 = new VuiBlock2201(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("业务标识"), "order_"));
                block5.slot1(chunkStyle.getRowString(Lang.as("创建时间"), "create_time_"));

                // 任务名
                var block3 = new VuiBlock1201(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("任务名称"), "queue_"));

                // 失败原因
                var block4 = new VuiBlock1201(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("失败原因"), "remark_"));
            } else {
                VuiGrid grid = new VuiGrid(jspPage.getContent());
                // This id is built from the class name followed by "execute_grid".
                grid.templateId(this.getClass().getSimpleName() + "execute_grid");
                grid.dataSet(dataOut);
                var style = grid.<SsrGridStyleDefault>defaultStyle();

                grid.addBlock(style.getString(Lang.as("任务分组"), "project_", 5));
                grid.addBlock(style.getString(Lang.as("执行等级"), "level_", 2));
                grid.addBlock(style.getString(Lang.as("任务名称"), "queue_", 8));
                grid.addBlock(style.getString(Lang.as("业务标识"), "order_", 3));
                grid.addBlock(style.getString(Lang.as("失败原因"), "remark_", 7));
                grid.addBlock(style.getString(Lang.as("创建时间"), "create_time_", 3));

                // 设置模板配置图标
                grid.template().forEach(t -> t.toMap("templateConfigImg", imageConfig.Icon_TemplateConfig()));
                // Config is loaded only after every column block is added and the icon is set on
                // each template.
                grid.loadConfig(this);
            }

        }

        // The same page object is returned on both branches. The buffer has already been closed by
        // the try-with-resources block.
        return jspPage;
    }

    /**
     * Function dispatch is delegated unchanged to the base form's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
