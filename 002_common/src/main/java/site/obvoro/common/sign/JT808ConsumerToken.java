/*
 * Corporate configuration for calls to the 808 platform. It captures the session once in the
 * constructor, reads the corp number from it on each call, reports itself as non-local and returns
 * jt808 from original().
 */
package site.obvoro.common.sign;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.client.CorpConfigImpl;

/**
 * 调用808平台时使用的企业配置
 */
public class JT808ConsumerToken implements CorpConfigImpl {
    private ISession session;

    public JT808ConsumerToken(IHandle handle) {
        this.session = handle.getSession();
    }

    @Override
    public String getCorpNo() {
        return this.session.getCorpNo();
    }

    public ISession getSession() {
        return session;
    }

    public boolean isLocal() {
        return false;
    }

    public String original() {
        return "jt808";
    }
}
