/*
 * A data service whose remote call uses a token chosen by tokenEnum. CenterToken uses only the
 * handle, while RemoteToken also takes a corp number read from the request head. The call targets
 * service() with the given data.
 */
package site.obvoro.common.ui.ssr;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.CorpConfigImpl;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.source.VuiDataService;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.RemoteToken;

@Component
@Scope("prototype")
@Description("远程数据服务")
@VuiCommonComponent
public class VuiRemoteDataService extends VuiDataService {

    /**
     * Names the head field that holds the corp number; it is required only for RemoteToken.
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
            case CenterToken -> new CenterToken(this.handle);
            case RemoteToken -> {
                // Fails before any call when RemoteToken is chosen but no field is configured.
                if (Utils.isEmpty(this.corpNoField)) {
                    throw new RuntimeException("未配置RemoteToken帐套字段");
                }
                // If corpNoField is "corp_no_", the corp number is the head value of corp_no_ in
                // the request data.
                yield new RemoteToken(this.handle, dataIn.head().getString(this.corpNoField));
            }
        };
        return new ServiceSign(service()).callRemote(remote, dataIn);
    }
}
