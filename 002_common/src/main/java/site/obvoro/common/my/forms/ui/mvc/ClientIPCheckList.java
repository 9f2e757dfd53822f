/*
 * Supplies the location lists for the client IP check: one continent in the whitelist, one country
 * in the whitelist, and an empty province blacklist.
 */
package site.obvoro.common.my.forms.ui.mvc;

import cn.cerc.ui.mvc.ipplus.IClientIPCheckList;

import java.util.HashSet;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class ClientIPCheckList implements IClientIPCheckList {

    @Override
    public Set<String> getContinentWhiteList() {
        // Each getter builds a new set on every call, so changes a caller makes to one result do
        // not affect later calls.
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
