/*
 * Renders one menu entry as a card with an icon, its code and display name linking to the menu's
 * address, an optional lock icon, a copy button, a favourite toggle and the description. Values
 * come from chained setters; the backing row is read only to pick an icon when no image is set.
 * Text placed into HTML passes through escapeHtml, and text placed inside inline script is passed
 * through escapeJs first.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.utils.MenuUtils;

@LastModified(name = "张三", date = "2024-03-12")
public class UICommonMenu extends UIComponent {
    private boolean lock = false;// 是否锁定
    private boolean collect = false;// 是否收藏
    private String image = "";
    private String name = "";
    private String shortName = "";
    private String description = "";
    private String code = "";
    private String url = "";
    /**
     * Menu record read only by getMenuIcon, so it must be non-null whenever image is empty.
     */
    private DataRow row;

    public UICommonMenu(UIComponent owner, DataRow row) {
        super(owner);
        this.row = row;
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<div class='commonMenu'>");
        // Child components are output inside the card, before the icon.
        for (UIComponent component : this) {
            component.output(html);
        }
        html.print("<img src='%s' />", escapeHtml(Utils.isEmpty(this.image) ? this.getMenuIcon() : this.image));
        html.println("<ul>");
        html.println("<li>");
        // 菜单名称容器，包含编号、名称、锁、复制图标
        html.println("<div>");
        String menuName = this.name;
        // The short name is appended in full-width brackets only when it is non-empty and differs
        // from the name. For example, name Orders with short name Ord shows Orders（Ord）, while
        // equal names show once.
        if (!menuName.equals(this.shortName) && Utils.isNotEmpty(this.shortName)) {
            menuName = String.format("%s（%s）", menuName, this.shortName);
        }
        String des = Utils.isEmpty(this.description) ? "暂无菜单详细描述" : this.description;
        // 根据锁定状态生成访问地址
        String href = MenuUtils.getMenuUrl(this.getUrl(), this.lock);
        html.print("<a class='menuFullName' data-name='%s' data-shortname='%s' href='%s' title='%s' ><span class='menuCodeNum'>%s</span><span>%s</span>",
                escapeHtml(name), escapeHtml(shortName), escapeHtml(href), escapeHtml(des), escapeHtml(code),
                escapeHtml(menuName));
        if (this.lock) {
            html.print("<img class='lock' src='%s' />", ImageConfig.icon_Lock());
        }
        html.print("</a>");
        // The name is JS-escaped before it is HTML-escaped because the browser decodes the
        // attribute first and then parses the script string, so a quote in the name survives both
        // steps.
        html.print("<span class='menuCopy' onclick='copyElementText(\"%s\", false)' title='点击复制' ><img src='%s' /></span>", escapeHtml(escapeJs(menuName)), ImageConfig.COPY_CONTENT());
        html.println("</div>");
        // 收藏
        html.println("<div onclick=\"%s\">",
                escapeHtml(String.format("collectCommonMenu(this, '%s', '%s', %s)", escapeJs(this.getUrl()), this.collect ? "cancel" : "append", this.lock)));
        // The surrounding handler asks to cancel when the menu is already collected and to append
        // otherwise, passing the lock flag as a bare boolean. This image shows the checked icon
        // when collected and keeps the url in data-code.
        html.print("<img src='%s' data-code=\"%s\" />",
                collect ? ImageConfig.icon_Collect_Checked() : ImageConfig.icon_Collect(),
                escapeHtml(this.getUrl()));
        html.println("</div>");
        html.println("</li>");
        // 描述
        html.println("<li>%s</li>", escapeHtml(des));
        html.println("</ul>");
        // The full-card overlay link is written only when an address exists.
        if (!Utils.isEmpty(href)) {
            html.println("<a href='%s' title='%s'></a>", escapeHtml(href), escapeHtml(des));
        }
        html.println("</div>");
    }

    private static String escapeHtml(String text) {
        // Null stays null. Otherwise the five HTML-special characters become entities; for
        // example, a<b becomes a&lt;b.
        if (text == null) {
            return null;
        }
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

    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so that the escapes added for quotes and line breaks are
        // not doubled again; for example, it's becomes it\'s.
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\r", "\\r")
                .replace("\n", "\\n");
    }

    public boolean isLock() {
        return lock;
    }

    public UICommonMenu setLock(boolean lock) {
        this.lock = lock;
        return this;
    }

    public boolean isCollect() {
        return collect;
    }

    public UICommonMenu setCollect(boolean collect) {
        this.collect = collect;
        return this;
    }

    public String getImage() {
        return image;
    }

    public UICommonMenu setImage(String image) {
        this.image = image;
        return this;
    }

    public String getMenuIcon() {
        String icon = "";
        // A menu set to use a dedicated icon gets its stored file through ObvoroOss, or the
        // default star icon when none is stored. Every other icon type uses the icon of its menu
        // group.
        if (this.row.getEnum("menu_icon_type_", MenuInfoEntity.MenuIconTypeEnum.class) == MenuInfoEntity.MenuIconTypeEnum.使用专用图标) {
            String menuIcon = this.row.getString("menu_icon_");
            icon = Utils.isEmpty(menuIcon) ? ImageConfig.star_menu_default() : ObvoroOss.getCommonFile(menuIcon);
        } else {
            icon = MenuUtils.getGroupIcon(this.row.getString("menu_group_"));
        }
        return icon;
    }

    public String getName() {
        return name;
    }

    public UICommonMenu setName(String name) {
        this.name = name;
        return this;
    }

    public UICommonMenu setShortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public UICommonMenu setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getCode() {
        return code;
    }

    public UICommonMenu setCode(String code) {
        this.code = code;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public UICommonMenu setUrl(String url) {
        this.url = url;
        return this;
    }

}
