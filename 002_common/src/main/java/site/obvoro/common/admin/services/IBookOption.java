/*
 * Default methods that let any option constant read its account-level value, either for the
 * handle's own company or for another given company number. Plain values are resolved through
 * BookOptionReader. Attached values are fetched from the remote options service on every call.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.IOption;
import cn.cerc.db.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.config.BookOptionReader;
import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "王明", date = "2023-10-08")
public interface IBookOption extends IOption {
    static final Logger log = LoggerFactory.getLogger(IBookOption.class);

    /**
     * 获取当前帐套的参数值
     *
     * @param handle 服务句柄实现类
     * @return 参数值
     */
    default String getValue(IHandle handle) {
        return BookOptionReader.getValue(handle, handle.getCorpNo(), this);
    }

    /**
     * 获取指定公司帐套的参数值
     *
     * @param handle  服务句柄实现类
     * @param corpNo 所指定的公司编号
     * @return 参数值
     */
    default String getOtherValue(IHandle handle, String corpNo) {
        return BookOptionReader.getValue(handle, corpNo, this);
    }

    /**
     * 获取帐套参数附加值
     */
    default String getAttachValue(IHandle handle) {
        // Delegates with the handle's own company number, so it behaves exactly like the
        // other-company lookup.
        return this.getOtherAttachValue(handle, handle.getCorpNo());
    }

    /**
     * 通过公司编号取出其它公司的参数附加值，无记录时返回空字符串
     */
    default String getOtherAttachValue(IHandle handle, String corpNo) {
        var apiVineOptions = CspServer.target(ApiVineOptions.class);
        // The query pairs the target company with this option's key, so one option constant can be
        // read for any company.
        var dataIn = DataRow.of("CorpNo_", corpNo, "Code_", getKey());
        var dataSet = apiVineOptions.getOptionValue(handle, dataIn);
        if (dataSet.isFail()) {
            throw new RuntimeException(dataSet.message());
        }
        // An empty result set gives an empty string rather than null, while a failed call throws
        // instead.
        return dataSet.eof() ? "" : dataSet.getString("AttachedValue_");
    }
}
