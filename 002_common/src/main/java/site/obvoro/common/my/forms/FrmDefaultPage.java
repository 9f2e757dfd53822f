/*
 * Lets the signed-in user pick the menu code of the page shown after login. execute renders a form
 * with one "formNo" input, prefilled from the value stored through UserDefaultPage. When the
 * request carries submit=confirm, it saves the code through ApiUserOption.saveUserDefPage and
 * redirects back to itself. reset clears the setting through resetUserDefPage and redirects the
 * same way. Both methods open the same per-user MemoryBuffer and use its "msg" entry to carry the
 * outcome text across the redirect; execute shows that text once and then blanks it.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UIUl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.user.UserDefaultPage;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", name = "默认首页设置", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope("prototype")
public class FrmDefaultPage extends CustomForm {

    /**
     * Injected config that supplies the image URL shown beside the custom-page option.
     */
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmDefaultPage.css");

        UISheetHelp section = new UISheetHelp(page.getToolBar());
        section.addLine(Lang.as("设置登录后的默认页面，仅用于登录后进行显示"));

        // The buffer is keyed by user code and "FrmDefaultPage", the same key reset uses;
        // try-with-resources closes it on every return, including the early message and redirect
        // returns.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDefaultPage")) {
            UserDefaultPage bean = Application.getBean(UserDefaultPage.class);
            String value = bean.getValue(this);

            new UIDiv(page.getContent()).setCssClass("title").setText(Lang.as("设置登录后的默认访问界面"));
            UIForm form = new UIForm(page.getContent());
            UIUl ul = new UIUl(form);

            UIToolbar toolbar = page.getToolBar();
            UISheetUrl section2 = new UISheetUrl(toolbar);
            UrlRecord urlRecord = section2.addUrl();
            urlRecord.setName("恢复默认首页");
            // The toolbar link targets this form's reset method.
            urlRecord.setSite("FrmDefaultPage.reset");

            var customLine = ul.addItem();
            new UIImage(customLine).setSrc(imageConfig.DefaultPage_Custom());
            new UIDiv(customLine).setText(Lang.as("自定义首页"));
            UIInput input = new UIInput(customLine);
            input.setName("formNo");
            input.setPlaceholder(Lang.as("请输入菜单编号"));
            // Only the text before the first "=" is shown, e.g. a stored "FrmSales=1" fills the
            // input with "FrmSales"; a value without "=" leaves the input empty.
            if (!Utils.isEmpty(value) && value.contains("=")) {
                input.setValue(value.split("=")[0]);
            }

            // The button posts name "submit" with value "confirm", the pair checked below; a
            // request without it only renders the form and any pending message.
            new UIButton(form).setType("submit").setName("submit").setText(Lang.as("保存")).setValue("confirm");

            String submit = getRequest().getParameter("submit");
            if ("confirm".equals(submit)) {
                String formNo = getRequest().getParameter("formNo");
                // An empty menu code stops here with a prompt, and nothing is saved.
                if (Utils.isEmpty(formNo)) {
                    page.setMessage(Lang.as("请输入菜单编号"));
                    return page;
                }

                // The code is sent as the Value_ field of a one-row DataSet.
                var svr = CspServer.target(ApiUserOption.class).saveUserDefPage(this, DataRow.of("Value_", formNo).toDataSet());
                if (svr.isFail()) {
                    return page.setMessage(svr.message());
                }
                // The success text is stored in the buffer rather than on this page because the
                // redirect starts a new request, and that request reads "msg" back from the
                // buffer.
                buff.setValue("msg", Lang.as("保存成功"));

                return new RedirectPage(this, "FrmDefaultPage");
            }

            // Show-once message: after it is displayed, the entry is set to "" so a later plain
            // visit shows nothing.
            String msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    public IPage reset() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDefaultPage")) {
            //重置到默认首页
            var svr = CspServer.target(ApiUserOption.class).resetUserDefPage(this, new DataSet());

            // Either the service's failure message or the reset confirmation goes into "msg", and
            // execute displays it after the redirect.
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("已重置为系统默认首页"));
            }

            return new RedirectPage(this, "FrmDefaultPage");
        }
    }

    /**
     * Passes every function id to the base form's callDefault.
     */
    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
