/*
 * Supplies the client IP check lists as a Spring component: the continent whitelist holds only 亚洲,
 * the country whitelist only 中国, and the province blacklist is empty. Each call returns a new
 * HashSet, so a caller changing one result does not affect later calls.
 */
package site.obvoro.common.core;

import cn.cerc.ui.mvc.ipplus.IClientIPCheckList;

import java.util.HashSet;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class ClientIPCheckList implements IClientIPCheckList {
    @Override
    public Set<String> getContinentWhiteList() {
        Set<String> whiteList = new HashSet<>();
        whiteList.add("亚洲");
        return whiteList;
    }

    @Override
    public Set<String> getCountryWhitelist() {
        Set<String> whitelist = new HashSet<>();
        whitelist.add("中国");
        return whitelist;
    }

    @Override
    public Set<String> getProvinceBlacklist() {
        Set<String> blacklist = new HashSet<>();
        return blacklist;
    }
}
