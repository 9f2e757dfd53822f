/*
 * Tells a RemoteProxy which server and access token to use for calls aimed at another account set,
 * identified by its corp number. getHosts turns the target corp number into its cluster name
 * through OurInfoList.getOriginal, then asks ServerManager for a host in that cluster. getToken
 * prefers a token given through setTargetToken and otherwise asks AppServerConfig for one. The
 * static helpers of and target wrap a new instance in a RemoteProxy, so each call builds its own
 * supplier.
 */
package site.obvoro.common.admin.services.cache;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.log.KnowallException;
import cn.cerc.db.queue.ServerManager;
import cn.cerc.mis.client.RemoteProxy;
import cn.cerc.mis.client.ServerSupplier;
import cn.cerc.mis.client.TokenSupplier;

import java.util.List;
import java.util.Optional;

import site.obvoro.common.admin.config.AppServerConfig;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.OurInfoList;

public class ErpServer implements ServerSupplier, TokenSupplier, IHandle {

    private ISession session;
    /**
     * Set once at construction; both the host lookup and the dynamic token lookup are keyed by it.
     */
    private String targetCorpNo;
    private String targetToken;

    @Override
    public ISession getSession() {
        return this.session;
    }

    public ErpServer(String targetCorpNo) {
        this.targetCorpNo = targetCorpNo;
    }

    @Deprecated
    public ErpServer(IHandle handle, String targetCorpNo) {
        this.setSession(handle.getSession());
        this.targetCorpNo = targetCorpNo;
    }

    @Override
    public List<String> getHosts() {
        var bookList = SpringBean.get(OurInfoList.class);
        String industry = bookList.getOriginal(targetCorpNo);
        var serverManager = SpringBean.get(ServerManager.class);
        String host = serverManager.getHost(industry, true);
        // A cluster with no available host fails the call at once, and the message names both the
        // corp number and the cluster.
        if (host == null) {
            throw new KnowallException(String.format(Lang.as("%s 所属机群 %s 中没有找到任何一台主机"),
                    targetCorpNo, industry));
        }
        // Only one address is ever returned, always with a plain http scheme.
        return List.of("http://" + host);
    }

    @Override
    public Optional<String> getToken(IHandle handle) {
        // 默认地址与令牌支持
        if (!Utils.isEmpty(targetToken)) {
            // A non-empty explicit token skips AppServerConfig entirely, so the dynamic lookup
            // never runs for this instance.
            return Optional.of(targetToken);
        }
        // 动态查询支持
        var config = SpringBean.get(AppServerConfig.class);
        try {
            return config.getToken(handle, targetCorpNo);
        } catch (WorkingException e) {
            // The checked WorkingException is rethrown as its cause inside an unchecked
            // RuntimeException, so callers of getToken see only the unchecked type.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    /**
     * 目标服务器调用支持
     *
     * @param targetCorpNo 目标账套代码
     */
    @Deprecated
    public static RemoteProxy of(IHandle handle, String targetCorpNo) {
        return new RemoteProxy().server(new ErpServer(handle, targetCorpNo));
    }

    /**
     * 目标服务器调用支持
     *
     * @param targetClass 远程服务接口
     * @param targetCorpNo 目标账套代码
     * @param <T> 远程服务接口类
     * @return 服务接口
     */
    public static <T> T target(Class<T> targetClass, String targetCorpNo) {
        // Uses the single-argument constructor, so the supplier carries no session; getSession
        // returns null unless setSession is called later.
        return new RemoteProxy().server(new ErpServer(targetCorpNo)).target(targetClass);
    }


    /**
     * 目标令牌支持
     */
    public String getTargetToken() {
        return targetToken;
    }

    /**
     * 目标令牌支持
     */
    public void setTargetToken(String targetToken) {
        this.targetToken = targetToken;
    }
}
