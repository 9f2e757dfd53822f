/*
 * Configures a web data source for import. execute renders a bare page. append requires url and
 * project parameters, finds the WebDataSource bean whose id is derived from project, and renders a
 * lifetime selector, a save button and one checkbox for each column the source reports. The save
 * button passes the bean id, client id and url to the page's saveData script, with the bean id and
 * url escaped by jsString so they can sit inside single-quoted script arguments.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.WebDataSource;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UILi;
import cn.cerc.ui.vcl.UISelect;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUl;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;

@Webform(module = "it", name = "Web数据源管理", group = MenuGroupEnum.其它工具)
@Permission("users")
@Component
@Scope("prototype")
public class FrmWebSource extends CustomForm {


    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        return page;
    }

    public IPage append() {
        UICustomPage page = new UICustomPage(this);
        UISheetHelp sheetHelp = page.getToolBar().getSheetHelp();
        sheetHelp.addLine(Lang.as("临时数据源在用户登录时访问失败。"));
        page.addCssFile("css/FrmWebSource.css");
        page.addScriptFile("js/FrmWebSource.js");
        page.addScriptFile("js/clipboard.min.js");
        String url = getRequest().getParameter("url");
        if (Utils.isEmpty(url)) {
            return page.setMessage(Lang.as("url不允许为空"));
        }
        String project = getRequest().getParameter("project");
        if (Utils.isEmpty(project)) {
            return page.setMessage(Lang.as("project不允许为空"));
        }
        // The bean id is looked up from the project class code; the raw project text is never used
        // as a bean name.
        String beanId = Application.getBeanIdOfClassCode(project);
        WebDataSource webDataSource = SpringBean.get(beanId, WebDataSource.class);
        UIDiv timeBox = new UIDiv(page.getContent()).setCssClass("timeBox");
        UIDiv left = new UIDiv(timeBox);
        new UILabel(left).setText(Lang.as("数据源时效："));
        // long_term_ 0 lasts until the user logs out, and 1 lasts until the source is removed in
        // authorisation management.
        new UISelect(left)
                .setName("long_term_")
                .put("0", Lang.as("短期（用户退出登录即失效）"))
                .put("1", Lang.as("长期（接入授权管理中移除即失效）"));
        new UIButton(timeBox)
                .setText(Lang.as("保存"))
                .setOnclick(String.format("saveData('%s', '%s', '%s')", jsString(beanId), getClient().getId(),
                        jsString(url)));
        UIUl columnList = new UIUl(page.getContent());
        columnList.setCssClass("columnList");
        webDataSource.getColumns(this).forEach(fieldMeta -> {
            UILi line = columnList.addItem();
            // Columns without a display name fall back to their code, and that text is used for
            // the label, the tooltip and the checkbox value.
            String columnName = Utils.isEmpty(fieldMeta.name()) ? fieldMeta.code() : fieldMeta.name();
            new UISpan(line).setText(columnName).setCssProperty("title", columnName);
            // Every checkbox shares the id "check", which is the target of the footer's check-all
            // control.
            new UIInput(line).setInputType("checkbox").setValue(columnName).setId("check");
        });
        page.getFooter().setCheckAllTargetId("check");

        return page;
    }

    private static String jsString(String value) {
        if (value == null)
            return String.valueOf(value);
        StringBuilder sb = new StringBuilder(value.length());
        for (char ch : value.toCharArray()) {
            if (ch < 128 && (Character.isLetterOrDigit(ch) || " _.,:/?=%-+*#@!~;()".indexOf(ch) >= 0))
                sb.append(ch);
            else
                sb.append(String.format("\\u%04x", (int) ch));
        }
        return sb.toString();
    }

    /**
     * Delegates function dispatch to callDefault.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
