/*
 * Orders receivable detail rows by day first, then by document type in a fixed sequence, then by
 * document number. The sequence runs from opening entries through main documents, transfers and
 * write-offs to the closing balance.
 */
package site.obvoro.common.finance.ar;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import site.obvoro.common.core.TBType;

public class ARDetailSort implements Comparator<DataRow> {
    // 应收账款单据排序
    private List<String> items = new ArrayList<>();

    public ARDetailSort() {
        // An empty type sits at index 0, so untyped rows sort before every listed type. A type
        // absent from the list gets indexOf -1 and sorts before even those.
        this.items.add("");
        this.items.add(TBType.BC.name()); // 应收期初
        this.items.add(TBType.BE.name()); // 应收入账
        this.items.add(TBType.AI.name()); // 应收主单
        this.items.add(TBType.AG.name()); // 其它应收
        this.items.add(TBType.TC.name()); // 应收转账
        this.items.add(TBType.AC.name()); // 入帐核销
        this.items.add(TBType.AR.name()); // 退款核销
        this.items.add(TBType.RA.name()); // 预付冲销
        this.items.add(TBType.RB.name()); // 预收冲销
        this.items.add("VC");             // 代收账款
        this.items.add(TBType.BY.name()); // 期末余额
    }

    // 接口实现（按先时间、后单据类型、后单号的顺序排序）
    @Override
    public int compare(DataRow dr1, DataRow dr2) {
        // 按日期排序
        int diff = dr1.getFastDate("TBDate_").subtract(Datetime.DateType.Day, dr2.getDatetime("TBDate_"));
        // The difference is taken in whole days, so rows on the same day tie regardless of time
        // and fall through to the type comparison.
        if (diff != 0) {
            return diff;
        }

        // 再按单据类型排序
        int idx1 = items.indexOf(dr1.getString("TB_"));
        int idx2 = items.indexOf(dr2.getString("TB_"));
        if (idx1 != idx2) {
            // Position difference in the list, e.g. BE (2) against AI (3) gives -1, so BE comes
            // first.
            return idx1 - idx2;
        }

        // 再按单号排序
        return dr1.getString("TBNo_").compareTo(dr2.getString("TBNo_"));
    }
}
