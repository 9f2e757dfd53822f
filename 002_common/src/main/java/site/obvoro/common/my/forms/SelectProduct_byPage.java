/*
 * Lists products to pick from, one page at a time. The page reads its title, back link and target
 * form from this user's buffer "SelectProduct_byPage", which the search form is bound to as well.
 * The search text and the page number (pageno) go to TAppPartStock.download, which is asked for at
 * most PAGE_SIZE rows. Previous and next links are drawn from the page number and from whether the
 * page came back full. Each row's 选择 link goes to the stored target with partCode set to that
 * product. A failed download shows only the message.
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
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.stock.StockServices;

/**
 * Product picker, a page of products at a time (pageno). The calling page stores the title, the
 * target form and the page to go back to (proirPage) in a per-user buffer, and choosing a row
 * navigates to the target with partCode set to the product's code (as FrmTranKS.appendStep2 and
 * FrmTranQC.appendStep1 send the user here and their appendHead reads partCode).
 */
@Webform(module = "my", name = "选择商品", group = MenuGroupEnum.其它工具)
@Permission("users")
@Component
@Scope("prototype")
public class SelectProduct_byPage extends CustomForm {
    /**
     * The number of rows asked for per page, and also the test for whether a next page is offered.
     */
    private static final int PAGE_SIZE = 50;

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        // The buffer key matches the one the calling pages write; it is closed at the end of the
        // block, which keeps the msg reset made below.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "SelectProduct_byPage")) {
            header.setPageTitle(buff.getString("selectTitle"));
            // No back link is drawn when the caller stored no proirPage.
            String proirPage = buff.getString("proirPage");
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

            String page = getRequest().getParameter("pageno");
            // pageno is used only when it is numeric and above 1. A missing value, "0" or "abc"
            // gives page 1, and pageno=3 gives page 3.
            int pageNo = Utils.isNumeric(page) && Integer.parseInt(page) > 1 ? Integer.parseInt(page) : 1;
            // MaxRecord_ caps the rows returned, and PageNo_ picks which page of them.
            DataRow headIn = DataRow.of("MaxRecord_", PAGE_SIZE, "PageNo_", pageNo);
            if (search.dataRow().hasValue("SearchText_"))
                headIn.setValue("SearchText_", search.dataRow().getString("SearchText_"));
            ServiceSign svr = StockServices.TAppPartStock.download.callLocal(this, headIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetUrl pages = new UISheetUrl(toolbar);
            // 上一页 is offered only past the first page; for example, page 3 links back to pageno=2.
            if (pageNo > 1)
                pages.addUrl().setName(Lang.as("上一页")).setSite("SelectProduct_byPage").putParam("pageno",
                        String.valueOf(pageNo - 1));
            // A page with fewer than PAGE_SIZE rows is taken as the last one. A full page of 50
            // rows always offers 下一页, even when the next page holds no rows.
            if (dataOut.size() == PAGE_SIZE)
                pages.addUrl().setName(Lang.as("下一页")).setSite("SelectProduct_byPage").putParam("pageno",
                        String.valueOf(pageNo + 1));

            // Read once before the grid; the lambda below captures it and runs once per row.
            String selectTarget = buff.getString("selectTarget");
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            new ItField(grid);
            AbstractField opera = new OperaField(grid);
            // Each row's link points to the stored target with partCode set to that row's Code_.
            opera.createText((record, html) -> html.print("<a href=\"%s\">%s</a>",
                    UrlRecord.builder(selectTarget).put("partCode", record.getString("Code_")).build().getUrl(),
                    Lang.as("选择")));
            new StringField(grid, Lang.as("商品编号"), "Code_", 8);
            new StringField(grid, Lang.as("品名"), "Desc_", 12);
            new StringField(grid, Lang.as("规格"), "Spec_", 10);
            new StringField(grid, Lang.as("单位"), "Unit_", 3);
            // Stock_ is shown as a number column four wide.
            new DoubleField(grid, Lang.as("库存"), "Stock_", 4);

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
