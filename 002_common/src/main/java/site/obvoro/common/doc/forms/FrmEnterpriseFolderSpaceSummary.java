/*
 * Produces an admin report of the disk space and traffic used by each document folder, filtered by
 * cabinet or folder name. A search form reads the filter from the request into a DataRow, keeping
 * it in a per-user memory buffer. SvrEnterpriseFolderSpaceSummary then runs the search with that
 * row. Overall totals from the result head go into the help box. The rows are drawn as stacked
 * blocks on a phone or as a grid elsewhere.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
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
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.doc.services.SvrEnterpriseFolderSpaceSummary;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

@Webform(module = "doc", name = "文档空间占用统计", group = MenuGroupEnum.管理报表)
@Permission("admin")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmEnterpriseFolderSpaceSummary extends CustomForm {
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查看每个文件夹的占用空间"));

        // The buffer is keyed by the user code and "FrmEnterpriseFileManage", so the search values
        // are stored under that name rather than this form's.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmEnterpriseFileManage")) {
            DataRow current = new DataRow();

            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());

            // The phone template id is set first and is replaced with the "_pc" variant when the
            // client is not a phone.
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!this.isPhone())
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");

            SsrFormStyleDefault style = search.defaultStyle();

            search.addBlock(new SsrFormStyleExtends()
                    .getCustomSearchButton(style.getString(Lang.as("查询条件"), "file_")
                            .placeholder("请输入文件柜或者文件夹名称")));
            search.loadConfig(this);

            search.strict(false);

            // readAll must run before the search, because it fills current from the submitted
            // request and the service reads its filter from current.
            search.readAll(getRequest(), "submit");

            DataSet dataOut = SpringBean.get(SvrEnterpriseFolderSpaceSummary.class).search(this, current);
            // A failed search only sets a message, and the page still renders with whatever
            // dataOut holds.
            if (dataOut.isFail())
                jspPage.setMessage(dataOut.message());

            // Totals are shown only when the head carries both values.
            if (dataOut.head().hasValue("fileSizeAll") && dataOut.head().hasValue("dataTrafficAll")) {
                double fileSizeAll = dataOut.head().getDouble("fileSizeAll");
                double dataTrafficAll = dataOut.head().getDouble("dataTrafficAll");

                // Space above 0.5G is shown in red, e.g. 0.8 gives a red "0.8G" while 0.3 gives a
                // plain "0.3G".
                section1.addLine(Lang.as("使用空间：%s"), fileSizeAll > 0.5 ? String.format("<font color=\"red\">%sG</font>", fileSizeAll) : (fileSizeAll + "G"));
                // Traffic is highlighted in red only above 1G.
                section1.addLine(Lang.as("使用流量：%s"), dataTrafficAll > 1 ? String.format("<font color=\"red\">%sG</font>", dataTrafficAll) : (dataTrafficAll + "G"));
            }

            // Phone layout: each row becomes a stack of blocks holding the folder, cabinet, size
            // and traffic, update time, and updater.
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();

                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getRowString(Lang.as("文件夹"), "folder_name_"));

                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("文件柜"), "file_cabinet_name_"));

                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowNumber(Lang.as("占用空间(MB)"), "folder_size_"));
                block3.slot1(chunkStyle.getRowNumber(Lang.as("使用流量(MB)"), "data_traffic_"));

                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("最后更新"), "update_time_"));

                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                // The updater name links to UserInfo with the row's update_user_ code.
                block5.slot0(chunkStyle.getRowString(Lang.as("更新人"), "update_user_name_")
                        .url(() -> {
                            UrlRecord url = new UrlRecord();
                            url.setSite("UserInfo");
                            url.putParam("code", dataOut.getString("update_user_"));
                            return url.getUrl();
                        }));
            } else {
                // 处理数据，将文件柜只显示在第一行
                String oldCabinetName = "";
                // Consecutive rows with the same cabinet name keep it only on the first row, e.g.
                // A, A, B, B becomes A, "", B, "". oldCabinetName keeps the value read before
                // blanking, so the comparison still holds after a blank. An empty cabinet name
                // never triggers blanking of the next row.
                while (dataOut.fetch()) {
                    String cabinetName = dataOut.getString("file_cabinet_name_");
                    if ((Utils.isNotEmpty(oldCabinetName)) && (oldCabinetName.equals(cabinetName))) {
                        dataOut.setValue("file_cabinet_name_", "");
                    }
                    oldCabinetName = cabinetName;
                }

                VuiGrid grid = new VuiGrid(jspPage.getContent());
                // This template id has no separator before "execute_grid", unlike the search
                // form's ids.
                grid.templateId(this.getClass().getSimpleName() + "execute_grid");
                grid.dataSet(dataOut);
                SsrGridStyleDefault style1 = grid.defaultStyle();
                SsrGridStyleCommon style2 = new SsrGridStyleCommon();

                grid.addBlock(FinanceTools2.getIt()
                        .sum());
                grid.addBlock(style1.getString(Lang.as("文件柜"), "file_cabinet_name_", 6));
                grid.addBlock(style1.getString(Lang.as("文件夹"), "folder_name_", 6));
                grid.addBlock(FinanceTools2.getNumber(Lang.as("占用空间(MB)"), "folder_size_", 3).sum());
                grid.addBlock(FinanceTools2.getNumber(Lang.as("使用流量(MB)"), "data_traffic_", 3).sum());
                // This column joins a link to the updater's UserInfo page and the update time,
                // separated by a full-width space. It reads both from dataOut's current row as
                // each cell is drawn.
                grid.addBlock(style2.getCustomString(Lang.as("最后更新"), "update_time_", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("update_user_"));
                    String format = String.format("<a href='%s'>%s</a>", url.getUrl(), dataOut.getString("update_user_name_"));
                    return String.format("%s　%s", format, dataOut.getString("update_time_"));
                }, 8));
                grid.loadConfig(this);
            }
        }

        return jspPage;
    }

    /**
     * Dispatches funcId through the base form's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
