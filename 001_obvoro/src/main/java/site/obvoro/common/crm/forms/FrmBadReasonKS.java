/*
 * Shows a report of customer-complaint records grouped by bad reason, with a search form for
 * reason code and date range. Search values are bound to a memory buffer keyed by user code and
 * class name, which is closed when the page has been built. The search row goes as-is to the local
 * searchCause service. The result dataset is shown as chunk blocks on phones or as a grid
 * otherwise. Both layouts link each row to the bad-reason editor by cause_ and to the complaint
 * detail by tb_no_.
 */
package site.obvoro.common.crm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

@Webform(module = "FrmQCManage", name = "客诉原因统计表", group = MenuGroupEnum.管理报表)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "王明", date = "2023-11-21")
public class FrmBadReasonKS extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmBadReasonKS.class.getSimpleName())) {
            // search form
            var search = new VuiForm(jspPage.getContent());
            // The form posts back to this same page, and its values live in the given buffer and a
            // fresh row.
            search.buffer(buff).action(this.getClass().getSimpleName()).dataRow(new DataRow()).strict(false);
            var style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getCodeName("不良原因", "cause_", DialogConfig.showQCBadReasonDialog()).field("cause_,cause_name_")));
            search.addBlock(style.getDateRange("日期范围", "start_date_", "end_date_"));
            // Both dates default to today. They are set before loadConfig and readAll, so saved
            // config or submitted request values can replace them.
            search.dataRow().setValue("start_date_", new FastDate());
            search.dataRow().setValue("end_date_", new FastDate());
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            // download data
            var svr = CrmServices.SvrTranKS.searchCause.callLocal(this, search.dataRow());
            // On a service failure the page shows only the message, with no report.
            if (svr.isFail())
                return jspPage.setMessage(svr.message());

            // content
            var dataOut = svr.dataOut();
            var form = new UIForm(jspPage.getContent());
            // Phones get stacked blocks per record and other clients get a table; both show the
            // same fields.
            if (this.getClient().isPhone()) {
                var chunk = new VuiChunk(form);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                var chunkStyle = chunk.defaultStyle();
                var chunkCommonStyle = new SsrChunkStyleCommon();
                {
                    var block11 = new VuiBlock310101(chunk);
                    block11.slot0(chunkStyle.getIt());
                    // The URL lambdas read dataOut's current record, so they give the right link
                    // only while the chunk is rendering that row.
                    block11.slot1(chunkStyle.getString2("不良原因", "cause_name_").hideTitle(true).url(() -> {
                        var url = new UrlRecord();
                        url.setSite("FrmQCCheckPlan.modifyBadReason").putParam("code", dataOut.getString("cause_"));
                        return url.getUrl();
                    }));
                    block11.slot2(chunkStyle.getOpera(() -> {
                        var url = new UrlRecord();
                        url.setSite("FrmTranKS.modify").putParam("tbNo", dataOut.getString("tb_no_"));
                        return url.getUrl();
                    }).text("明细"));
                    // Product description and spec are built from part_code_ of the current
                    // dataset row.
                    new VuiBlock1101(chunk).slot0(chunkCommonStyle.getDescSpecField(dataOut, "商品名称：", "descSpec", "part_code_"));
                }
                {
                    var block2 = new VuiBlock2101(chunk);
                    block2.slot0(chunkStyle.getRowString2("销售批号", "lot_no_"));
                    block2.slot1(chunkStyle.getRowNumber("数量", "Num_"));
                    new VuiBlock1101(chunk).slot0(chunkStyle.getNumber("金额", "OriAmount_"));
                }
            } else {
                // Grid columns take their link parameters from the row passed in as ds, not from
                // dataOut's cursor.
                var grid = jspPage.createGrid(form, dataOut);
                new ItField(grid);
                new StringField(grid, "不良原因", "cause_name_", 10) //
                        .createUrl((ds, url) -> url.setSite("FrmQCCheckPlan.modifyBadReason").putParam("code", ds.getString("cause_")));
                new DescSpecField(grid, "商品名称", "part_code_");
                new StringField(grid, "销售批号", "lot_no_", 5);
                new DoubleField(grid, "数量", "Num_");
                new DoubleField(grid, "金额", "OriAmount_");
                // The 明细 link opens the complaint document named by the row's tb_no_.
                new OperaField(grid).setValue("明细").createUrl((ds, url) -> url.setSite("FrmTranKS.modify").putParam("tbNo", ds.getString("tb_no_")));
            }
        }
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
