/*
 * Lists customers as returned by TAppCusInfo.Download, filtered by the search text this page posts
 * to itself, and shows once any message left in the user buffer TFrmCusInfo. The search form is
 * read before the call, so its current row is what the service receives.
 */
package site.obvoro.common.crm.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;

/**
 * 客户资料维护: the list FrmLinkDecoder sends the user back to after adding a scanned firm as a customer, with the
 * message it leaves in the buffer "TFrmCusInfo".
 */
@Webform(module = "TOrd", name = "客户资料维护", group = MenuGroupEnum.基本设置)
@Permission("sell.base.manage")
@Component
@Scope("prototype")
public class TFrmCusInfo extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("客户资料维护"));
        // The buffer is closed when the block ends, including on the early return after a failed
        // download.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCusInfo")) {
            UIFormHorizontal search = jspPage.createSearch();
            search.setAction("TFrmCusInfo");
            new StringField(search, Lang.as("查询条件"), "SearchText_");
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            search.readAll();

            // search.current() carries SearchText_ once readAll has run, so the service sees what
            // the user typed.
            ServiceSign svr = CrmServices.TAppCusInfo.Download.callLocal(this, search.current());
            // On failure only the service message shows: no grid is built and the buffered message
            // is left untouched.
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr.dataOut());
            new ItField(grid);
            new StringField(grid, Lang.as("客户代码"), "Code_", 6);
            new StringField(grid, Lang.as("客户简称"), "ShortName_", 8);
            new StringField(grid, Lang.as("互联帐套"), "VineCorp_", 5);
            new StringField(grid, Lang.as("联系人"), "Contact_", 5);
            new StringField(grid, Lang.as("手机"), "Mobile_", 6);

            // The message is shown once and then blanked, so the next visit does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Any other function id goes to the base form's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
