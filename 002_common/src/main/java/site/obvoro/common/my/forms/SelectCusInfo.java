/*
 * Lists customers to pick from. The page reads its title, back link, target form and sales mode
 * from this user's buffer "SelectCusInfo", which the search form is bound to as well. Optional
 * search text narrows the list; TAppCusInfo.Download is asked only for customers that are not
 * disabled, and the result is shown in a grid. Each row's 选择 link goes to the stored target with
 * code set to that customer. A failed download shows only the message.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIHeader;

/**
 * Customer picker. The calling page stores the title, the target form, the page to go back to
 * (proirPage) and the sales mode of the customers offered (salesMode) in a per-user buffer, and
 * choosing a row navigates to the target with code set to the customer's code (as
 * FrmTranKS.appendStep1 sends the user here and appendStep2 reads code).
 */
@Webform(module = "my", name = "选择客户", group = MenuGroupEnum.其它工具)
@Permission("users")
@Component
@Scope("prototype")
public class SelectCusInfo extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        // Same buffer key the calling page writes to, scoped to this user; it is closed at the end
        // of the block, which keeps the msg reset made below.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "SelectCusInfo")) {
            header.setPageTitle(buff.getString("selectTitle"));
            String proirPage = buff.getString("proirPage");
            // No back link is drawn when the caller stored no proirPage.
            if (!Utils.isEmpty(proirPage))
                header.addLeftMenu(proirPage, Lang.as("返回"));

            VuiForm search = new VuiForm(jspPage.getContent());
            // The search row starts empty; readAll below fills SearchText_ from the request.
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            search.addBlock(style.getSearchTextButton().field("SearchText_").autofocus(true));
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            DataRow headIn = new DataRow();
            // Only customers with Disable_ false are asked for.
            headIn.setValue("Disable_", false);
            // With no search text the request carries no SearchText_, so the customers are not
            // filtered by text.
            if (search.dataRow().hasValue("SearchText_"))
                headIn.setValue("SearchText_", search.dataRow().getString("SearchText_"));
            String salesMode = buff.getString("salesMode");
            // The sales mode filter is sent only when the caller stored one.
            if (!Utils.isEmpty(salesMode))
                headIn.setValue("SalesMode_", salesMode);
            ServiceSign svr = CrmServices.TAppCusInfo.Download.callLocal(this, headIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            DataSet dataOut = svr.dataOut();
            // Read once before the grid; the lambda below captures it and runs once per row as the
            // grid is drawn.
            String selectTarget = buff.getString("selectTarget");
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            new ItField(grid);
            AbstractField opera = new OperaField(grid);
            // Each row's link points to the stored target with code set to that row's Code_, which
            // the target page reads back.
            opera.createText((record, html) -> html.print("<a href=\"%s\">%s</a>",
                    UrlRecord.builder(selectTarget).put("code", record.getString("Code_")).build().getUrl(),
                    Lang.as("选择")));
            new StringField(grid, Lang.as("客户代码"), "Code_", 6);
            new StringField(grid, Lang.as("客户简称"), "ShortName_", 8);
            new StringField(grid, Lang.as("客户全称"), "Name_", 12);
            new StringField(grid, Lang.as("联系人"), "Contact_", 5);
            new StringField(grid, Lang.as("手机"), "Mobile_", 6);

            // A message left in the buffer is shown once and then cleared.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
