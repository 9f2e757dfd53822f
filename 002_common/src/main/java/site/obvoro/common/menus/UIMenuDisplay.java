/*
 * A plain bean holding a menu's display data; each field has one getter and one setter and nothing
 * more.
 */
package site.obvoro.common.menus;

/**
 * A menu as shown on the menu pages of a module: code, title, form number, group and icon, kept in
 * the menu cache of the user as JSON (hence the plain getters and setters).
 */
public class UIMenuDisplay {
    /**
     * The strings start null, and no setter checks or trims what it is given.
     */
    private String code;
    private String title;
    private String pageNo;
    /**
     * window and phone start false, and menuIconType starts at 0, until their setters run.
     */
    private boolean window;
    private boolean phone;
    private String parent;
    private String icon;
    private String group;
    private String remark;
    private int menuIconType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public boolean isWindow() {
        return window;
    }

    public void setWindow(boolean window) {
        this.window = window;
    }

    public boolean isPhone() {
        return phone;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getMenuIconType() {
        return menuIconType;
    }

    public void setMenuIconType(int menuIconType) {
        this.menuIconType = menuIconType;
    }
}
