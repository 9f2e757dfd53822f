/*
 * Orders cost detail rows by a fixed rank of TB_ types, then by TBNo_ within a type.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.db.core.DataRow;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import site.obvoro.common.admin.other.TBType;

public class CostDetailSort implements Comparator<DataRow> {
	private List<String> items = new ArrayList<>();
	{
		items.add("");
		items.add(TBType.AB.name());
		items.add(TBType.BG.name());
		items.add(TBType.AE.name());
		items.add(TBType.AO.name());
		items.add(TBType.AL.name());
		items.add(TBType.AH.name());
		items.add(TBType.BC.name());
		items.add(TBType.BE.name());
		items.add(TBType.AG.name());
		items.add(TBType.AI.name());
		items.add(TBType.BO.name());
		items.add(TBType.BR.name());
	}

	@Override
	public int compare(DataRow rs1, DataRow rs2) {
		// indexOf gives -1 for a type not in the list, so such rows, for example BA or AM, sort
		// ahead of the empty type.
		int v1 = items.indexOf(rs1.getString("TB_"));
		int v2 = items.indexOf(rs2.getString("TB_"));
		if (v1 != v2)
			return v1 - v2;
		// getString is expected to return non-null here, since compareTo is called on it directly.
		return rs1.getString("TBNo_").compareTo(rs2.getString("TBNo_"));
	}
}
