/*
 * Records a warn-level KnowallLog against an issue apply and the user who acted on it;
 * construction does the lookups and formatting, and post() builds a fresh log from the stored
 * fields and sends it.
 */
package site.obvoro.common.admin.entity.knowalltool;

import cn.cerc.db.log.KnowallLog;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;

public class GdPorcException implements IKnowallApply {
    private final String message;
    private final String level;
    private final String logSource;
    private final String[] data;

    public GdPorcException(String message, String applyNo, String title, String opreaUser) {
        var url = String.format("%s/forms-obm/FrmIssueApply.modify?applyNo=%s", MyConfig.product().external(), applyNo);
        // An unknown operator code falls back to a fixed placeholder name, so the log source is
        // still built.
        var userName = UserList.build().get(opreaUser).map(UserInfoEntity::getName_).orElse("无操作人");
        this.level = "warn";
        this.message = message;
        this.logSource = String.format("%s-%s-警告", userName, applyNo);
        this.data = new String[]{applyNo, title, opreaUser, url};
    }

    @Override
    public void post() {
        var knowallLog = new KnowallLog(logSource);
        knowallLog.setLevel(level);
        // The type is the runtime class's simple name, so a subclass would report under its own
        // name.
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
