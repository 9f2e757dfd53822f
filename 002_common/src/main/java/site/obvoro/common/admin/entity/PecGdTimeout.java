/*
 * Posts a work order timeout alert whose level is chosen from the remaining time. Its title joins
 * the responsible user's name, the order number and the translated level name, and the alert links
 * to the order's edit page.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.log.KnowallLog;

import java.util.Map;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.cache.UserList;

/**
 * 等级说明:
 * time 不超过4 ===》 错误
 * time 不超过8 ===》 警告
 * 其余         ===》 信息
 */
public class PecGdTimeout {
    /**
     * Translated once, when the class loads, not on each post.
     */
    private static final Map<String, String> levelMap = Map.of(
            "error", Lang.as("错误"),
            "warn", Lang.as("警告"),
            "info", Lang.as("信息")
    );

    public static void post(String message, String applyNo, String title, String userCode,
                            int time) {
        String level;
        // The bounds are inclusive: time 4 gives error, 5 and 8 give warn, 9 gives info; zero and
        // negative values also give error.
        if (time <= 4) {
            level = "error";
        } else if (time <= 8) {
            level = "warn";
        } else {
            level = "info";
        }

        UserList userList = SpringBean.get(UserList.class);
        String levelName = levelMap.getOrDefault(level, Lang.as("信息"));
        String userName = userList.get(userCode).map(user -> user.getName_())
                .orElse(Lang.as("无责任人"));

        String url = String.format("%s/forms-obm/FrmIssueApply.modify?applyNo=%s",
                MyConfig.product().external(), applyNo);

        // The title pattern itself is not passed through Lang.as here; only the level name is
        // translated.
        KnowallLog knowallLog = new KnowallLog(String.format("%s-%s-%s", userName, applyNo, levelName));
        knowallLog.setLevel(level);
        knowallLog.setType(PecGdTimeout.class.getSimpleName());
        knowallLog.setMessage(message);
        knowallLog.add(applyNo, title, userCode, url);
        knowallLog.post();
    }
}
