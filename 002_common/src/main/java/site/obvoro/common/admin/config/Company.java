package site.obvoro.common.admin.config;

import java.util.HashMap;
import java.util.Map;

public class Company {
    public static final String Company = "company"; // 系统管理单位名称
    public static final String Report = "report"; // 问题反馈
    public static final String QqList = "qq_list"; //QQ客服，点击跳转

    private String copyright;
    private String icp_link;
    private Map<String, String> items = new HashMap<>();

    public Company(String copyright, String icp_link) {
        super();
        this.copyright = copyright;
        this.icp_link = icp_link;
    }

    public String copyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String icp_link() {
        return icp_link;
    }

    public void setIcp_link(String icp_link) {
        this.icp_link = icp_link;
    }

    /**
     * Returns this so calls can chain; a repeated key overwrites the earlier value.
     */
    public Company set(String key, String value) {
        items.put(key, value);
        return this;
    }

    /**
     * Returns null for a key that was never set.
     */
    public String get(String key) {
        return items.get(key);
    }
}
