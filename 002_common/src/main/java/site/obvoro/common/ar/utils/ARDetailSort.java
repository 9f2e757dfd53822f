/*
 * Orders receivable detail rows first by document date, then by a fixed rank of document type,
 * then by document number.
 */
package site.obvoro.common.ar.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import site.obvoro.common.admin.other.TBType;

public class ARDetailSort implements Comparator<DataRow> {
    /**
     * A type's position in this list is its rank. A type that is not listed gets -1 from indexOf
     * and sorts ahead of the empty type.
     */
    private List<String> items;

    public ARDetailSort() {
        // 同一日期内各单据类型的排列次序
        items = new ArrayList<>();
        items.add("");
        items.add(TBType.BC.name());
        items.add(TBType.BE.name());
        items.add(TBType.AI.name());
        items.add(TBType.AG.name());
        items.add(TBType.TC.name());
        items.add(TBType.AC.name());
        items.add(TBType.AR.name());
        items.add(TBType.RA.name());
        items.add(TBType.RB.name());
        items.add("VC");
        items.add(TBType.BY.name());
    }

    @Override
    public int compare(DataRow rs1, DataRow rs2) {
        // Any nonzero difference in days decides the order before the type is compared.
        int dt = rs1.getFastDate("TBDate_").subtract(Datetime.DateType.Day, rs2.getDatetime("TBDate_")); // 单据日期
        if (dt != 0)
            return dt;

        int v1 = items.indexOf(rs1.getString("TB_"));
        int v2 = items.indexOf(rs2.getString("TB_"));
        // On the same date, e.g. BC (rank 1) sorts before AR (rank 7).
        if (v1 != v2)
            return v1 - v2;

        return rs1.getString("TBNo_").compareTo(rs2.getString("TBNo_")); // 按照单据号码排序
    }

}
