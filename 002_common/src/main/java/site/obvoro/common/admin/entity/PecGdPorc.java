/*
 * Posts a warn-level work order alert, titled with the operator's display name and the order
 * number, tagged with this class's simple name and linking to the order's edit page.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.log.KnowallLog;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.cache.UserList;

/**
 * Same alert as PecGdOprea, but an unknown operator becomes "无操作人".
 */
public class PecGdPorc {
    public static void post(String message, String applyNo, String title, String opreaUser) {
        //url :forms-obm/FrmIssueApply.modify?applyNo=BF24080001
        String url = String.format("%s/forms-obm/FrmIssueApply.modify?applyNo=%s",
                MyConfig.product().external(), applyNo);
        UserList userList = SpringBean.get(UserList.class);
        // For a user code missing from UserList only the title shows the fallback text. The raw
        // opreaUser code is still attached unchanged.
        String userName = userList.get(opreaUser).map(user -> user.getName_()).orElse(Lang.as("无操作人"));
        KnowallLog knowallLog = new KnowallLog(String.format(Lang.as("%s-%s-警告"), userName, applyNo));
        knowallLog.setLevel("warn");
        knowallLog.setType(PecGdPorc.class.getSimpleName());
        knowallLog.setMessage(message);
        knowallLog.add(applyNo, title, opreaUser, url);
        knowallLog.post();
    }

}
