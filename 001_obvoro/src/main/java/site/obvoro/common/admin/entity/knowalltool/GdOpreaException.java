/*
 * Builds a warn-level KnowallLog for an operation on an issue apply, fixing source, message and
 * data in the constructor so each post() call sends the same content.
 */
package site.obvoro.common.admin.entity.knowalltool;

import cn.cerc.db.log.KnowallLog;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.cache.UserList;

public class GdOpreaException implements IKnowallApply {
    private final String message;
    private final String level;
    private final String logSource;
    private final String[] data;

    public GdOpreaException(String message, String applyNo, String title, String opreaUser) {
        var url = String.format("%s/forms-obm/FrmIssueApply.modify?applyNo=%s", MyConfig.product().external(), applyNo);
        this.level = "warn";
        this.message = message;
        // The name comes from UserList.getName, unlike the sibling classes, which look the code up
        // with an explicit fallback.
        this.logSource = String.format("%s-%s-警告", UserList.getName(opreaUser), applyNo);
        this.data = new String[]{applyNo, title, opreaUser, url};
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
