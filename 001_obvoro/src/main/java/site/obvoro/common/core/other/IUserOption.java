/*
 * Reads per-user options from a remote user-option service, keyed by user code and the option's
 * getKey(). The one-argument getValue uses the handle's current user. A failed call is thrown as a
 * RuntimeException. A missing row is inserted with a default and that default is returned, so
 * later calls find the stored value.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.IOption;
import cn.cerc.mis.client.ServiceSign;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.services.options.user.ShowLogisticsOrderUP;
import site.obvoro.common.cache.UserList;

/**
 * 用户类参数
 */
public interface IUserOption extends IOption {

    static final Logger log = LoggerFactory.getLogger(IUserOption.class);

    default String getValue(IHandle handle) {
        return getValue(handle, handle.getUserCode());
    }

    default String getValue(IHandle handle, String userCode) {
        ServiceSign svr = AdminServices.SvrUserOption.getOptionValue.callRemote(new CenterToken(handle),
                DataRow.of("UserCode_", userCode, "Code_", this.getKey()));
        if (svr.isFail()) {
            throw new RuntimeException(svr.dataOut().message());
        }
        DataSet dataSet = svr.dataOut();
        if (dataSet.eof()) {
            String value = this.getDefault();
            //对superUser默认处理
            if (this.getKey().equals(ShowLogisticsOrderUP.class.getSimpleName())) {
                // A user missing from UserList counts as not a super user because of
                // orElse(false).
                boolean superUser = UserList.build().get(userCode).map(UserInfoEntity::getSuperUser_).orElse(false);
                if (superUser) {
                    value = "2";
                }
            }
            AdminServices.SvrUserOption.insertOption.callRemote(new CenterToken(handle),
                    DataRow.of("UserCode_", userCode, "Code_", this.getKey(), "Name_", this.getTitle(), "Value_", value));
            log.debug("{} 用户参数 {} 不存在，保存并返回默认值 {}", userCode, this.getKey(), value);
            return value;
        } else {
            return dataSet.getString("Value_");
        }
    }

    /**
     * Returns -99 unless an implementing option overrides it.
     */
    default int getIndex() {
        return -99;
    }

}
