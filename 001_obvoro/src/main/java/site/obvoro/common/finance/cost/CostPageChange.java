/*
 * Builds the document type choices used to filter cost pages, keyed by TBType name with its title.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.mis.core.LastModified;

import java.util.LinkedHashMap;
import java.util.Map;

import site.obvoro.common.admin.other.TBType;

@LastModified(name = "王明", date = "2023-09-19")
public class CostPageChange {

	/**
	 * Returns a new LinkedHashMap on each call, so entries keep this order for display, and
	 * callers can change it without side effects. The empty key stands for all types.
	 */
	public static Map<String, String> tbMap(){
		LinkedHashMap<String, String> tbMap = new LinkedHashMap<String, String>();
		tbMap.put("", "所有类别");
		tbMap.put(TBType.AB.name(), TBType.AB.title());
		tbMap.put(TBType.BG.name(), TBType.BG.title());
		tbMap.put(TBType.BC.name(), TBType.BC.title());
		tbMap.put(TBType.AG.name(), TBType.AG.title());
		tbMap.put(TBType.BE.name(), TBType.BE.title());
		tbMap.put(TBType.AI.name(), TBType.AI.title());
		tbMap.put(TBType.BA.name(), TBType.BA.title());
		tbMap.put(TBType.AM.name(), TBType.AM.title());
		tbMap.put(TBType.AD.name(), TBType.AD.title());
		tbMap.put(TBType.AE.name(), TBType.AE.title());
		tbMap.put(TBType.AL.name(), TBType.AL.title());
		tbMap.put(TBType.AO.name(), TBType.AO.title());
		tbMap.put(TBType.BO.name(), TBType.BO.title());
		tbMap.put(TBType.BR.name(), TBType.BR.title());
		tbMap.put(TBType.BI.name(), TBType.BI.title());
		tbMap.put(TBType.AH.name(), TBType.AH.title());
		return tbMap;
	}
}
