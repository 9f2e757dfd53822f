/*
 * Shows the current user's menu list from ApiUserMenuConsole as an editable grid, with a phone
 * layout over the same data. In the grid the user can change the sort order and remark of each
 * menu and save, delete one menu, or clear them all. The save, delete and clear actions end with a
 * redirect back to FrmUserMenuHobby. Each of them leaves its result in the "msg" entry of a
 * MemoryBuffer keyed by the user code and the form name. execute shows that message once and then
 * blanks it.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIGridView;
import cn.cerc.ui.phone.UIPhoneView;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UISearchPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiUserMenuConsole;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", name = "我的菜单", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class FrmUserMenuHobby extends CustomForm {

    @Override
    public IPage execute() throws WorkingException {
        UISearchPage page = new UISearchPage(this);
        page.addScriptFile("js/FrmUserMenuHobby.js");
        page.addCssFile("css/FrmUserMenuHobby.css");

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("1、调整菜单显示次序"));
        section1.addLine(Lang.as("2、按照从小到大排序"));
        section1.addLine(Lang.as("3、置顶显示前20菜单"));

        UISheetUrl sheetUrl = new UISheetUrl(toolbar);
        // Links to clear(), which deletes every entry for the user.
        sheetUrl.addUrl().setSite("FrmUserMenuHobby.clear").setName(Lang.as("删除所有"));

        // 推送消息提示
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserMenuHobby")) {
            DataSet dataOut = CspServer.target(ApiUserMenuConsole.class).searchUserMenuHobby(this);
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            // Both the grid and the phone view render from this style, so fields added here appear
            // in both.
            UIDataStyle dataStyle = new UIDataStyle().setDataSet(dataOut);
            dataStyle.addFieldIt();
            dataStyle.addField("form_no_")
                    .setName(Lang.as("编号"))
                    .setWidth(3);
            dataStyle.addField("menu_name_")
                    .setName(Lang.as("名称"))
                    .onGetText((data) -> {
                        // Each name links to the page named by the row's menu_code_, opened in a
                        // new tab.
                        UrlRecord url = UrlRecord.builder(data.source().getString("menu_code_"))
                                .target("_blank")
                                .build();
                        return UIUrl.html(url, data.getString());
                    })
                    .setWidth(6);
            // Only sort_ and remark_ are made editable; they are the values sent back on save.
            dataStyle.addField("sort_")
                    .setName(Lang.as("次序"))
                    .setReadonly(false);
            dataStyle.addField("remark_")
                    .setName(Lang.as("备注"))
                    .setReadonly(false);
            dataStyle.addField("opera")
                    .setName(Lang.as("操作"))
                    .setAlignCenter()
                    .onGetText((data) -> {
                        // The delete link carries menu_code_ as menuCode, which delete() reads.
                        String url = UrlRecord.builder("FrmUserMenuHobby.delete")
                                .put("menuCode", data.source().getString("menu_code_"))
                                .build().getUrl();
                        return UIUrl.html(url, Lang.as("删除"));
                    });

            // 推送Grid
            UIForm uiForm = new UIForm(page.getContent());
            uiForm.setId("uiForm");
            new UIGridView(uiForm).setDataStyle(dataStyle);

            // 手机浏览器
            UIPhoneView view = page.createPhoneView(dataStyle);
            view.setId("phoneView");
            view.addLine()
                    .addIt()
                    .addCell("opera");
            view.addLine()
                    .addCell("form_no_", "menu_name_");
            view.addLine()
                    .addCell("sort_", "remark_");

            uiForm.addSubmit(Lang.as("保存")).setId("form2");
            // gatherRequest returns how many rows it read from the posted "form2" submit; zero
            // means a plain display, and then the pending message is shown instead.
            if (uiForm.gatherRequest("form2") > 0) {
                DataSet dataIn = dataStyle.dataSet();
                DataSet svr = CspServer.target(ApiUserMenuConsole.class).saveUserMenuHobby(this, dataIn);
                if (svr.isFail()) {
                    return page.setMessage(svr.message());
                }

                buff.setValue("msg", Lang.as("保存成功"));
                // Redirecting after a save lets the next GET show the message from the buffer, and
                // a refresh does not post the form again.
                return new RedirectPage(this, "FrmUserMenuHobby");
            } else {
                // The message is blanked after being shown so it appears only once.
                String msg = page.getValue(buff, "msg");
                if (!Utils.isEmpty(msg)) {
                    page.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
            return page;
        }
    }

    public IPage clear() {

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserMenuHobby")) {
            DataSet svr = CspServer.target(ApiUserMenuConsole.class).clearUserMenuAll(this);
            // Either the service's failure message or the success text becomes the message the
            // redirected page shows.
            buff.setValue("msg", svr.isFail() ? svr.message() : Lang.as("最近菜单全部删除成功"));
        }

        return new RedirectPage(this, "FrmUserMenuHobby");
    }

    public IPage delete() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserMenuHobby")) {
            String menuCode = getRequest().getParameter("menuCode");
            // The service receives the code under MenuCode_; a missing menuCode parameter is
            // passed through as is.
            DataSet svr = CspServer.target(ApiUserMenuConsole.class).clearUserMenu(this, DataRow.of("MenuCode_", menuCode));
            buff.setValue("msg", svr.isFail() ? svr.message() : String.format(Lang.as("%s 菜单删除成功"), menuCode));
        }
        return new RedirectPage(this, "FrmUserMenuHobby");
    }

    /**
     * Delegates to callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
