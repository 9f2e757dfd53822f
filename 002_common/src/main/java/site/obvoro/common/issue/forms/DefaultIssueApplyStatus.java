/*
 * Supplies the list of task statuses as a map from enum ordinal text to display name.
 * getDefaultIssueApplyStatusMap reads a per-corp option value under a Redis lock and lets it
 * rename the statuses with ordinals 3 to 5. getProjectStatusMap takes that map and keeps only the
 * statuses a project has switched on.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;

import java.util.LinkedHashMap;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.services.SvrIssueProject;

@Component
public class DefaultIssueApplyStatus implements IBookOption {
    private static final Logger log = LoggerFactory.getLogger(DefaultIssueApplyStatus.class);

    @Autowired
    private SvrIssueProject svrIssueProject;

    @Override
    public String getTitle() {
        return "任务状态设置";
    }

    /**
     * 获取系统默认的任务状态
     */
    public LinkedHashMap<String, String> getDefaultIssueApplyStatusMap(IHandle handle) {
        LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();

        // 分布式锁
        String customStatus = "";
        // The lock is named after the class and the corp, so concurrent reads for one corp are
        // serialised. If requestLock fails, customStatus stays empty and the plain enum names are
        // returned.
        try (Locker lock = new Locker(DefaultIssueApplyStatus.class.getSimpleName(), handle.getCorpNo())) {
            lock.setTimeout(3 * 1000);
            if (lock.requestLock("获取任务状态设置", 1000)) {
                customStatus = Objects.requireNonNull(Application.getBean(DefaultIssueApplyStatus.class))
                        // 获取自定义的任务状态
                        .getValue(handle);
            }
        }

        // String.split drops trailing empty pieces, so "A,,C" yields three entries but "A,B,"
        // yields two and is then ignored by the length check below.
        String[] statusArr = null;
        if (!Utils.isEmpty(customStatus)) {
            statusArr = customStatus.split(",");
        }

        // 获取所有的任务状态
        IssueApplyTotalEntity.ApplyStatusEnum[] ases = IssueApplyTotalEntity.ApplyStatusEnum.values();

        // 遍历所有的任务状态
        for (IssueApplyTotalEntity.ApplyStatusEnum item : ases) {
            // Example with option "A,,C": ordinal 3 becomes A, ordinal 4 keeps its enum name
            // because its piece is empty, and ordinal 5 becomes C. Any other piece count leaves
            // all names unchanged.
            int key = item.ordinal();
            String name = item.name();
            // 如果自定义的任务状态存在
            if (statusArr != null && statusArr.length == 3 && key > 2 && key < 6) {
                // 自定义的任务状态对应 key 3、4、5，需要统一减3
                name = Utils.isEmpty(statusArr[key - 3]) ? item.name() : statusArr[key - 3];
            }
            // Keys are ordinals as text ("0", "1", ...), and LinkedHashMap keeps the enum
            // declaration order.
            statusMap.put(key + "", name);
        }
        return statusMap;
    }

    /**
     * 项目任务状态设置，在系统默认的基础上，再根据项目的状态进行过滤
     */
    public LinkedHashMap<String, String> getProjectStatusMap(IHandle handle, String projectCode) {
        DefaultIssueApplyStatus defaultIssueApplyStatus = SpringBean.get(DefaultIssueApplyStatus.class);
        // 获取默认的任务状态
        var map = defaultIssueApplyStatus.getDefaultIssueApplyStatusMap(handle);
        var map2 = new LinkedHashMap<String, String>();

        try {
            // 查询项目状态
            var dataOut = svrIssueProject.download(handle, DataRow.of("code_", projectCode));

            // 如果未找到项目，则默认为全部
            if (dataOut.eof())
                return map;

            // A status survives only if the project row's column status_<ordinal>_ is true, so a
            // project with every flag off gets an empty map.
            for (var key : map.keySet()) {
                if (dataOut.getBoolean("status_" + key + "_")) {
                    map2.put(key, map.get(key));
                }
            }
        } catch (DataQueryException e) {
            // On a query failure the error is logged and every default status is returned, as in
            // the missing-project case.
            log.warn("{} 任务项目查询失败 {}", projectCode, e.getMessage());
            return map;
        }
        return map2;
    }
}
