/*
 * Gathers one menu's attributes through setters: its module, id, name, permission code, login and
 * visibility flags, page, icon, class and the clients and versions it applies to. Only the id can
 * be read back, through getId. The other fields have no getters.
 */
package site.obvoro.common.admin.menus;

/**
 * One menu as a form bean of app-forms.xml describes it (FormXmlMenu).
 */
public class MenuMetadata {
    private String module;// 模组
    private String id;// 菜单代码
    private String name;// 菜单名称
    private String proccode;// 权限代码
    private boolean security;// 需登录
    private boolean hide;// 隐藏
    private boolean folder;// 目录
    private boolean custom;// 定制
    private boolean phone;// 手机版
    private String describe;// 说明
    private String pageNo;// 页码
    private String image;// 图标
    /**
     * Called clazz because class is a reserved word in Java.
     */
    private String clazz;// 类名
    private boolean web;// 网页版
    private boolean win;// 桌面版
    private String versions;// 适用版本

    public void setModule(String module) {
        this.module = module;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProccode(String proccode) {
        this.proccode = proccode;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setWeb(boolean web) {
        this.web = web;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    /**
     * The only getter, so the id is the single value callers can read from this object.
     */
    public String getId() {
        return id;
    }
}
