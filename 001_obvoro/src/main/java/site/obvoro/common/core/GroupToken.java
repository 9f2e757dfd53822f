/*
 * Classifies the current account set as standalone, a child of a group, or a group itself. Child
 * status comes from the MyGroupCorpNo option read in the constructor. Group status comes from a
 * remote call that lists group companies, cached per corp number in a static map shared by all
 * instances. getCorpNo yields the group corp number only for a child set.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.services.options.corp.MyGroupCorpNo;

public class GroupToken {
    private IHandle handle;
    private String groupCorpNo;

    /**
     * Entries are never removed, so a corp's group status stays fixed for the life of the process.
     */
    private static Map<String, Boolean> buff = new ConcurrentHashMap<>();

    public GroupToken(IHandle handle) {
        super();
        this.handle = handle;
        this.groupCorpNo = Application.getBean(MyGroupCorpNo.class).getValue(handle);
    }

    /**
     * 单独一个帐套
     *
     * @return true 表示不是子帐套，也不是集团帐套
     */
    public boolean isStdCorp() {
        return !this.isChildCorp() && !this.isGroupCorp();
    }

    /**
     * 是否设置了集团帐套
     *
     * @return true 表示这个帐套是一个子帐套
     */
    public boolean isChildCorp() {
        return !Utils.isEmpty(this.groupCorpNo);
    }

    /**
     * 是否是集团帐套
     *
     * @return true 表示当前是集团帐套
     */
    public boolean isGroupCorp() {
        if (buff.containsKey(handle.getCorpNo()))
            return buff.get(handle.getCorpNo());

        var svr = AdminServices.TAppOurInfo.getGroupCompanyList.callRemote(new CenterToken(handle),
                DataRow.of("Value_", handle.getCorpNo()));
        // A failed call throws with the service message and caches nothing, so the next call tries
        // the remote service again.
        if (svr.isFail())
            throw new RuntimeException(svr.message());

        // Any returned row marks the corp as a group; an empty list means it is not.
        boolean result = svr.dataOut().size() > 0;
        buff.put(handle.getCorpNo(), result);
        return result;
    }

    public Optional<String> getCorpNo() {
        // The group check comes first, so a corp that is a group and also has a group number set
        // still gets an empty result.
        if (this.isGroupCorp() || this.isStdCorp()) {
            return Optional.empty();
        } else
            return Optional.of(groupCorpNo);
    }

    public ISession getSession() {
        return handle.getSession();
    }

}
