/*
 * Holds the head (TranDEH) and body (TranDEB) queries of one online purchase order for one company
 * and order number. open loads both and registers them head first, so callers can fetch them by
 * index. createHead opens a newly generated number and appends a head row with defaults. save
 * renumbers the body lines and copies the head's final flag onto them, totals their amounts into
 * the head and writes both in one transaction. The operators returned by getSaveOperate and
 * getStatusOperate share this instance.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.other.SumRecord;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.admin.other.TBType;

/**
 * @Description 在线采购单
 **/
@Description("在线采购单")
@Component
@Scope("prototype")
public class TranDEStore extends TBStore {
    private MysqlQuery cdsTranH;
    private MysqlQuery cdsTranB;

    public MysqlQuery createHead() {
        // 产生缺省编号
        String tbNo = BuildTBNo.CreateOfTB(this, TBType.DE);
        // open returns the head row count, so any existing row for the freshly generated number
        // means that number is already taken.
        if (this.open(tbNo) != 0) {
            throw new RuntimeException("自动创建单号失败!");
        } else {
            this.cdsTranH.append();
            this.cdsTranH.setValue("TBNo_", tbNo);
            return this.cdsTranH;
        }
    }

    @Override
    public int open(String tbNo) {
        // Each instance loads one order only; a second open throws.
        if (this.cdsTranH != null) {
            throw new RuntimeException("不允许打开多次！");
        }

        this.cdsTranH = new MysqlQuery(this);
        this.cdsTranH.setBatchSave(true);
        this.cdsTranH.add("select * from %s ", "TranDEH");
        this.cdsTranH.add("where CorpNo_='%s' and TBNo_='%s'", sqlText(getCorpNo()), sqlText(tbNo));
        this.cdsTranH.open();
        // A new head starts as a non-final draft with a zero total, dated today, with a receive
        // date three days later.
        this.cdsTranH.onAppend(ds -> {
            ds.setValue("CorpNo_", getCorpNo());
            ds.setValue("TB_", TBType.DE.name());
            ds.setValue("TBDate_", new FastDate());
            ds.setValue("Status_", 0);
            ds.setValue("Final_", false);
            ds.setValue("TOriAmount_", 0.0);
            ds.setValue("ReceiveDate_", new FastDate().inc(Datetime.DateType.Day, 3).getDate());
            ds.setValue("Process_", 0);
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateDate_", new Datetime());
        });
        // Every post of the head restamps UpdateDate_.
        this.cdsTranH.onBeforePost(ds -> {
            ds.setValue("UpdateDate_", new Datetime());
        });

        this.cdsTranB = new MysqlQuery(this);
        this.cdsTranB.setBatchSave(true);
        this.cdsTranB.add("select * from %s ", "TranDEB");
        this.cdsTranB.add("where CorpNo_='%s' and TBNo_='%s'", sqlText(getCorpNo()), sqlText(tbNo));
        this.cdsTranB.open();

        this.addQuery(this.cdsTranH);
        this.addQuery(this.cdsTranB);
        return this.cdsTranH.size();
    }

    private static String sqlText(String value) {
        // Doubles backslashes and single quotes so the value stays inside the quoted SQL literal;
        // a null value becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public void save() throws DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            this.cdsTranB.first();
            while (this.cdsTranB.fetch()) {
                this.cdsTranB.edit();
                this.cdsTranB.setValue("It_", this.cdsTranB.recNo());
                this.cdsTranB.setValue("Final_", this.cdsTranH.getBoolean("Final_"));
                this.cdsTranB.post();
            }
            this.cdsTranB.save();

            // 汇总单身金额
            SumRecord sum = new SumRecord(this.cdsTranB);
            sum.addField("OriAmount_");
            sum.run();

            // 校验“采购商”是否为当前帐套
            DataValidateException.stopRun("不允许给自己帐套下在线采购订单！", cdsTranH.getString("CorpNo_").equals(cdsTranH.getString("CusCorpNo_")));

            this.cdsTranH.edit();
            // TOriAmount_ is the sum of OriAmount_ over all body lines.
            this.cdsTranH.setValue("TOriAmount_", sum.getValue("OriAmount_"));
            this.cdsTranH.post();
            this.cdsTranH.save();
            tx.commit();
        }
    }

    @Override
    public TBSaveOperate getSaveOperate(CustomService owner) {
        return new TranDESave(this, owner);
    }

    @Override
    public TBStatusOperate getStatusOperate() {
        return new TranDEProcess(this);
    }


}
