/*
 * Renders one menu entry as an HTML card with an icon, code and name, a lock badge, a copy button,
 * a follow toggle, a description and a click target that passes the menu's bean id to a script.
 * Callers configure the entry through the chained setters before output runs. The icon comes from
 * the setter value or, when that is empty, from the DataRow given to the constructor. The two
 * static helpers are fetched lazily from the Spring container and shared by every instance.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.utils.MenuUtils;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.services.ObvoroOss;

@LastModified(name = "王五", date = "2024-03-12")
public class UICommonMenu extends UIComponent {

    private boolean openNewWindow = false; // 新窗口打开菜单
    private boolean lock = false; // 判断是否为锁定菜单
    private boolean collect = false; // 判断是否为已关注
    private boolean showSearchBox = false;
    private String image = ""; // 菜单图标
    private String name = ""; // 菜单名称
    private String shortName = ""; // 菜单简称
    private String description = ""; // 菜单描述
    private String code = ""; // 菜单编码
    private String url = ""; // 菜单地址
    private DataRow row;// 菜单属性值
    /**
     * Fetched only when getMenuIcon first meets a row whose icon type is the dedicated-icon type,
     * then reused by all instances.
     */
    private static ObvoroOss obvoroOss;// 常用文件的地址协助类
    private static ImageConfig imageConfig;// 图片配置

    public UICommonMenu(UIComponent owner, DataRow dataRow) {
        super(owner);
        this.row = dataRow;
        // Fetched once by the first construction; output and getMenuIcon use it without a null
        // check, so it must be set here.
        if (imageConfig == null)
            imageConfig = SpringBean.get(ImageConfig.class);
        this.setCssClass("commonMenu");
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<div class='%s'>", getCssClass());

        html.println("<div>");
        // Child components render first inside the inner div, ahead of the icon.
        for (UIComponent component : this)
            component.output(html);

        // An explicit image wins; an empty one falls back to getMenuIcon, which reads the row.
        html.print("<img src='%s' />", Utils.isEmpty(image) ? getMenuIcon() : image);

        html.println("<ul>");

        html.println("<li>");
        html.println("<div>");
        String menuName = name;
        // The short name is appended only when it is non-empty and differs from the name, e.g.
        // "Orders" and "Ord" give "Orders（Ord）" with full-width parentheses.
        if (!menuName.equals(shortName) && Utils.isNotEmpty(shortName))
            menuName = String.format("%s（%s）", menuName, shortName);
        // An empty description is replaced by localized default text, which is also reused for the
        // tooltips below.
        String des = Utils.isEmpty(description) ? Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.1", "暂无菜单详细描述") : description;

        // The bean id comes from the URL and lock flag; when it is empty, the click span below is
        // not emitted.
        String beanId = MenuUtils.getMenuUrl(getUrl(), lock);

        // The data attributes keep the raw name and short name, while the visible text shows the
        // combined menuName.
        html.print("<div class='menuFullName' data-name='%s' data-shortname='%s' title='%s' ><span class='menuCodeNum'>%s</span><span>%s</span>",
                escapeHtml(name), escapeHtml(shortName), escapeHtml(des), escapeHtml(code), escapeHtml(menuName));

        if (lock) html.print("<img class='lock' src='%s' />", imageConfig.icon_Lock());

        html.print("</div>");
        // 鼠标悬浮提示点击复制
        html.print("<span class='menuCopy' onclick='copyElementText(\"%s\", false)' title='%s' ><img src='%s' /></span>", escapeHtml(escapeJs(menuName)), Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.2", "点击复制"), imageConfig.COPY_CONTENT());
        html.println("</div>");

        // A followed menu sends "cancel" and an unfollowed one sends "append"; lock is written as
        // a bare true/false literal.
        html.println("<div onclick=\"%s\">", escapeHtml(String.format("collectCommonMenu(this, '%s', '%s', %s)", escapeJs(getUrl()), collect ? "cancel" : "append", lock)));
        html.print("<img src='%s' data-code=\"%s\" />", collect ? imageConfig.icon_Collect_Checked() : imageConfig.icon_Collect(), escapeHtml(getUrl()));
        html.println("</div>");

        html.println("</li>");
        html.println("<li>%s</li>", escapeHtml(des));
        html.println("</ul>");
        // openNewWindow is emitted as a JS boolean literal, not a quoted string.
        if (!Utils.isEmpty(beanId))
            html.println("<span onclick='appendTodayMenuSummary(\"%s\", %s)' title='%s'></span>", escapeHtml(escapeJs(beanId)), openNewWindow ? "true" : "false", escapeHtml(des));

        html.println("</div>");

        // The placeholder and loader script appear only when the flag is set and the bean
        // registered for the bean id is a SearchBox.
        if (showSearchBox && Application.containsBean(Application.getBeanIdOfClassCode(beanId)) && SpringBean.get(Application.getBeanIdOfClassCode(beanId)) instanceof SearchBox) {
            html.println("<div code='%s' class='searchBox'></div>", escapeHtml(beanId));
            html.println("<script>afterLoadEvent(function(){");
            html.println("getSearchBox('%s');", escapeJs(beanId), beanId);
            html.println("})</script>");
        }

        html.println("</div>");
    }

    /**
     * Replaces the five HTML-special characters with entities and turns null into an empty string,
     * e.g. a<b'c becomes a&lt;b&#39;c.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJs(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20
                    || c == '\u2028' || c == '\u2029')
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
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

    public boolean isOpenNewWindow() {
        return openNewWindow;
    }

    public UICommonMenu setOpenNewWindow(boolean openNewWindow) {
        this.openNewWindow = openNewWindow;
        return this;
    }

    public String getImage() {
        return image;
    }

    public UICommonMenu setImage(String image) {
        this.image = image;
        return this;
    }

    /**
     * With the dedicated-icon type, menu_icon_ is resolved through the file helper, or the default
     * star icon is used when it is empty; any other type uses the group icon from menu_group_.
     */
    public String getMenuIcon() {
        String icon = "";
        // 当图标类型为使用专用图标时，使用oss图标，如果菜单没有指定，则使用默认图标，反之使用分组图标
        if (this.row.getEnum("menu_icon_type_", MenuInfoEntity.MenuIconTypeEnum.class) == MenuInfoEntity.MenuIconTypeEnum.使用专用图标) {
            if (obvoroOss == null)
                obvoroOss = SpringBean.get(ObvoroOss.class);
            String menuIcon = row.getString("menu_icon_");
            icon = Utils.isEmpty(menuIcon) ? imageConfig.star_menu_default() : obvoroOss.getCommonFile(menuIcon);
        } else {
            icon = MenuUtils.getGroupIcon(row.getString("menu_group_"));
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

    /**
     * The Boolean is unboxed, so a null argument throws NullPointerException.
     */
    public UICommonMenu setShowSearchBox(Boolean showSearchBox) {
        this.showSearchBox = showSearchBox;
        return this;
    }
}
