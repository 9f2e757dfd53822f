/*
 * Returns the caller's personal summary data as key/value rows, as a card in the "my" group.
 * process fetches the data from the CSP server through ApiPersonalMc and passes that DataSet
 * through unchanged when it succeeded and has rows. Results are cached for 300 per token.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.core.ServiceCacheLevel;
import cn.cerc.mis.security.Permission;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.IVuiReportGroup;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.csp.api.ApiPersonalMc;
import site.obvoro.csp.api.CspServer;

@CardGroup("my")
@LastModified(name = "王芳", date = "2023-08-31")
@Component
@Description("登录信息数据摘要")
@Permission("users")
@ServiceCache(expire = 300, level = ServiceCacheLevel.token)
public class SvrCardMySummary extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardMySummary.BodyOutEntity> implements IVuiReportGroup {

    public static final String title = "登录信息数据摘要";
    public static final String code = "CardMySummary";

    /**
     * Declares the output row shape: a key column of length 10 and a value column of length 20.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "键")
        String key_;
        @Column(length = 20, name = "值")
        String value_;

    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {

        DataSet dataOut = new DataSet();

        // 个人内存信息
        DataSet sign = CspServer.target(ApiPersonalMc.class).getData(handle, new DataSet());
        // A failed or empty remote call falls back to an empty DataSet, which is still returned as
        // OK.
        if (sign.isOk() && !sign.eof()) {
            dataOut = sign;
        }

        return dataOut.setOk();
    }

}
