/*
 * Lists the history log categories, each tagged with the set of Original values it applies to.
 * getOptions looks up the current corporation's Original in OurInfoList, falls back to CSP when
 * none is found, and returns the categories tagged with it. The result maps each category's
 * ordinal, as a string, to its constant name, so the option keys depend on declaration order.
 */
package site.obvoro.mis.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.LastModified;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import site.obvoro.common.admin.Original;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;

@LastModified(name = "张三", date = "2024-02-01")
public enum HistoryType {
    /**
     * Categories built from Original.values() apply to every Original.
     */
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
    ;

    /**
     * Built with Set.of, so the set is immutable, and a repeated value in a constant's argument
     * list would throw while the enum initialises.
     */
    private final Set<Original> originals;

    HistoryType(Original... originals) {
        this.originals = Set.of(originals);
    }

    /**
     * Example: for a CSP corporation, FPL-only entries are dropped, and the map holds entries such
     * as "0" -> 系统日志 and "21" -> 行业配置变更. Ordinals are unique, so toMap never meets a duplicate
     * key.
     */
    public static Map<String, String> getOptions(IHandle handle) throws ServiceExecuteException {
        Original original = OurInfoList.get(handle.getCorpNo()).map(OurInfoEntity::getOriginal_).orElse(Original.CSP);
        return Stream.of(HistoryType.values())
                .filter(item -> item.originals.contains(original))
                .collect(Collectors.toMap(item -> String.valueOf(item.ordinal()), HistoryType::name));
    }

    public Set<Original> getOriginals() {
        return originals;
    }
}
