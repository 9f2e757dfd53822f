/*
 * Loads one production bill's header and body rows and recomputes the header's shipping status
 * from its lines. The bean is prototype-scoped, so each Spring lookup gets its own instance, and
 * open may be called only once per instance. save relies on the queries that open created. Both
 * queries are also added to a list reachable by index, with the header at 0 and the body at 1.
 */
package site.obvoro.common.make.other;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.other.CountRecord;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("生产订单")
@Component
@Scope("prototype")
public class TranMKStore extends Handle {
    private MysqlQuery cdsTranH;
    private MysqlQuery cdsTranB;
    private List<MysqlQuery> querys = new ArrayList<>();

    public MysqlQuery getQuery(int index) {
        return querys.get(index);
    }

    public TranMKStore addQuery(MysqlQuery item) {
        querys.add(item);
        return this;
    }

    /**
     * Returns the number of header rows found, so 0 means the current company has no bill with
     * that number.
     */
    public int open(String tbNo) {
        if (cdsTranH != null) {
            throw new RuntimeException(Lang.as("不允许打开多次！"));
        }
        // 销售订单主档
        cdsTranH = new MysqlQuery(this);
        cdsTranH.setBatchSave(true);
        // 销售订单子表
        cdsTranB = new MysqlQuery(this);
        cdsTranB.setBatchSave(true);

        // 销售订单主档记录
        cdsTranH.add("select * from %s ", "OrdH");
        cdsTranH.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).build();
        cdsTranH.open();
        // 销售订单子档记录
        cdsTranB.add("select * from %s ", "OrdB");
        cdsTranB.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).build();
        cdsTranB.open();

        addQuery(cdsTranH).addQuery(cdsTranB);

        return cdsTranH.size();
    }

    public void save() {
        try (Transaction tx = new Transaction(this)) {
            // Each body line is classed as 2 when ToWK_ is already 2 or MKFinish_ is nonzero.
            // Otherwise it is 1 when PlanNum_ minus BackNum_ reaches MakeNum_, and 0 if not.
            CountRecord count = new CountRecord(cdsTranB).run(rs -> {
                if (rs.getInt("ToWK_") == 2) {
                    return "2"; // 允许发货
                }
                if (rs.getInt("MKFinish_") != 0) {
                    return "2"; // 允许发货
                }
                return (rs.getDouble("PlanNum_") - rs.getDouble("BackNum_")) >= rs.getDouble("MakeNum_") ? "1" : "0"; //返回1，则允许发货，返回0，则不允许发货
            });
            // 判断最终主档销售订单是否允许发货
            cdsTranH.edit();
            // The header takes the lowest line class. For example, lines classed 2, 1, 2 give
            // ToWK_ 1, any 0 gives 0, and only 2s give 2.
            if (count.getCount("0") > 0) { // 出现 0，则不允许发货
                cdsTranH.setValue("ToWK_", 0);
            } else if (count.getCount("1") > 0) { // 出现 1，允许欠单发货
                cdsTranH.setValue("ToWK_", 1);
            } else { // 全部为 2的，则允许发货
                cdsTranH.setValue("ToWK_", 2);
            }
            cdsTranH.post();
            // 提交修改
            cdsTranH.save();
            cdsTranB.save();
            // 事务认可
            tx.commit();
        }

    }

    public MysqlQuery getTranH() {
        return cdsTranH;
    }

    public MysqlQuery getTranB() {
        return cdsTranB;
    }
}
