/*
 * Writes a menu entry as a single anchor. It holds an optional icon, number and name, plus a lock
 * icon when locked. An empty href gives javascript:void(0), so the entry does not navigate. The
 * name also becomes the anchor's title. Every setter except setLock returns this, so calls can be
 * chained.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.core.ImageConfig;

public class UINumberMenu extends UIComponent {
    private String href;
    private String menuNo;
    private String name;
    /**
     * When true, the anchor gets target='_blank'.
     */
    private boolean openNewWindow = false;
    private String icon;
    /**
     * When true, a lock icon from ImageConfig is added after the name.
     */
    private boolean lock;

    public UINumberMenu() {
        this(null);
    }

    public UINumberMenu(UIComponent owner) {
        super(owner);
    }

    public String getMenuNo() {
        return menuNo;
    }

    public UINumberMenu setMenuNo(String menuNo) {
        this.menuNo = menuNo;
        return this;
    }

    public String getName() {
        return name;
    }

    public UINumberMenu setName(String name) {
        this.name = name;
        return this;
    }

    public String getHref() {
        return href;
    }

    public UINumberMenu setHref(String href) {
        this.href = href;
        return this;
    }

    public boolean getOpenNewWindow() {
        return this.openNewWindow;
    }

    public UINumberMenu setOpenNewWindow(boolean openNewWindow) {
        this.openNewWindow = openNewWindow;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public UINumberMenu setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Override
    public void output(HtmlWriter html) {
        // Utils.isEmpty covers both null and blank hrefs here.
        if (Utils.isEmpty(this.getHref())) {
            html.println("<a href='javascript:void(0);'");
        } else {
            html.println("<a href='%s'", href);
        }
        if (this.openNewWindow) {
            html.println(" target='_blank'");
        }
        if (!Utils.isEmpty(this.name)) {
            html.print(" title='%s'", name);
        }
        html.print(">");

        // The parts are written in a fixed order: icon, number span, name span, lock icon. Any
        // part whose value is empty is left out.
        if (Utils.isNotEmpty(this.icon)) {
            html.print("<img src='%s' />", this.icon);
        }
        if (Utils.isNotEmpty(menuNo)) {
            html.print("<span class='formNo'>%s</span>", menuNo);
        }
        if (Utils.isNotEmpty(name)) {
            html.print("<span class='menuName'>%s</span>", name);
        }
        if (lock) {
            html.print("<img class='menuLockIcon' src=\"%s\" />", ImageConfig.icon_Lock());
        }
        html.print("</a>");
    }
}
