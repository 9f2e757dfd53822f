/*
 * Reads account-set options for a corp code from a remote admin service, keyed by the option's own
 * getKey(). getValue and getAttachValue use the handle's corp code, while the Other variants
 * accept any corp code. Every lookup makes one remote call. If that call fails, the service
 * message is thrown as a RuntimeException.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.IOption;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;

/**
 * 帐套类参数
 */
@LastModified(name = "王明", date = "2023-10-08")
public interface IBookOption extends IOption {

    static final Logger log = LoggerFactory.getLogger(IBookOption.class);

    default String getValue(IHandle handle) {
        return getOtherValue(handle, handle.getCorpNo());
    }

    default String getOtherValue(IHandle handle, String corpNo) {
        ServiceSign svr = AdminServices.TAppVineOptions.getOptionValue.callRemote(new CenterToken(handle),
                DataRow.of("CorpNo_", corpNo, "Code_", this.getKey()));
        if (svr.isFail()) {
            throw new RuntimeException(svr.dataOut().message());
        }
        DataSet dataSet = svr.dataOut();
        // No stored row for this corp and key, so one is saved with the option's title and default
        // value. The default is then returned without reading it back.
        if (dataSet.eof()) {
            // 记录参数，保存并附上默认值
            AdminServices.TAppVineOptions.saveOption.callRemote(new CenterToken(handle),
                    DataRow.of("CorpNo_", corpNo, "Code_", this.getKey(), "Name_", this.getTitle(), "Value_",
                            this.getDefault()));
            log.info("{} 帐套参数 {} 不存在，保存并返回默认值 {}", corpNo, this.getKey(), this.getDefault());
            return this.getDefault();
        } else {
            return dataSet.getString("Value_");
        }
    }

    default String getAttachValue(IHandle handle) {
        return getOtherAttachValue(handle, handle.getCorpNo());
    }

    default String getOtherAttachValue(IHandle handle, String corpNo) {
        ServiceSign svr = AdminServices.TAppVineOptions.getOptionValue.callRemote(new CenterToken(handle),
                DataRow.of("CorpNo_", corpNo, "Code_", this.getKey()));
        if (svr.isFail()) {
            throw new RuntimeException(svr.dataOut().message());
        }
        DataSet dataSet = svr.dataOut();
        // Unlike getOtherValue, a missing row saves nothing and yields an empty string.
        return dataSet.eof() ? "" : dataSet.getString("AttachedValue_");
    }
}
