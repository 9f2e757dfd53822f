// Stand-in for the framework's cn.cerc.ui.mvc.ipplus.IClientIPCheckList, written from this program's callers.
package cn.cerc.ui.mvc.ipplus;

import java.util.Set;

public interface IClientIPCheckList {

    Set<String> getContinentWhiteList();

    Set<String> getCountryWhitelist();

    Set<String> getProvinceBlacklist();
}
