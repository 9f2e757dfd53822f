/*
 * Lists history categories, each tied to the set of Original values it applies to, and builds the
 * option map for the current company. getOptions looks up the company's Original through
 * OurInfoList and keeps only the categories whose set holds it. It keys each kept category by its
 * ordinal, then passes the map to Lang.get for localization.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.client.ServiceExecuteException;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import site.obvoro.common.admin.other.Original;
import site.obvoro.common.cache.OurInfoList;

@LastModified(name = "李明", date = "2024-02-01")
public enum HistoryType {

    系统日志(Original.values()),
    物流订单(Original.FPL),
    物流运单(Original.FPL),
    车辆管理(Original.FPL),
    车队长管理(Original.FPL),
    司机管理(Original.FPL),
    车队管理(Original.FPL),
    收单管理(Original.FPL),
    客户管理(Original.values()),
    人资管理(Original.FPL),
    任务管理(Original.values()),
    会计总帐(Original.values()),
    投诉管理(Original.FPL),
    出车报账(Original.FPL),
    打印日志(Original.values()),
    导出日志(Original.values()),
    货物价值(Original.FPL),
    运单变更单(Original.FPL),
    油浮配置(Original.FPL),
    操作日志(Original.FPL),
    线路业务(Original.FPL),
    行业配置变更(Original.CSP),
    垫付申请单(Original.FPL),
    拼载运单(Original.FPL),
    网货对接(Original.FPL),
    附件日志(Original.values()),
    线路报价(Original.FPL),
    运营管理(Original.CSP),
    ;

    private final Set<Original> originals;

    /**
     * Set.of gives an immutable set and throws if an argument repeats or is null. Constants built
     * with Original.values() match every Original.
     */
    HistoryType(Original... originals) {
        this.originals = Set.of(originals);
    }

    /**
     * With no company info the Original falls back to CSP, so only constants that list CSP appear.
     * For example, 行业配置变更 and 系统日志 are included, but 物流订单, limited to FPL, is not. Keys come from
     * ordinal(), so inserting or reordering constants renumbers every later key.
     */
    public static Map<String, String> getOptions(IHandle handle) throws ServiceExecuteException {
        var ourInfoList = SpringBean.get(OurInfoList.class);
        var original = ourInfoList.get(handle.getCorpNo()).map(OurInfoEntity::getOriginal_).orElse(Original.CSP);
        var map = Stream.of(values())
                .filter(type -> type.getOriginals().contains(original))
                .collect(Collectors.toMap(item -> String.valueOf(item.ordinal()), Enum::name));
        return Lang.get(HistoryType.class, map);
    }

    public Set<Original> getOriginals() {
        return originals;
    }
}
