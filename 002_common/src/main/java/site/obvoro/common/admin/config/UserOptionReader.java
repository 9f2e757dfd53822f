/*
 * Reads one option value for a user, trying a process-wide cache first, then the remote
 * user-option service. When the service has no row, it stores the option's default and returns
 * that. Cache entries are keyed by session token, user code and option key, so each session keeps
 * its own copy. A fixed set of options is invalidated before every read, which sends those reads
 * to the service each time.
 */
package site.obvoro.common.admin.config;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.user.BomStaffCode;
import site.obvoro.common.admin.services.options.user.LatelyODCusInfo;
import site.obvoro.common.admin.services.options.user.MyWorkPlanNo;
import site.obvoro.common.admin.services.options.user.MyWorkStepNo;
import site.obvoro.common.admin.services.options.user.PieceDefaultStepCode;
import site.obvoro.common.admin.services.options.user.ShowLogisticsOrderUP;
import site.obvoro.common.admin.services.options.user.UserDefaultPage;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;

public class UserOptionReader {
    public static final Logger log = LoggerFactory.getLogger(UserOptionReader.class);
    /**
     * Shared by every caller in the process; it holds at most 10000 entries and drops each one 30
     * minutes after it was written, so a value changed elsewhere can be seen up to 30 minutes
     * late.
     */
    private static Cache<String, DataSet> cache = Caffeine.newBuilder()
            .maximumSize(10000L)
            .expireAfterWrite(30, TimeUnit.MINUTES)
            .build();

    public static String getValue(IHandle handle, String userCode, IUserOption userOption) {
        DataRow headIn = DataRow.of(
                "UserCode_", userCode,
                "Code_", userOption.getKey()
        );

        // For token t1, user U01 and option MyWorkStepNo the key is t1.U01.MyWorkStepNo.
        String optionKey = String.join(".", handle.getSession().getToken(), userCode, userOption.getKey());

        if (userOption.getKey().equals(PieceDefaultStepCode.class.getSimpleName())
                || userOption.getKey().equals(BomStaffCode.class.getSimpleName())
                || userOption.getKey().equals(MyWorkPlanNo.class.getSimpleName())
                || userOption.getKey().equals(MyWorkStepNo.class.getSimpleName())
                || userOption.getKey().equals(LatelyODCusInfo.class.getSimpleName())
                || userOption.getKey().equals(UserDefaultPage.class.getSimpleName())) {
            // 这些参数每次都重新读取，不使用缓存值
            cache.invalidate(optionKey);
        }

        var data = cache.getIfPresent(optionKey);
        // A cached set with no rows counts as a miss; the code below only ever puts non-empty
        // results.
        if (data != null && !data.eof()) {
            return data.getString("Value_");
        }

        DataSet dataSet = CspServer.target(ApiUserOption.class).getOptionValue(handle, headIn);
        // A failed service call throws with the service's message instead of falling back to the
        // default.
        if (dataSet.isFail()) {
            throw new RuntimeException(dataSet.message());
        }

        if (!dataSet.eof()) {
            // 配置存在，直接返回
            cache.put(optionKey, dataSet);
            return dataSet.getString("Value_");
        }

        // 配置不存在，保存默认值并返回
        String value = userOption.getDefault();
        // For ShowLogisticsOrderUP a super user gets 2 in place of the declared default; a user
        // code not found in UserList counts as not super.
        if (userOption.getKey()
                .equals(ShowLogisticsOrderUP.class.getSimpleName())) {
            UserList userList = SpringBean.get(UserList.class);
            boolean superUser = userList.get(userCode).map(UserInfoEntity::getSuperUser_).orElse(false);
            if (superUser) {
                value = "2";
            }
        }

        // The saved default is not put into the cache, so the next call for this key asks the
        // service again.
        CspServer.target(ApiUserOption.class).insertOption(handle,
                DataRow.of(
                        "UserCode_", userCode,
                        "Code_", userOption.getKey(),
                        "Name_", userOption.getTitle(),
                        "Value_", value
                ).toDataSet());
        log.debug("{} 用户参数 {} 不存在，保存并返回默认值 {}", userCode, userOption.getKey(), value);
        return value;
    }
}
