package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.my.forms.ui.UINavigation;

/**
 * The header of a page: the title, the left menus (the way back), the right menus and the menu
 * search area. It is written by its navigation bar, which reads these values. It goes with the
 * session of the form of its page (a handle for the services the page calls).
 */
public class UIHeader extends UIComponent implements IHandle {
    private final List<UrlRecord> leftMenus = new ArrayList<>();
    private final List<UrlRecord> rightMenus = new ArrayList<>();
    private String pageTitle;
    private UINavigation navigation;
    private UIComponent menuSearchArea;

    public UIHeader(UIComponent owner) {
        super(owner);
    }

    @Override
    public ISession getSession() {
        return getOrigin() instanceof IHandle handle ? handle.getSession() : null;
    }

    @Override
    public void setSession(ISession session) {
        if (getOrigin() instanceof IHandle handle)
            handle.setSession(session);
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public UIHeader setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }

    /** Takes the name of the form as title, when no title is set. */
    public UIHeader setPageTitle(IForm form) {
        if (this.pageTitle == null && form != null)
            this.pageTitle = form.getName();
        return this;
    }

    public UIHeader addLeftMenu(String url, String name) {
        leftMenus.add(new UrlRecord(url, name));
        return this;
    }

    public List<UrlRecord> getLeftMenus() {
        return leftMenus;
    }

    public UIHeader addRightMenu(String url, String name) {
        rightMenus.add(new UrlRecord(url, name));
        return this;
    }

    public List<UrlRecord> getRightMenus() {
        return rightMenus;
    }

    /** The navigation bar that writes the header. */
    public UINavigation navigation() {
        if (navigation == null)
            navigation = new UINavigation(this);
        return navigation;
    }

    public UIComponent getMenuSearchArea() {
        if (menuSearchArea == null)
            menuSearchArea = new UIComponent(this);
        return menuSearchArea;
    }

    @Override
    public void output(HtmlWriter html) {
        if (navigation != null) {
            outputChildren(html);
            return;
        }
        html.print("<div class='header-left'>");
        for (UrlRecord item : leftMenus)
            html.print("<a href=\"%s\">%s</a>", item.getUrl(), item.getName());
        html.print("</div>");
        if (pageTitle != null)
            html.print("<div class='header-center'><span>%s</span></div>", pageTitle);
        html.print("<div class='header-right'>");
        for (UrlRecord item : rightMenus)
            html.print("<a href=\"%s\">%s</a>", item.getUrl(), item.getName());
        html.print("</div>");
        for (UIComponent item : getComponents())
            if (item.isVisible())
                item.output(html);
    }
}
