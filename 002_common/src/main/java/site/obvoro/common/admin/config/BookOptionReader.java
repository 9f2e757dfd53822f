/*
 * Reads an account-set option value through the CSP ApiVineOptions service, with a static Caffeine
 * cache in front of it. Entries are keyed by session token, account set and option key, so
 * different sessions never share a cached value. When the service returns no row, the option's
 * default is saved back to the service and returned.
 */
package site.obvoro.common.admin.config;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.options.corp.SADefaultCusCorpNo;
import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

@Component
public class BookOptionReader {
    public static final Logger log = LoggerFactory.getLogger(BookOptionReader.class);

    /**
     * Shared by all callers: it holds up to 10,000 entries, and each is dropped 30 minutes after
     * it was written.
     */
    private static Cache<String, DataSet> cache = Caffeine.newBuilder()
            .maximumSize(10_000)
            .expireAfterWrite(30, TimeUnit.MINUTES)
            .build();

    public static String getValue(IHandle handle, String corpNo, IBookOption bookOption) {
        var headIn = DataRow.of(
                "CorpNo_", corpNo,
                "Code_", bookOption.getKey());

        // 对于联系权限的 option 得刷新
        var optionKey = String.join(".",
                handle.getSession().getToken(), corpNo, bookOption.getKey());
        // The SADefaultCusCorpNo option is evicted before every read, so it is always fetched from
        // the service.
        if (bookOption.getKey().equals(SADefaultCusCorpNo.class.getSimpleName())) {
            cache.invalidate(optionKey);
        }

        DataSet dataSet = cache.getIfPresent(optionKey);
        // A cached empty set is treated like a miss, though only non-empty results are ever put.
        if (dataSet == null || dataSet.eof()) {
            dataSet = CspServer.target(ApiVineOptions.class).getOptionValue(handle, headIn);
            if (dataSet.isFail()) {
                throw new RuntimeException(dataSet.message());
            } else if (!dataSet.eof()) {
                cache.put(optionKey, dataSet);
            } else {
                // 保存参数默认值
                CspServer.target(ApiVineOptions.class).saveOption(handle,
                        DataRow.of(
                                "CorpNo_", corpNo,
                                "Code_", bookOption.getKey(),
                                "Name_", bookOption.getTitle(),
                                "Value_", bookOption.getDefault()));
                log.info("{} 帐套参数 {} 不存在，保存并返回默认值 {}",
                        corpNo, bookOption.getKey(), bookOption.getDefault());
                // The default is returned without being cached, so the next read queries the
                // service again.
                return bookOption.getDefault();
            }
        }

        return dataSet.getString("Value_");
    }

}
