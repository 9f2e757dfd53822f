/*
 * Renders the current user's frequently used menus as a draggable section on the workbench. The
 * constructor loads the menu rows from the remote ApiUserMenu service, queues the drag scripts on
 * the owning page and caches two beans in static fields. output then walks that dataset and writes
 * one link per menu, an empty-data hint, a hidden template and an init script. getCommonIcon
 * relies on the cached beans, so it works only after a constructor has run. setCurrentPage must be
 * called before output, because the title's exchange handler receives its value.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.utils.MenuUtils;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.page.UIPage;
import site.obvoro.common.my.forms.ui.parts.UISheet;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.csp.api.ApiUserMenu;
import site.obvoro.csp.api.CspServer;

/**
 * 用户工作台常用菜单组件<br>
 */
@LastModified(name = "张三", date = "2024-04-15")
public class UISheetCommonMenus extends UISheet {

    private DataSet dataSet;
    private final String roleName;// 标题名称
    private String currentPage;
    private static ImageConfig imageConfig;
    private static ObvoroOss obvoroOss;

    public UISheetCommonMenus(UIComponent owner, IHandle handle) throws WorkingException {
        super(owner);
        // The service result is unwrapped with elseThrow, which is why the constructor declares
        // WorkingException.
        dataSet = CspServer.target(ApiUserMenu.class).getUserMenu(handle, new DataSet()).elseThrow();
        this.setRootLabel("section");
        this.setCssClass("menuList commonMenus");
        roleName = Lang.get("obvoro.info", this.getClass().getSimpleName() + ".CommonMenus.1", "我的常用菜单");

        {// 引用js
            UIPage page = findOwner(UIPage.class);
            // Sortable.js and the initSheetDrag call are added only when the sheet sits inside a
            // UIPage; otherwise no script is registered.
            if (page != null) {
                page.addScriptFile("js/Sortable.js");
                page.addScriptCode(html -> html.print("initSheetDrag();"));
            }
        }

        // 首次使用时获取共享的 bean
        if (imageConfig == null)
            imageConfig = SpringBean.get(ImageConfig.class);
        if (obvoroOss == null)
            obvoroOss = SpringBean.get(ObvoroOss.class);
    }

    @Override
    public void output(HtmlWriter html) {
        super.beginOutput(html);

        html.print("<div class='title'><span>%s</span><img src='%s' onclick='showMasterExchangeCard(this, event, \"%s\")' /></div>",
                roleName, imageConfig.icon_transDrop(), currentPage);
        {
            html.print("<div class='contents'>");
            {
                html.println("<ul>");

                while (dataSet.fetch()) {
                    // 只显示前32条记录
                    if (dataSet.recNo() > 32) {
                        continue;
                    }

                    html.print("<li>");
                    {
                        String menuCode = dataSet.getString("menu_code_");
                        String menuName = dataSet.getString("menu_name_");
                        boolean menuLock = dataSet.getBoolean("menu_lock_");

                        // The href comes from MenuUtils.getMenuUrl, which takes the lock flag into
                        // account. The row's code and name are also written to data attributes for
                        // the front-end scripts.
                        html.print("<a href='%s' title='%s' data-code=\"%s\" data-name=\"%s\" ",
                                MenuUtils.getMenuUrl(menuCode, menuLock), menuName, menuCode, menuName);
                        // Unlocked menus open in a new tab. Locked ones stay in the same window
                        // and get the lock icon below.
                        if (!menuLock) {
                            html.print("target='_blank' ");
                        }
                        html.print(">");

                        String icon = getCommonIcon(dataSet);
                        html.print("<img src='%s' />", icon);
                        html.print("<span class=\"formNo\">%s</span>", dataSet.getString("form_no_"));
                        html.print("<span class='menuName'>%s</span>", menuName);
                        if (menuLock) {
                            html.print("<img class='menuLockIcon' src=\"%s\" />", imageConfig.icon_Lock());
                        }
                        html.print("</a>");
                    }
                    html.print("</li>");
                }

                // 暂无数据
                if (dataSet.eof()) {
                    html.print("<div class=\"menuNoData\"><img src=\"%s\"/><span>%s</span></div>",
                            imageConfig.Shopping_NotData(), Lang.as("请联系管理员设置常用菜单"));
                }
                html.println("</ul>");
            }
            html.println("</div>");

            // 隐藏的模板元素，供前端新增菜单项时使用
            html.print(String.format(
                    "    <div class='defaultHideMenu'>\n" +
                            "        <li class=\"defaultMenuLi\">\n" +
                            "            <a>\n" +
                            "                <img />\n" +
                            "                <span class=\"formNo\"></span>\n" +
                            "                <span class=\"menuName\"></span>\n" +
                            "                <img class=\"menuLockIcon\" src=\"%s\" />\n" +
                            "            </a>\n" +
                            "        </li>\n" +
                            "        <div class=\"menuNoData\">\n" +
                            "            <img src=\"%s\">\n" +
                            "            <span>%s</span>\n" +
                            "        </div>\n" +
                            "    </div>\n", imageConfig.icon_Lock(), imageConfig.Shopping_NotData(), Lang.as("请联系管理员设置常用菜单")));

            // The exchange init script is written inline right after the markup rather than queued
            // on the page.
            html.print("<script>initExchangeEvent();</script>");
        }

        super.endOutput(html);
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Only rows whose menu_icon_type_ is 使用专用图标 use their own menu_icon_ file from the OSS common
     * bucket, and they fall back to the default star image when that field is empty. All other
     * rows take a configured image picked by the current recNo, so the third row gets
     * getCommonMenu(3).
     */
    public String getCommonIcon(DataSet dataSet) {
        String icon = "";
        if (dataSet.getEnum("menu_icon_type_", MenuInfoEntity.MenuIconTypeEnum.class) == MenuInfoEntity.MenuIconTypeEnum.使用专用图标) {
            String menuIcon = dataSet.getString("menu_icon_");
            icon = Utils.isEmpty(menuIcon) ? imageConfig.star_menu_default() : obvoroOss.getCommonFile(menuIcon);
        } else {
            icon = imageConfig.getCommonMenu(dataSet.recNo());
        }
        return icon;
    }
}
