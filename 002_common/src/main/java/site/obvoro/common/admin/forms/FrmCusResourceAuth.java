/*
 * Shows the customers a chosen salesperson may use and lets an administrator change that access in
 * bulk. execute reads the salesperson code and status tab into a row, then buildForm draws a
 * search form and a phone card list or a desktop grid. The rows come from getCusAuthDataSet, which
 * joins the salesperson's access records onto the active customer list. Checked boxes post to
 * cusAuth, which saves one record per customer at the next level and redirects back. A per-user
 * MemoryBuffer carries the salesperson code and a one-shot message between the two requests.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UISpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoOpenAuthEntity;
import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.fpl.CommonResourceAuthUtils;
import site.obvoro.common.core.entity.Cussales.CusSalesSource;
import site.obvoro.common.core.entity.Cussales.CusSalesStatus;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.csp.api.ApiUserInfoOpenAuthSave;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "王小明", date = "2024-01-03")
@Webform(module = "it", name = "客户资源授权", group = MenuGroupEnum.基本设置)
@Permission("base.account.manage")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@Description("客户资源授权")
public class FrmCusResourceAuth extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage page = new UICustomPage(this);
        page.addScriptCode(html -> html.println("blockCheck();"));
        page.addScriptFile("js/FrmCusResourceAuth.js");
        // The buffer key is the class simple name, the same key cusAuth uses when no url parameter
        // is sent, so both requests share userCode and msg.
        try (MemoryBuffer buff = new MemoryBuffer(
                BufferType.getUserForm,
                getUserCode(),
                FrmCusResourceAuth.class.getSimpleName())) {
            // page.getValue resolves the value through the buffer, so after cusAuth redirects with
            // only userCode the same salesperson is shown again.
            String userCode = page.getValue(buff, "userCode");
            buff.setValue("user_code_", userCode);
            UIHeader header = page.getHeader();
            header.addLeftMenu("TFrmSCMAccount.allSet?userCode=" + userCode, Lang.as("帐号权限设置"));
            // The message is cleared as soon as it is shown, so a result from cusAuth appears on
            // exactly one page load.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            // 创建数据编辑器与表格
            ISupplierBlock tabs = new SsrFormStyleExtends().getTabs("status_");
            // LinkedHashMap keeps insertion order, so the "all" tab with key "" comes first,
            // followed by one tab per status in enum order (ordinal 0 → "0", 1 → "1", …).
            Map<String, String> tabMap = new LinkedHashMap<>();
            tabMap.put("", Lang.as("全部"));
            for (CusSalesStatus item : CusSalesStatus.values()) {
                tabMap.put(String.valueOf(item.ordinal()), item.name());
            }

            String status = page.getValue(buff, "status_");
            DataRow row = new DataRow();
            row.setValue("status_", status);
            row.setValue("user_code_", userCode);
            buildForm(this, page, buff, tabs, tabMap, row);
        }
        return page;
    }

    /*
     * 构建查询表单与客户列表
     */
    public static IPage buildForm(
            CustomForm handle,
            UICustomPage page,
            MemoryBuffer buff,
            ISupplierBlock tabs,
            Map<String, String> tabMap,
            DataRow row) {
        // Another form may pass its own url in the row; the search form then posts back to that
        // form instead of this one.
        String url = row.hasValue("url") ? row.getString("url") : handle.getClass().getSimpleName();

        // 数据过滤
        VuiForm search = new VuiForm(page.getContent());
        // The template id is fixed to this class, so callers of buildForm share the same saved
        // search layout.
        search.templateId(FrmCusResourceAuth.class.getSimpleName() + "_execute_search");
        search.dataRow(row);
        search.action(url);
        search.buffer(buff);
        SsrFormStyleDefault style = search.defaultStyle();
        search.addBlock(tabs).toMap(tabMap);
        search.addBlock(style.getString(Lang.as("用户代码"), "user_code_").readonly(true));
        search.addBlock(style.getString(Lang.as("客户名称"), "name_"));
        search.loadConfig(handle);
        search.strict(false);
        search.readAll(handle.getRequest(), "submit");

        // 获取数据
        DataSet dataOut = new DataSet();
        // If a query fails, the page shows only the service message; the grid and footer are not
        // built.
        try {
            dataOut.appendDataSet(getCusAuthDataSet(handle, row));
        } catch (DataQueryException e) {
            return page.setMessage(e.getMessage());
        }

        UIForm gridForm = new UIForm(page.getContent());
        gridForm.setId("gridForm");
        // The grid form always posts to cusAuth here, whatever url the search form used.
        gridForm.setAction("FrmCusResourceAuth.cusAuth");
        // The hidden url is sent only when a caller supplied one, so cusAuth redirects back to
        // that caller and opens that caller's buffer.
        if (row.hasValue("url")) {
            gridForm.addHidden("url", url);
        }
        if (handle.isPhone()) {
            VuiChunk chunk = new VuiChunk(gridForm);
            chunk.dataSet(dataOut);
            SsrBlockStyleDefault blockStyle = chunk.defaultStyle();
            SsrChunkStyleCommon chunkStyle = new SsrChunkStyleCommon();
            VuiBlock310101 headBlock = new VuiBlock310101(chunk);
            // Each checkbox is named checkBoxName and holds the customer code. cusAuth reads its
            // selections by that name, and the footer's check-all uses it as its target.
            headBlock.slot0(chunkStyle.getCustomString("", "hidden_", () -> {
                // The lambda reads dataOut's current record, so it yields that row's customer code
                // as each row is rendered.
                return String.format("<input type='checkbox' name='checkBoxName' value='%s' />",
                        dataOut.getString("cus_code_"));
            }));
            headBlock.slot1(blockStyle.getIt());
            headBlock.slot2(blockStyle.getString("", "Name_"));
            VuiBlock2101 contactBlock = new VuiBlock2101(chunk);
            contactBlock.slot0(blockStyle.getString(Lang.as("联系人："), "Contact_"));
            contactBlock.slot1(blockStyle.getString(Lang.as("联系电话："), "Mobile_"));
            VuiBlock2101 statusBlock = new VuiBlock2101(chunk);
            statusBlock.slot0(chunkStyle.getCustomRowString(Lang.as("状态"), "status_", () -> {
                CusSalesStatus cusStatus = dataOut.getEnum("status_", CusSalesStatus.class);
                String cssStyle = "";
                // Authorized is shown green and disabled red; any other status gets an unstyled
                // span.
                if (CusSalesStatus.已授权 == cusStatus) {
                    cssStyle = "color: green;display: inline-block;";
                } else if (CusSalesStatus.已停用 == cusStatus) {
                    cssStyle = "color: red;display: inline-block;";
                }
                UISpan span = new UISpan();
                span.setText(cusStatus.name());
                span.setCssStyle(cssStyle);
                return span.toString();
            }));
            statusBlock.slot1(blockStyle.getNumber("", "source_").toList(CusSalesSource.values()));
        } else {
            VuiGrid grid = new VuiGrid(gridForm);
            grid.templateId(FrmCusResourceAuth.class.getSimpleName() + "_execute_grid_pc");
            grid.dataSet(dataOut);
            // 选择、序号、名称、联系人、联系电话、状态、类型、地址
            SsrGridStyleDefault defaultStyle = grid.defaultStyle();
            SsrGridStyleCommon gridStyleCommon = new SsrGridStyleCommon();
            grid.addBlock(gridStyleCommon.getCustomString(Lang.as("选择"), "hidden_", () -> {
                return String.format("<input type='checkbox' name='checkBoxName' value='%s' />", dataOut.getString("cus_code_"));
            }, 2));
            grid.addBlock(defaultStyle.getIt());
            grid.addBlock(defaultStyle.getString(Lang.as("客户名称"), "Name_", 18));
            grid.addBlock(defaultStyle.getString(Lang.as("联系人"), "Contact_", 5));
            grid.addBlock(defaultStyle.getString(Lang.as("联系电话"), "Mobile_", 8));
            grid.addBlock(gridStyleCommon.getCustomString(Lang.as("状态"), "status_", () -> {
                CusSalesStatus cusStatus = dataOut.getEnum("status_", CusSalesStatus.class);
                String cssStyle = "";
                if (CusSalesStatus.已授权 == cusStatus) {
                    cssStyle = "color: white;background-color: green;display: inline-block;";
                } else if (CusSalesStatus.已停用 == cusStatus) {
                    cssStyle = "color: white;background-color: red;display: inline-block;";
                }
                UISpan span = new UISpan();
                span.setText(cusStatus.name());
                span.setCssStyle(cssStyle);
                return span.toString();
            }, 5));
            grid.addBlock(defaultStyle.getNumber(Lang.as("类型"), "source_", 5).toList(CusSalesSource.values()));
            grid.addBlock(defaultStyle.getString(Lang.as("企业所在地址"), "Address_", 20));

            grid.loadConfig(handle);
        }
        // The footer button calls batchAuth, which is expected from the script file added in
        // execute.
        UIFooter footer = page.getFooter();
        footer.setCheckAllTargetId("checkBoxName");
        footer.addButton(Lang.as("变更"), String.format("javascript:batchAuth('%s')", Lang.as("客户")));
        return page;
    }

    /*
     * 获取客户数据
     */
    private static DataSet getCusAuthDataSet(IHandle handle, DataRow headIn) throws DataQueryException {
        // The access query is always limited to the salesperson in user_code_.
        DataRow authDataIn = DataRow.of("SalesCode_", headIn.getString("user_code_"));
        if (headIn.hasValue("status_") && headIn.getInt("status_") != 0) {
            // Without status_ (or for ordinal 0), the service is asked for all of the salesperson's records.
            authDataIn.setValue("status_", headIn.getInt("status_"));
        }
        // This first call returns the salesperson's access records, keyed by cus_code_ with
        // Status_ and Source_.
        ServiceSign svr = PdmServices.SvrCusSales.getCusBySalesCode.callLocal(handle, authDataIn);
        if (svr.isFail()) {
            throw new DataQueryException(svr.message());
        }
        DataSet cusAuth = svr.dataOut();

        DataRow searchHeadIn = new DataRow();
        // Only customers that are not disabled are listed; a name filter is added only when one
        // was entered.
        searchHeadIn.setValue("Disable_", false);
        if (headIn.hasValue("name_")) {
            searchHeadIn.setValue("Name_", headIn.getString("name_"));
        }
        ServiceSign cusInfoSvr = CrmServices.TAppCusInfo.search.callLocal(handle, searchHeadIn);
        if (cusInfoSvr.isFail()) {
            throw new DataQueryException(cusInfoSvr.message());
        }

        DataSet cusInfo = cusInfoSvr.dataOut();
        DataSet dataOut = new DataSet();
        while (cusInfo.fetch()) {
            // 跳过 Accredit_ 为 -1 的客户
            if (cusInfo.getInt("Accredit_") == -1) {
                continue;
            }
            DataRow cusRow = new DataRow();
            cusRow.setValue("Name_", cusInfo.getString("Name_"));
            cusRow.setValue("cus_code_", cusInfo.getString("Code_"));
            cusRow.setValue("user_code_", headIn.getString("user_code_"));
            cusRow.setValue("Address_", cusInfo.getString("Address_"));
            cusRow.setValue("Contact_", cusInfo.getString("Contact_"));
            cusRow.setValue("Mobile_", cusInfo.getString("Mobile_"));
            // locate moves cusAuth to the matching record, so the getInt calls below read that
            // customer's access row.
            if (cusAuth.locate("cus_code_", cusInfo.getString("Code_"))) {
                cusRow.setValue("status_", cusAuth.getInt("Status_"));
                cusRow.setValue("source_", cusAuth.getInt("Source_"));
            } else {
                // A customer with no access record gets status 0 and no source.
                cusRow.setValue("status_", 0);
                cusRow.setValue("source_", null);
            }
            // Filtering is by string equality on the status. For example, tab "2" keeps rows whose
            // status_ is 2. Tab "0" sends no status to the service, keeps the unmatched customers
            // with status 0, and also keeps any record whose Status_ is 0.
            if (headIn.hasValue("status_")) {
                if (headIn.getString("status_").equals(cusRow.getString("status_"))) {
                    dataOut.append().copyRecord(cusRow);
                }
            } else {
                dataOut.append().copyRecord(cusRow);
            }
        }
        // Rows are sorted by status so customers with the same access state are grouped together.
        dataOut.setSort("status_");
        return dataOut;
    }

    public IPage cusAuth() {
        // The url parameter comes from the hidden field buildForm adds. Without it the buffer key
        // falls back to this class name, matching execute.
        String url = Utils.isEmpty(getRequest().getParameter("url"))
                ? FrmCusResourceAuth.class.getSimpleName()
                : getRequest().getParameter("url");

        try (MemoryBuffer buff = new MemoryBuffer(
                BufferType.getUserForm,
                getUserCode(),
                url)) {
            String userCode = buff.getString("userCode");
            // 获取操作、保存
            int status = Utils.strToIntDef(getRequest().getParameter("opera"), -1);
            String[] cusCodes = getRequest().getParameterValues("checkBoxName");
            // With no checkbox ticked, nothing is saved; the prompt is stored for the next page
            // load and the browser is redirected.
            if (Utils.isEmpty(cusCodes)) {
                buff.setValue("msg", Lang.as("请选择客户在进行资源授权"));
                return new RedirectPage(this, url).put("userCode", userCode);
            }

            // 获取现有最大等级
            ServiceSign cusSales = PdmServices.SvrCusSales.getCusSalesMaxLevel.callLocal(this,
                    DataRow.of("SalesCode_", userCode));
            if (cusSales.isFail()) {
                buff.setValue("msg", cusSales.message());
                return new RedirectPage(this, url).put("userCode", userCode);
            }

            // Maps each customer code to its current highest level. Collectors.toMap throws if the
            // service returns the same CusCode_ twice.
            Map<String, Integer> map = cusSales.dataOut().records().stream().collect(Collectors.toMap(row -> row.getString("CusCode_"), row -> row.getInt("level_")));
            DataSet ds = new DataSet();
            DataRow head = ds.head();
            // The operation travels once in the dataset head and applies to every appended
            // customer row.
            head.setValue("status_", status);

            for (String cusCode : cusCodes) {
                // Each selected customer gets one row at its current maximum level plus one. For
                // example, a customer whose highest level is 2 gets 3, and one with no record gets
                // 0 + 1 = 1.
                ds.append()
                        .setValue("CusCode_", cusCode)
                        .setValue("SalesCode_", userCode)
                        .setValue("Level_", map.getOrDefault(cusCode, 0) + 1)
                        .setValue("Source_", CusSalesSource.使用人员.ordinal());
            }
            // Success and failure both only set the message; execution continues to the permission
            // step in either case.
            ServiceSign batchSave = PdmServices.SvrCusSales.append.callLocal(this, ds);
            if (batchSave.isFail()) {
                buff.setValue("msg", batchSave.message());
            } else {
                buff.setValue("msg", Lang.as("客户资源变更成功"));
            }
            UserInfoOpenAuthEntity userOpenAuth = CommonResourceAuthUtils.getUserOpenAuth(this, userCode);
            // If the user cannot yet assign customers, the cached ResourceAuthUtils buffer is
            // deleted and the permission is switched on. A failure of that call throws instead of
            // redirecting.
            if (!userOpenAuth.getCusAssignAuth_()) {
                MemoryBuffer.delete(BufferType.getUserForm, userCode, "ResourceAuthUtils");
                // 开启用户的客户分配权限
                DataSet execute = CspServer.target(ApiUserInfoOpenAuthSave.class).execute(this, DataRow.of("user_code_", userCode, "cus_assign_auth_", true).toDataSet());
                if (execute.isFail()) {
                    throw new RuntimeException(execute.message());
                }
            }
            return new RedirectPage(this, url).put("userCode", userCode);
        }
    }

    /**
     * Dispatches the requested function name, such as cusAuth, through the base form's default
     * handler.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
