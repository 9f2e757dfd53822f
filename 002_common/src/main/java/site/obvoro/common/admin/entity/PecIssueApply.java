/*
 * Posts a warn-level anomaly alert for a work order. The alert is titled with the responsible
 * user's name and the order number, and carries the order number, title, user code, remark and
 * edit-page link.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.log.KnowallLog;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.cache.UserList;

/**
 * Posts an anomaly alert for a work order. Unlike the other senders it attaches the remark before
 * the link.
 */
public class PecIssueApply {

    public static void post(String message, String applyNo, String title,
                            String userCode, String remark) {
        //url :forms-obm/FrmIssueApply.modify?applyNo=BF24080001
        String url = String.format("%s/forms-obm/FrmIssueApply.modify?applyNo=%s",
                MyConfig.product().external(), applyNo);
        UserList userList = SpringBean.get(UserList.class);
        // A user code unknown to UserList puts the fallback text in the title. The raw userCode is
        // still attached unchanged.
        String userName = userList.get(userCode).map(user -> user.getName_()).orElse(Lang.as("无责任人"));
        KnowallLog knowallLog = new KnowallLog(String.format(Lang.as("%s-%s-异常"), userName, applyNo));
        knowallLog.setLevel("warn");
        knowallLog.setType(PecIssueApply.class.getSimpleName());
        knowallLog.setMessage(message);
        // The order of these values decides the order in which they are attached to the alert.
        knowallLog.add(applyNo, title, userCode,remark, url );
        knowallLog.post();
    }
}
