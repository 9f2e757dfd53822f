/*
 * Spring component exposing language-group key strings as public, non-final instance fields, so
 * any holder of the bean can read or reassign them; each trailing comment names the text group its
 * key covers.
 */
package site.obvoro.common.admin.config;

import org.springframework.stereotype.Component;

@Component
public class LangGroupConfig {
    public String options_group = "options.group"; // 系统参数分类
    public String options_title = "options.title"; // 系统参数标题
    public String menus = "menus"; // 菜单名称
    public String menus_remark = "menus.remark"; // 菜单说明
    public String menus_group = "menus.group"; // 菜单分类
    public String menus_xmlhelp = "menus.xmlhelp"; // 操作说明
    public String options_user = "options.user"; // 个人参数分组
    public String system_proc = "system.proc"; // 作业流程
    public String system_tranT = "system.tranT"; // 作业类型
    public String system_cashFlow = "system.cashFlow"; // 现金流类型
    public String system_industry_name = "systeom.industry.name";
    public String system_role_name = "systeom.role.name";   //终端用户基本信息 - 角色名称
}
