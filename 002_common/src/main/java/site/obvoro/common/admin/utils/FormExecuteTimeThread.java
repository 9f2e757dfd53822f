/*
 * Measures and reports a single form function call. The constructor builds a FormTimeoutException
 * that describes the call. Outside development servers, the constructor also sends a menu-log
 * entry to the remote queue at once, unless the form is whitelisted. run() later posts a log entry
 * at warn or record level and adds one to a per-user menu hit counter in a Redis sorted set. The
 * counter is skipped for calls older than the last 100 counted by the PerformanceManager.
 * setSerialNumber must be called before run; otherwise serialNumber stays 0 and run skips as soon
 * as more than 100 calls are counted.
 */
package site.obvoro.common.admin.utils;

import java.util.Optional;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.exception.FormTimeoutException;
import cn.cerc.db.exception.TimeoutException;
import cn.cerc.db.log.KnowallLog;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.PerformanceManager;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.VineBufferType;
import site.obvoro.common.queue.QueueSaveMenuLogs;
import site.obvoro.common.admin.queue.data.MenuLogsData;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.menus.entity.MenuInfoEntity;

/**
 * @Description: 页面执行时间监控线程
 * @ClassName: FormExecuteTimeThread
 */
public class FormExecuteTimeThread implements Runnable {
    private String funcCode;
    private long total;
    private String beanId;
    private FormTimeoutException error;
    private long serialNumber;
    private PerformanceManager performanceManager;
    private String corpNo;
    private String userCode;
    /**
     * Read once when the object is built; it is only used to skip remote logging on development
     * servers.
     */
    private ServerConfig serverConfig = SpringBean.get(ServerConfig.class);

    public FormExecuteTimeThread(PerformanceManager performanceManager, IForm form, String funcCode, long total, String dataIn) {
        this.performanceManager = performanceManager;
        this.beanId = form.getClass().getSimpleName();
        this.funcCode = funcCode;
        this.total = total;
        this.corpNo = form.getCorpNo();
        this.userCode = form.getUserCode();
        String formId = String.join(".", beanId, funcCode);
        // The exception is not thrown here; it only carries the message, type name and data that
        // run posts to the log.
        error = new FormTimeoutException(form, formId, dataIn, total);
        // 日志记录至服务中心
        if (!serverConfig.isServerDevelop()) {
            String frm = beanId + "." + funcCode;
            // Forms whose beanId.funcCode equals a whitelist entry, ignoring case, are left out of
            // the remote menu log.
            if (QueueSaveMenuLogs.WHITE_MENUS.stream().noneMatch(frm::equalsIgnoreCase)) {
                MenuLogsData data = new MenuLogsData(corpNo, userCode, beanId, funcCode, total);
                SpringBean.get(QueueSaveMenuLogs.class).appendToRemote(form, new CenterToken(form), data);
            }
        }
    }

    @Override
    public void run() {
        // 只处理最近100次以内的记录
        if (serialNumber < performanceManager.getTotal() - 100) {
            return;
        }

        String formId = String.join(".", beanId, funcCode);
        KnowallLog logger = new KnowallLog(formId);
        // Calls longer than TimeoutException.Timeout are logged as warn; a total equal to or below
        // it is logged as record.
        if (total > TimeoutException.Timeout) {
            logger.setLevel("warn");
        } else {
            logger.setLevel("record");
        }
        logger.setMessage(error.getMessage());
        logger.setType(error.getClass().getSimpleName());
        logger.add(error.getData());
        logger.add("PerformanceMonitor.writeFormExecuteTime");
        logger.post();

        // Hit counting is skipped when no corporation is set and for the TFrmUserMenu form.
        if (!Utils.isEmpty(corpNo) && !"TFrmUserMenu".equalsIgnoreCase(beanId)) {
            // 统计页面点击次数并写入redis
            Optional<MenuInfoEntity> menuOptional = SpringBean.get(MenuList.class).get(beanId);
            // Home-level menus are not counted, and a beanId missing from the menu list counts
            // nothing.
            menuOptional.filter(menu -> menu.getLevel_() != MenuInfoEntity.MenuLevelEnum.首页).ifPresent(menu -> {
                boolean isMC = menu.getLevel_() == MenuInfoEntity.MenuLevelEnum.一级;
                // The member has the form corpNo~userCode~beanId~true|false, where the flag marks
                // a first-level menu, so repeated calls by one user on one form raise the same
                // member's score.
                String member = String.join("~", corpNo, userCode, beanId, String.valueOf(isMC));
                try (Redis redis = new Redis()) {
                    // ZINCRBY adds 1 to the member's score and creates it at 1 if absent;
                    // try-with-resources closes the connection.
                    redis.zincrby(MemoryBuffer.buildKey(VineBufferType.User.MenuHit), 1, member);
                }
            });
        }
    }

    public void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }
}
