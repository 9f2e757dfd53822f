/*
 * Consumes menu-execution messages from a queue and writes one row per message into s_menu_logs.
 * execute first drops whitelisted menu.function pairs. It then looks the menu up by code and skips
 * any menu it cannot find, so only known menus are logged, together with their display name. The
 * insert is built as literal SQL text through BatchScript, with every string value passed through
 * safe first. execute returns true on every path, even when the lookup or insert throws and the
 * error is only logged.
 */
package site.obvoro.common.admin.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.queue.data.MenuLogsData;
import site.obvoro.common.menus.entity.MenuInfoEntity;

@Component
@Description("统计用户菜单方法执行次数队列")
public class QueueSaveMenuLogs extends AbstractObjectQueue<MenuLogsData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSaveMenuLogs.class);
    /**
     * Entries are compared case-insensitively against menuCode.funcCode, so the case used here
     * does not matter; the set is public and mutable, so other code can add pairs at runtime.
     */
    public final static Set<String> WHITE_MENUS = new HashSet<>();

    static {
        WHITE_MENUS.add("TFrmUserMenu.getMenuIcon");
        WHITE_MENUS.add("FrmSendPrint.getLineHeight");
        WHITE_MENUS.add("TFrmLogout.exit");
        WHITE_MENUS.add("TFrmChooseAccount.switchUser");
    }

    @Override
    public Class<MenuLogsData> getClazz() {
        return MenuLogsData.class;
    }

    @Override
    public boolean execute(IHandle handle, MenuLogsData entity, MessageProps props) {
        String corpNo = entity.getCorp_no_();
        String userCode = entity.getExec_user_();
        String menuCode = entity.getMenu_code_();
        String funcCode = entity.getFunc_code_();
        long times = entity.getTimes();

        // 白名单内的菜单方法不存库
        String frm = menuCode + "." + funcCode;
        // For example, menu TFRMLOGOUT with func Exit gives TFRMLOGOUT.Exit, which matches
        // TFrmLogout.exit. A null menu or func code is concatenated as the text null.
        if (WHITE_MENUS.stream().anyMatch(frm::equalsIgnoreCase)) {
            return true;
        }
        //检查有没有这个菜单编码，如果有就写入这个菜单名称，如果没有就不写
        try {
            // The menu code is the only key value passed. An empty result ends the message with no
            // row written and no error logged.
            EntityOne<MenuInfoEntity> entityMenu = EntityOne.open(handle, MenuInfoEntity.class, new String[]{menuCode});
            if (entityMenu.isEmpty()) {
                return true;
            }
            String name = entityMenu.get().getName_();
            String format = String.format("%s(%s.%s) 被执行", name, menuCode, funcCode);
            //使用批量数据操作插入值
            BatchScript script = new BatchScript(handle);
            script.add("insert into %s(corp_no_,exec_user_,exec_date_,menu_code_,func_code_,log_,times_)", "s_menu_logs");
            // Strings are embedded inside single quotes, while times goes in unquoted as a number.
            // exec_date_ is a new Datetime made when the message is handled.
            script.add("values('%s','%s','%s','%s','%s','%s',%s)", safe(corpNo), safe(userCode), new Datetime(),
                    safe(menuCode), safe(funcCode), safe(format), times);
            script.exec();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return true;
    }

    // 转义单引号与反斜杠，避免拼接SQL时出错
    private static String safe(String value) {
        // A null value stays null, and String.format then writes it as the text null inside the
        // quotes.
        if (value == null) {
            return null;
        }
        // For example, O'Brien\ becomes O''Brien\\ before it is placed between quotes.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    protected void repairToken(String token) {
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token), "unlock", 60);
    }
}
