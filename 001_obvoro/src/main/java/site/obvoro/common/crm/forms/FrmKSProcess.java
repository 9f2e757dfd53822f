/*
 * Serves a customer-complaint progress page that filters complaints by handling status and date
 * range and lists the matching rows, then closes the rows the user checks. execute reads the
 * search form, calls the complaint search service and renders the result as stacked chunks on
 * phones or as a grid elsewhere; every row carries a checkbox whose value is its document number.
 * The footer button submits those numbers to finish, which calls the close service, writes a
 * result message into a per-user memory buffer and redirects back. execute then reads that buffer
 * under the same key, shows the message once and clears it, so the two methods share state only
 * through the buffer and the redirect.
 */
package site.obvoro.common.crm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.crm.entity.CustomerComplaintHEntity;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.TBNoField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

@Webform(module = "FrmQCManage", name = "客诉进度查询", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "张三", date = "2023-11-21")
public class FrmKSProcess extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile("js/crm/FrmKSProcess.js");
        jspPage.addScriptCode(html -> html.print("trCheck();"));

        UIFooter footer = jspPage.getFooter();
        // The check-all target must match the checkbox id and name used in both layouts below, and
        // finish reads the same name as its request parameter, so all four must change together.
        footer.setCheckAllTargetId("checkBoxName");

        // The buffer key is the user code plus this form's name, the same key finish uses, which
        // is how finish's message reaches this page after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKSProcess")) {
            // 查询条件
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // Insertion order is kept, so the empty key labelled as all stays first; every other
            // key is an enum ordinal as text (the first constant becomes "0"), so reordering the
            // enum constants changes which stored status each option matches.
            LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
            statusMap.put("", "全部");
            for (Enum<?> item : CustomerComplaintHEntity.HandleStatusEnum.values()) {
                statusMap.put(String.valueOf(item.ordinal()), item.name());
            }
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getString("处理状态", "handle_status_").toMap(statusMap)));
            search.addBlock(style.getDateRange("日期范围", "start_date_", "end_date_"));

            // Both dates default to today and are set before the config and request are loaded, so
            // those later reads can replace the defaults with submitted values.
            search.dataRow().setValue("start_date_", new FastDate());
            search.dataRow().setValue("end_date_", new FastDate());
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            ServiceSign svr = CrmServices.SvrTranKS.search.callLocal(this, search.dataRow());
            // On a failed search the page returns with only the message, so neither the results
            // nor the close button are added.
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            DataSet dataOut = svr.dataOut();
            // 表单
            UIForm form = new UIForm(jspPage.getContent());
            // The id is passed to the script call on the close button, and the action sends the
            // submitted form to finish.
            form.setId("form2");
            form.setAction("FrmKSProcess.finish");

            // Phones get a chunk layout and other clients a grid; both show the same fields and
            // the same checkbox name, so finish works with either.
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(form);
                chunk.dataSet(dataOut).strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                {
                    VuiBlock2101 block11 = new VuiBlock2101(chunk);
                    // These suppliers read dataOut itself rather than a passed row, so each value
                    // comes from whichever record of dataOut is current when the chunk renders it.
                    block11.slot0(chunkStyle.getCheckboxIt("checkBoxName",
                            () -> dataOut.getString("tb_no_")));
                    block11.slot1(chunkCommonStyle.getTBNo(dataOut, "", "tb_no_", "status_", () -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmTranKS.modify").putParam("tbNo", dataOut.getString("tb_no_"));
                        return url.getUrl();
                    }));
                }
                {
                    VuiBlock1101 block2 = new VuiBlock1101(chunk);
                    block2.slot0(chunkCommonStyle.getDescSpecField(dataOut, "商品名称：", "descSpec", "part_code_"));
                }
                {
                    VuiBlock1101 block31 = new VuiBlock1101(chunk);
                    block31.slot0(chunkStyle.getRowString2("销售批号", "lot_no_"));
                }
                {
                    VuiBlock1101 block32 = new VuiBlock1101(chunk);
                    block32.slot0(chunkStyle.getRowString2("不良原因", "cause_name_").url(() -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmQCCheckPlan.modifyBadReason").putParam("code", dataOut.getString("cause_"));
                        return url.getUrl();
                    }));
                }
                {
                    VuiBlock2101 block4 = new VuiBlock2101(chunk);
                    block4.slot0(chunkStyle.getRowNumber("处理方案", "plan_")
                            .toList(CustomerComplaintHEntity.CustomerComplaintPlanEnum.values()));
                    block4.slot1(chunkStyle.getRowNumber("处理状态", "handle_status_")
                            .toList(CustomerComplaintHEntity.HandleStatusEnum.values()));
                }
            } else {
                DataGrid grid = jspPage.createGrid(form, dataOut);
                StringField select = new StringField(grid, "选择", "checkBox", 2);
                select.setAlign("center");
                // The checkbox is printed by hand so its name is exactly the parameter finish
                // reads and its value is the row's document number.
                select.createText((ds, html) -> html.print(
                        "<input type='checkbox' id='checkBoxName' name='checkBoxName' value='%s'/>",
                        ds.getString("tb_no_")));
                new ItField(grid).setWidth(1);
                var tbNo = new TBNoField(grid, "单据编号", "tb_no_", "status_");
                tbNo.createUrl((ds, url) -> url.setSite("FrmTranKS.modify").putParam("tbNo", ds.getString("tb_no_")));
                new DescSpecField(grid, "商品名称", "part_code_");
                new StringField(grid, "销售批号", "lot_no_", 6);
                var factoryyNo = new StringField(grid, "不良原因", "cause_name_", 10);
                factoryyNo.createUrl((ds, url) -> url.setSite("FrmQCCheckPlan.modifyBadReason").putParam("code", ds.getString("cause_")));
                // Plan and status render through their enums, so a stored number maps to the enum
                // constant listed at that position.
                RadioField col2 =
                        new RadioField(grid, "处理方案", "plan_", 6).add(CustomerComplaintHEntity.CustomerComplaintPlanEnum.values());
                col2.setAlign("center");
                RadioField col1 =
                        new RadioField(grid, "处理状态", "handle_status_", 5).add(CustomerComplaintHEntity.HandleStatusEnum.values());
                col1.setAlign("center");
            }

            // The button is added only after a successful search, with the form's id substituted
            // into the script call.
            footer.addButton("结案", String.format("javascript:confirmFinishKS('%s')", form.getId()));

            String msg = buff.getString("msg");
            // The message is cleared right after being shown, so a later reload does not repeat
            // it.
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage finish() {
        // The servlet API returns null when no checkbox was sent, which the check below covers
        // along with an empty array.
        String[] items = getRequest().getParameterValues("checkBoxName");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKSProcess")) {
            // With nothing selected the service is not called; the prompt is left in the buffer
            // and the redirect shows it.
            if (items == null || items.length == 0) {
                buff.setValue("msg", "请先选择记录");
                return new RedirectPage(this, "FrmKSProcess");
            }
            DataSet dataIn = new DataSet();
            // Each checked value becomes its own row; a repeated number would produce a repeated
            // row.
            for (String item : items) {
                dataIn.append().setValue("tb_no_", item);
            }
            ServiceSign svr = CrmServices.SvrTranKS.finish.callLocal(this, dataIn);
            // Success and failure both end in the same redirect, with only the stored message
            // differing.
            buff.setValue("msg", svr.isFail() ? svr.message() : "结案成功");
            return new RedirectPage(this, "FrmKSProcess");
        }
    }

    /**
     * The function id is passed unchanged to the base class's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
