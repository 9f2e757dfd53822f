/*
 * Counts menu function executions. Each queued entry is checked against an exclusion set and its
 * menu name is looked up. One row is then inserted into s_menu_logs with corp, user, current time,
 * menu, function, a readable message and the count. Lookup and insert errors are only logged, and
 * every path returns true.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.dao.BatchScript;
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

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.admin.queue.data.MenuLogsData;

@Component
@Description("统计用户菜单方法执行次数队列")
public class QueueSaveMenuLogs extends AbstractObjectQueue<MenuLogsData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSaveMenuLogs.class);
    /**
     * Entries have the form "menu.function". Matching ignores case, so "tfrmusermenu.getmenuicon"
     * is also skipped.
     */
    public static final Set<String> WHITE_MENUS = new HashSet<>();

    static {
        // 在统计的名单中排除以下方法执行次数
        WHITE_MENUS.add("TFrmUserMenu.getMenuIcon");
        WHITE_MENUS.add("TFrmUserMenu.updateUserHit");
        WHITE_MENUS.add("FrmSendPrint.getLineHeight");
    }

    @Override
    public Class<MenuLogsData> getClazz() {
        return MenuLogsData.class;
    }

    @Override
    public boolean execute(IHandle handle, MenuLogsData entity) {
        String corpNo = entity.getCorp_no_();
        String userCode = entity.getExec_user_();
        String menuCode = entity.getMenu_code_();
        String funcCode = entity.getFunc_code_();
        long times = entity.getTimes();
        // 如果此功能在白名单中，则不处理
        String frm = menuCode + "." + funcCode;
        if (WHITE_MENUS.stream().anyMatch(frm::equalsIgnoreCase))
            return true;
        try {
            // 根据菜单号查询菜单名称
            EntityOne<MenuInfoEntity> entityMenu = EntityOne.open(handle, MenuInfoEntity.class, menuCode);
            // Menus not found in MenuInfoEntity produce no log row and are still treated as
            // handled.
            if (entityMenu.isEmpty()) {
                return true;
            }
            String name = entityMenu.get().getName_();
            // For example, name "Orders", menu "FrmX" and function "execute" give
            // "Orders(FrmX.execute) 被执行".
            String format = String.format("%s(%s.%s) 被执行", name, menuCode, funcCode);
            // 将记录保存到日志表
            BatchScript script = new BatchScript(handle);
            script.add("insert into %s(corp_no_,exec_user_,exec_date_,menu_code_,func_code_,log_,times_)", "s_menu_logs");
            // Text fields go through escape before being placed inside the quotes. times is
            // written unquoted as a number, and the date comes from a new Datetime.
            script.add("values('%s','%s','%s','%s','%s','%s',%s)",
                    escape(corpNo), escape(userCode), new Datetime(), escape(menuCode), escape(funcCode),
                    escape(format), times);
            script.exec();
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
        return true;
    }

    // 转义拼接到 SQL 字符串常量中的值
    private static String escape(String value) {
        // A null value is returned as null, which String.format then writes as the text null
        // inside the quotes.
        if (value == null)
            return null;
        // Backslashes are doubled first and then single quotes are doubled, so "a'b" becomes
        // "a''b".
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public boolean isPushMode() {
        return true;
    }

    @Override
    protected void repairToken(String token) {
        String key = MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token);
        // Like QueueCR, this stores "unlock" under the token's ReLive key, but with 60 as the time
        // argument.
        Redis.setValue(key, "unlock", 60); //允许重新登录
    }

}
