/*
 * Posts a warn-level alert for a work order, titled with the operator's name and order number,
 * with a link to the order's edit page built from the product's external address.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.log.KnowallLog;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.cache.UserList;

/**
 * 发送工单操作人警告日志，附带工单链接
 */
public class PecGdOprea {
    public static void post(String message, String applyNo, String title, String opreaUser) {
        UserList userList = SpringBean.get(UserList.class);
        // The name comes straight from UserList.getName, with no fallback text as in the sibling
        // senders.
        String logSource = String.format(Lang.as("%s-%s-警告"), userList.getName(opreaUser), applyNo);
        KnowallLog klog = new KnowallLog(logSource);
        klog.setLevel("warn");
        klog.setType(PecGdOprea.class.getSimpleName());
        klog.setMessage(message);
        String url = String.format("%s/forms-obm/FrmIssueApply.modify?applyNo=%s",
                MyConfig.product().external(), applyNo);
        klog.add(applyNo, title, opreaUser, url);
        klog.post();
    }

}
