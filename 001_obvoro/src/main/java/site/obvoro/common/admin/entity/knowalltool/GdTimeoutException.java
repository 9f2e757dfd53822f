/*
 * Turns an overdue issue apply into a KnowallLog whose level depends on the time value passed in,
 * with smaller values giving a more severe level. The constructor picks the level, turns it into a
 * word for the log source and stores the data; post() sends them.
 */
package site.obvoro.common.admin.entity.knowalltool;

import cn.cerc.db.log.KnowallLog;

import java.util.Map;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;

public class GdTimeoutException implements IKnowallApply {
    private final static Map<String, String> levelMap = Map.of("error", "错误", "warn", "警告", "info", "信息");
    private final String message;
    private final String logSource;
    private String level;
    private final String[] data;

    public GdTimeoutException(String message, String applyNo, String title, String userCode, int time) {
        // Thresholds are inclusive: time 4 is error, 5 to 8 warn, 9 to 18 info; zero and negatives
        // also give error, and above 18 the level stays null.
        if (time <= 4) {
            this.level = "error";
        } else if (time <= 8) {
            this.level = "warn";
        } else if (time <= 18) {
            this.level = "info";
        }
        // Map.of rejects a null key, so a null level takes the info word without a lookup.
        var levelName = this.level == null ? "信息" : levelMap.getOrDefault(this.level, "信息");

        var userName = UserList.build().get(userCode).map(UserInfoEntity::getName_).orElse("无责任人");
        var url = String.format("%s/forms-obm/FrmIssueApply.modify?applyNo=%s", MyConfig.product().external(), applyNo);

        this.message = message;
        // For time 6 the source ends with the word mapped from warn.
        this.logSource = String.format("%s-%s-%s", userName, applyNo, levelName);
        this.data = new String[]{applyNo, title, userCode, url};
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
