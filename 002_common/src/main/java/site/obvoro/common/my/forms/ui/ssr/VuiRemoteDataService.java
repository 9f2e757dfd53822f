/*
 * Data service that runs its configured service remotely. It chooses the corp config by tokenEnum:
 * a CenterToken built from the handle, or a RemoteToken for the corp number read from the input
 * head.
 */
package site.obvoro.common.my.forms.ui.ssr;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.CorpConfigImpl;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.source.VuiDataService;

import jakarta.persistence.Column;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.RemoteToken;

/**
 * 远程数据服务
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Description("远程数据服务")
@VuiCommonComponent
public class VuiRemoteDataService extends VuiDataService {

    /**
     * Name of the input head field holding the corp number; it is read only when tokenEnum is
     * RemoteToken.
     */
    @Column(name = "RemoteToken帐套字段")
    String corpNoField = "";

    @Column
    RemoteTokenEnum tokenEnum = RemoteTokenEnum.CenterToken;

    public enum RemoteTokenEnum {

        CenterToken, RemoteToken;
    }

    @Override
    protected ServiceSign callService(DataSet dataIn) {
        CorpConfigImpl remote = switch (tokenEnum) {
            case CenterToken:
                yield new CenterToken(handle);
            case RemoteToken:
                // An unset field name fails here with a RuntimeException before any remote call is
                // made.
                if (Utils.isEmpty(corpNoField)) {
                    throw new RuntimeException(Lang.as("未配置RemoteToken帐套字段"));
                }
                yield new RemoteToken(handle, dataIn.head().getString(corpNoField));
        };
        return new ServiceSign(service()).callRemote(remote, dataIn);
    }
}
