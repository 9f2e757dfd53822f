/*
 * Packages an abnormal issue apply as a warn-level KnowallLog: the constructor resolves the user
 * name and edit-page URL once, and post() only copies the stored values into a new log and sends
 * it. The log source joins the user's name, the apply number and a fixed suffix.
 */
package site.obvoro.common.admin.entity.knowalltool;

import cn.cerc.db.log.KnowallLog;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;

public class GdApplyException implements IKnowallApply {
    private final String message;
    private final String level;
    private final String logSource;
    private final String[] data;

    public GdApplyException(String message, String applyNo, String title, String userCode, String remark) {
        var url = String.format("%s/forms-obm/FrmIssueApply.modify?applyNo=%s", MyConfig.product().external(), applyNo);
        this.level = "warn";
        this.message = message;
        // A user code not found in UserList gets a fixed fallback name instead of failing.
        var userName = UserList.build().get(userCode).map(UserInfoEntity::getName_).orElse("无责任人");
        this.logSource = String.format("%s-%s-异常", userName, applyNo);
        // post() adds these as data in this order: number, title, user code, remark, URL.
        this.data = new String[]{applyNo, title, userCode, remark, url};
    }

    @Override
    public void post() {
        var knowallLog = new KnowallLog(logSource);
        knowallLog.setLevel(level);
        knowallLog.setType(this.getClass().getSimpleName());
        knowallLog.setMessage(message);
        for (var item : data) {
            knowallLog.addData(item);
        }
        knowallLog.post();
    }

    public String[] getData() {
        return data;
    }
}
