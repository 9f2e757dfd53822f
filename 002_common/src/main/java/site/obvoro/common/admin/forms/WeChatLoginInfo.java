/*
 * Wraps the user's union id, which build reads from a parsed sns/userinfo reply row.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;

/**
 * 微信网站应用、移动应用登录后取得的用户信息（sns/userinfo 返回体）
 */
public class WeChatLoginInfo {
    /**
     * 用户统一标识，同一开放平台帐号下的应用唯一
     */
    private String unionId;

    public static WeChatLoginInfo build(DataRow row) {
        WeChatLoginInfo info = new WeChatLoginInfo();
        // Only unionid is taken from the row. Any other fields of the reply are ignored.
        info.unionId = row.getString("unionid");
        return info;
    }

    public String getUnionId() {
        return unionId;
    }

}
