/*
 * Renders the user's common-menu section. Menu rows are fetched from a remote service while the
 * sheet is built, then written as a list of links, each showing an icon, a form number and a short
 * name. Locked menus stay in the current window and get a lock icon, and the others open in a new
 * tab. A hidden template list item and an empty-state block follow the list. The owning page, if
 * any, loads Sortable.js and runs initSheetDrag.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.ui.page.UIPage;
import site.obvoro.common.ui.parts.UISheet;
import site.obvoro.common.utils.MenuUtils;

@LastModified(name = "张三", date = "2024-04-15")
public class UISheetCommonMenus extends UISheet {
    /**
     * Filled once by initData in the constructor and read row by row in output.
     */
    private DataSet dataSet;
    private final String roleName;
    /**
     * Stays null unless setCurrentPage is called; it is written into the onclick call of the title
     * icon.
     */
    private String currentPage;

    /**
     * 常用菜单模块
     */
    public UISheetCommonMenus(UIComponent owner, IHandle handle) throws WorkingException {
        super(owner);
        // 查询服务
        this.initData(handle);
        // 显示区域构造
        setRootLabel("section");
        super.setCssClass("menuList commonMenus");
        // 标题
        roleName = "我的常用菜单";

        UIPage page = (UIPage) super.findOwner(UIPage.class);
        if (page == null)
            return;
        page.addScriptFile("js/Sortable.js");
        page.addScriptCode(html -> html.print("initSheetDrag();"));
    }

    /**
     * Calls the remote user-menu service with a token built from the handle and keeps its output
     * rows; a failed call raises WorkingException with the service message and leaves dataSet
     * unchanged.
     */
    public void initData(IHandle handle) throws WorkingException {
        ServiceSign svr = AdminServices.TAppUserMenu.getUserMenu.callRemote(new CenterToken(handle));
        if (svr.isFail())
            throw new WorkingException(svr.message());
        this.dataSet = svr.dataOut();
    }

    @Override
    public void output(HtmlWriter html) {
        super.beginOutput(html);
        html.print("<div class='title'><span>%s</span><img src='%s' onclick='showMasterExchangeCard(this, event, \"%s\")' /></div>", roleName, ImageConfig.icon_transDrop(),currentPage);
        html.print("<div class='contents'>");
        html.println("<ul>");
        while (dataSet.fetch()) {
            // Only the first 32 rows are written, but the loop still fetches the rest. Example: 40
            // rows give 32 list items and 8 skipped rows.
            if (dataSet.recNo() > 32) {
                continue;
            }
            html.print("<li>");
            String menuCode = dataSet.getString("menu_code_");
            String menuName = dataSet.getString("menu_name_");
            String shortName = dataSet.getString("short_name_");
            boolean menuLock = dataSet.getBoolean("menu_lock_");
            
            // The href comes from MenuUtils using the lock flag, and the code and name are also
            // stored as data attributes; every value from the service row is HTML-escaped before
            // it is printed.
            html.print("<a href='%s' title='%s' data-code=\"%s\" data-name=\"%s\" ",
                    escapeHtml(MenuUtils.getMenuUrl(menuCode, menuLock)), escapeHtml(menuName), escapeHtml(menuCode),
                    escapeHtml(menuName));
            // Unlocked menus open in a new tab; locked ones open in the current window.
            if (!menuLock)
                html.print("target='_blank' ");
            html.print(">");
            
            String icon = this.getCommonIcon(dataSet);
            html.print("<img src='%s' />", escapeHtml(icon));
            html.print("<span class=\"formNo\">%s</span>", escapeHtml(dataSet.getString("form_no_")));
            html.print("<span class='menuName'>%s</span>", escapeHtml(shortName));
            if (menuLock) 
                html.print("<img class='menuLockIcon' src=\"%s\" />", ImageConfig.icon_Lock());
            html.print("</a>");
            html.print("</li>");
        }
        if (dataSet.eof()) {
             html.print("<div class=\"menuNoData\"><img src=\"%s\"/><span>请联系管理员设置常用菜单</span></div>", ImageConfig.Shopping_NotData());
        }
        html.println("</ul>");
        html.println("</div>");
        // A hidden copy of one empty list item and of the empty-state block, with only the lock
        // and no-data images filled in.
        html.print(String.format("""
                    <div class='defaultHideMenu'>
                        <li class="defaultMenuLi">
                            <a>
                                <img />
                                <span class="formNo"></span>
                                <span class="menuName"></span>
                                <img class="menuLockIcon" src="%s" />
                            </a>
                        </li>
                        <div class="menuNoData">
                            <img src="%s">
                            <span>请联系管理员设置常用菜单</span>
                        </div>
                    </div>
                """, ImageConfig.icon_Lock(), ImageConfig.Shopping_NotData()));
        // Runs initExchangeEvent inline, directly after the section content is written.
        html.print("<script>initExchangeEvent();</script>");
        super.endOutput(html);
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Replaces &, <, >, double quote and single quote with entities and passes every other
     * character through; null stays null. Example: a<b'c becomes a&lt;b&#39;c.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Menus flagged to use a dedicated icon get their stored file resolved through ObvoroOss, or
     * the default star icon when none is stored; all others get a stock icon chosen by the row's
     * position.
     */
    public String getCommonIcon(DataSet dataSet) {
        String icon = "";
        if (dataSet.getEnum("menu_icon_type_", MenuInfoEntity.MenuIconTypeEnum.class) == MenuInfoEntity.MenuIconTypeEnum.使用专用图标 ) {
            // 获取专用图标
            String menuIcon = dataSet.getString("menu_icon_");
            icon = Utils.isEmpty(menuIcon) ? ImageConfig.star_menu_default() : ObvoroOss.getCommonFile(menuIcon);
        } else {
            // 获取普通图标
            icon = ImageConfig.getCommonMenu(dataSet.recNo());
        }
        return icon;
    }
}
