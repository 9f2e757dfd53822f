/*
 * Home-page card summarising the login information. process forwards the center's personal data
 * call and returns that dataset unchanged, while BodyOutEntity declares the key/value shape the
 * card expects. Results are cached per token with the declared expire of 300.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.core.ServiceCacheLevel;
import cn.cerc.mis.security.Permission;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.CardGroup;
import site.obvoro.common.core.IVuiReportGroup;

/**
 * 主页-登录信息摘要
 */
@CardGroup("my")
@LastModified(name = "王五", date = "2023-08-31")
@Component
@Description(title)
@Permission("users")
@ServiceCache(expire = 300, level = ServiceCacheLevel.token)
public class SvrCardMySummary extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardMySummary.BodyOutEntity> implements IVuiReportGroup {
    public static final String title = "登录信息数据摘要", code = "CardMySummary";

    /**
     * Declares the key/value columns the card presents; process does not fill these itself but
     * passes the remote rows through.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "键")
        String key_;
        @Column(length = 20, name = "值")
        String value_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        DataSet dataOut = new DataSet();
        var sign = AdminServices.SvrPersonalMc.getData.callRemote(new CenterToken(handle));
        // When the call fails or returns no rows, an empty dataset is still returned as ok, so the
        // card shows nothing instead of an error.
        if (sign.isOk() && !sign.dataOut().eof()) {
            dataOut = sign.dataOut();
        }
        return dataOut.setOk();
    }

}
