/*
 * Shows a searchable list of departments and lets the user pick one, linking each row to a target
 * page with its code as deptCode. The per-user MemoryBuffer under "SelectDeptInfo" provides the
 * page title, the target page and a one-time message, so values stored there before this page
 * opens decide where a choice goes. Search inputs are read from the request into a DataRow,
 * adjusted from the parent code and the showSelf and dePute parameters, and passed to
 * TAppDept.Download. The result is drawn as stacked blocks on phones and as a grid on other
 * clients.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.pdm.PdmServices;

@Webform(module = "my", name = "选择部门", group = MenuGroupEnum.其它工具)
@Permission("users")
@Component
@Scope("prototype")
@LastModified(name = "李四", date = "2023-11-27")
public class SelectDeptInfo extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetUrl section = new UISheetUrl(toolbar);
        UrlRecord deptUrl = section.addUrl();
        deptUrl.setName(Lang.as("部门资料维护"));
        deptUrl.setSite("TFrmDeptInfo");

        // try-with-resources closes the buffer when the block ends, including the early return on
        // service failure, after the msg entry has been cleared below.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "SelectDeptInfo")) {
            header.setPageTitle(buff.getString("selectTitle"));
            String showSelf = getRequest().getParameter("showSelf");

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            search.addBlock(style.getSearchTextButton().field("SearchText_").autofocus(true));
            search.addBlock(style.getCodeName(Lang.as("上级部门"), "ACode_", DialogConfig.showDepartmentDialog()));
            // Level keys go from 8 to 28 in steps of 4, one per tier; the empty key means no level
            // filter.
            search.addBlock(style.getString(Lang.as("部门层级"), "DeptLevel_")
                    .toMap("", Lang.as("所有部门层级"))
                    .toMap("8", Lang.as("一级部门"))
                    .toMap("12", Lang.as("二级部门"))
                    .toMap("16", Lang.as("三级部门"))
                    .toMap("20", Lang.as("四级部门"))
                    .toMap("24", Lang.as("五级部门"))
                    .toMap("28", Lang.as("六级部门")));

            search.loadConfig(this);
            // Fills the form's data row from the request, with "submit" passed as the submit key.
            // The buffer given above is also attached to the form.
            search.readAll(getRequest(), "submit");

            DataRow headIn = new DataRow();
            // Disable_ is set before the search values are copied in, so the copied values come
            // after it.
            headIn.setValue("Disable_", false);
            headIn.copyValues(search.dataRow());
            // 请求带有showSelf参数时通知服务端
            if(showSelf != null && !"".equals(showSelf)){
                headIn.setValue("ShowSelf", true);
            }
            if (headIn.hasValue("ACode_")) {
                // A chosen parent code sets the level to its length plus 4 and replaces any level
                // picked in the form. For example, an 8-character parent code gives 12, the second
                // tier, which is the level below the parent.
                headIn.setValue("DeptLevel_", headIn.getString("ACode_").length() + 4);
            }
            // dePute is forwarded as Depute_ only when it is not empty.
            String dePute = getRequest().getParameter("dePute");
            if (!Utils.isEmpty(dePute)) {
                headIn.setValue("Depute_", dePute);
            }
            ServiceSign svr = PdmServices.TAppDept.Download.callLocal(this, headIn);
            // On failure the service message is shown and the page is returned without a result
            // list.
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            DataSet dataOut = svr.dataOut();
            // Both layouts send the selection to this buffered target page.
            String selectTarget = buff.getString("selectTarget");
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);

                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                VuiBlock310101 block3 = new VuiBlock310101(chunk);
                block3.slot0(chunkStyle.getIt());
                block3.slot1(chunkStyle.getRowString(Lang.as("部门"), "Name_"));
                // The supplier reads Code_ from dataOut when it is called, so each link uses
                // whatever row dataOut is on at that moment.
                block3.slot2(chunkStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite(selectTarget);
                    url.putParam("deptCode", dataOut.getString("Code_"));
                    return url.getUrl();
                }).text(Lang.as("选择")));

                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(chunkStyle.getRowBoolean(Lang.as("外发否"), "Depute_"));
                block11.slot1(chunkStyle.getRowBoolean(Lang.as("停用否"), "Disable_"));

                VuiBlock1101 block21 = new VuiBlock1101(chunk);
                block21.slot0(chunkStyle.getRowString(Lang.as("备注"), "Remark_"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                AbstractField opera = new OperaField(grid);
                opera.createText((record, html) -> {
                    String deptCode = record.getString("Code_");
                    // The department code is appended to the target page as a deptCode query
                    // parameter.
                    html.print("<a href=\"%s?deptCode=%s\">%s</a>",
                            selectTarget, deptCode, Lang.as("选择"));
                });
                new StringField(grid, Lang.as("部门名称"), "Name_", 10)
                        .setShortName(Lang.as("部门"));
                new BooleanField(grid, Lang.as("外发否"), "Depute_", 10);
                new BooleanField(grid, Lang.as("停用否"), "Disable_", 10).setAlign("center");
                new StringField(grid, Lang.as("备注"), "Remark_", 10);
            }

            // A buffered message is shown once and then cleared so it does not show again on the
            // next visit.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Dispatches funcId through the default handler of the base form.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
