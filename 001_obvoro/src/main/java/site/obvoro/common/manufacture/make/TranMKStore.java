/*
 * Loads one production order, as its OrdH header and OrdB lines, and on save derives the header's
 * ToWK_ planning status from its lines. open must run once before save or the getters, since both
 * queries are built there and registered with the store. save writes header and lines in one
 * transaction. Save and status operations are not supported and throw.
 */
package site.obvoro.common.manufacture.make;

import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.other.CountRecord;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.TBSaveOperate;
import site.obvoro.common.core.other.TBStatusOperate;
import site.obvoro.common.core.other.TBStore;

@Description("生产订单")
@Component
@Scope("prototype")
public class TranMKStore extends TBStore {
    private MysqlQuery cdsTranH;
    private MysqlQuery cdsTranB;

    @Override
    public int open(String tbNo) {
        // A second open on the same instance is refused, because the queries and their
        // registration are set up only once.
        if (cdsTranH != null)
            throw new RuntimeException("不允许打开多次！");
        cdsTranH = new MysqlQuery(this);
        cdsTranH.setBatchSave(true);
        cdsTranB = new MysqlQuery(this);
        cdsTranB.setBatchSave(true);

        cdsTranH.add("select * from %s ", "OrdH");
        var whereH = cdsTranH.addWhere();
        whereH.eq("CorpNo_", getCorpNo());
        whereH.eq("TBNo_", tbNo);
        whereH.build();
        cdsTranH.open();

        cdsTranB.add("select * from %s ", "OrdB");
        var whereB = cdsTranB.addWhere();
        whereB.eq("CorpNo_", getCorpNo());
        whereB.eq("TBNo_", tbNo);
        whereB.build();
        cdsTranB.open();

        addQuery(cdsTranH).addQuery(cdsTranB);
        // Returns the number of matching header rows, so 0 means the order number was not found.
        return cdsTranH.size();
    }

    @Override
    public void save() {
        try (Transaction tx = new Transaction(this)) {
            // 按单身状态汇总：2 已完成，1 已规划足量，0 未规划足量
            CountRecord count = new CountRecord(cdsTranB)
                    .run(rs -> {
                        if (rs.getInt("ToWK_") == 2)
                            return "2";
                        if (rs.getInt("MKFinish_") != 0) // 表示生产已经成品入库，规划完成
                            return "2";
                        if (rs.getDouble("PlanNum_") - rs.getDouble("BackNum_") >= rs.getDouble("MakeNum_"))
                            return "1";
                        return "0";
                    });

            cdsTranH.edit();
            // Any "0" line makes the header 0; otherwise any "1" makes it 1; otherwise the header
            // is 2, which includes an order with no lines.
            if (count.getCount("0") > 0)
                cdsTranH.setValue("ToWK_", 0);
            else if (count.getCount("1") > 0)
                cdsTranH.setValue("ToWK_", 1);
            else
                cdsTranH.setValue("ToWK_", 2);
            cdsTranH.post();

            // Header and lines are saved inside the transaction, and commit is reached only if
            // both saves succeed.
            cdsTranH.save();
            cdsTranB.save();

            tx.commit();
        }
    }

    @Override
    public TBSaveOperate getSaveOperate(CustomService owner) {
        // Both operation getters always throw, so callers cannot obtain save or status operations
        // from this store.
        throw new RuntimeException("暂不支持此操作");
    }

    @Override
    public TBStatusOperate getStatusOperate() {
        throw new RuntimeException("暂不支持此操作");
    }

    /**
     * Returns null until open has run.
     */
    public MysqlQuery getTranH() {
        return cdsTranH;
    }

    public MysqlQuery getTranB() {
        return cdsTranB;
    }
}
