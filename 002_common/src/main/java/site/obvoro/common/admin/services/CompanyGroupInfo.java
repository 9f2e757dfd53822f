/*
 * Classifies the handle's company as a group company, a child company of a group, or a standard
 * company. The parent group number is read once, in the constructor, from the MyGroupCorpNo
 * option. Group status comes from a remote group-company list and is cached per company number. A
 * company counts as standard only when it is neither of the other two.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import site.obvoro.common.admin.services.options.corp.MyGroupCorpNo;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.CspServer;

public class CompanyGroupInfo {
    private IHandle handle;
    private String groupCorpNo;
    /**
     * Static, so the cache is shared by every instance and keyed by company number; entries are
     * never removed, so a status change only shows once the process restarts.
     */
    private static Map<String, Boolean> buff = new ConcurrentHashMap<>();

    public CompanyGroupInfo(IHandle handle) {
        super();
        this.handle = handle;
        this.groupCorpNo = Application.getBean(MyGroupCorpNo.class).getValue(handle);
    }

    // 是否为标准公司
    public boolean isStdCorp() {
        return !isChildCorp() && !isGroupCorp();
    }

    // 是否为集团子公司
    public boolean isChildCorp() {
        return !Utils.isEmpty(this.groupCorpNo);
    }

    // 是否为集团公司
    public boolean isGroupCorp() {
        // The cache is checked first so repeat calls for the same company skip the remote lookup.
        if (buff.containsKey(handle.getCorpNo())) {
            return buff.get(handle.getCorpNo());
        } else {
            var apiOurInfo = CspServer.target(ApiOurInfo.class);
            DataSet svr = apiOurInfo.getGroupCompanyList(handle, handle.getCorpNo());
            // A failed lookup throws before anything is cached, so the next call tries the remote
            // service again.
            if (svr.isFail()) {
                throw new RuntimeException(svr.message());
            }
            boolean result = svr.size() > 0;
            buff.put(handle.getCorpNo(), result);
            return result;
        }
    }

    // 若为集团公司或标准公司时，则返回空值
    public Optional<String> getCorpNo() {
        // A company that is both a child and a group company also returns empty, because the group
        // check comes first.
        if (isGroupCorp() || isStdCorp()) {
            return Optional.empty();
        } else {
            return Optional.of(groupCorpNo);
        }
    }
}
