/*
 * Loads and saves one order document stored as a header row in TranDEH and its lines in TranDEB,
 * both selected by the current corp number and a document number. open must run once per instance
 * before the other methods, because it creates both queries and registers them with addQuery.
 * createHead generates a new DE-type number, opens it, and appends a header with defaults. save
 * then renumbers the lines, copies the header's Final_ flag onto them, and writes the line total
 * into the header inside one transaction. getSaveOperate and getStatusOperate return TranOESave
 * and TranOEProcess objects bound to this store.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.mysql.BuildQuery;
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
import site.obvoro.common.admin.other.exception.WorkingException;

@Description("在线订货单")
@Component
@Scope("prototype")
public class TranOEStore extends TBStore {
    private MysqlQuery cdsTranH;
    private MysqlQuery cdsTranB;

    @Override
    public int open(String tbNo) {
        // A second open on the same instance throws, so each instance serves exactly one document;
        // prototype scope makes Spring create a new instance for each lookup.
        if (this.cdsTranH != null)
            throw new RuntimeException("不允许打开多次！");

        BuildQuery fh = new BuildQuery(this);
        fh.byField("CorpNo_", getCorpNo());
        fh.byField("TBNo_", tbNo);
        fh.add("select * from %s ", "TranDEH");
        this.cdsTranH = fh.open();
        this.cdsTranH.setBatchSave(true);
        // New header rows default to status 0, not final, and a zero total, with TBDate_ set to
        // today and ReceiveDate_ to three days later. For example, a row appended on the 10th gets
        // a ReceiveDate_ of the 13th.
        this.cdsTranH.onAppend(ds -> {
            ds.setValue("CorpNo_", this.getCorpNo());
            ds.setValue("TB_", TBType.DE.name());
            ds.setValue("TBDate_", new FastDate());
            ds.setValue("Status_", 0);
            ds.setValue("Final_", false);
            ds.setValue("TOriAmount_", 0D);
            ds.setValue("ReceiveDate_", new FastDate().inc(Datetime.DateType.Day, 3).getDate());

            ds.setValue("AppUser_", this.getUserCode());
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateUser_", this.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
        });
        // Every post on the header restamps UpdateUser_ and UpdateDate_, including the post that
        // stores the total in save.
        this.cdsTranH.onBeforePost(ds -> {
            ds.setValue("UpdateUser_", this.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
        });

        BuildQuery fb = new BuildQuery(this);
        fb.byField("CorpNo_", getCorpNo());
        fb.byField("TBNo_", tbNo);
        fb.add("select * from %s ", "TranDEB");
        this.cdsTranB = fb.open();
        this.cdsTranB.setBatchSave(true);

        this.addQuery(this.cdsTranH);
        this.addQuery(this.cdsTranB);
        // Returns the number of header rows found, so 0 means no header exists yet for this
        // number; createHead relies on that.
        return this.cdsTranH.size();
    }

    public MysqlQuery createHead() throws WorkingException {
        String tbNo = BuildTBNo.CreateOfTB(this, TBType.DE);
        // A nonzero count means the generated number already has a header, and the method stops
        // instead of creating a duplicate.
        if (this.open(tbNo) != 0)
            throw new WorkingException("自动创建单号失败!");

        this.cdsTranH.append();
        // TBNo_ is set here because the onAppend defaults do not fill it.
        this.cdsTranH.setValue("TBNo_", tbNo);
        return this.cdsTranH;
    }

    /**
     * Looks up the customer by corp and code in cusinfo and returns its VineCorp_. An unknown code
     * throws a RuntimeException, and an empty VineCorp_ stops with a DataValidateException because
     * the customer has no linked corp.
     */
    public String getCusCorpNo(String cusCode) throws DataValidateException {
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Code_", cusCode);
        f.add("select ShortName_,SalesCode_,CusType_,SalesMode_,VineCorp_");
        f.add("from %s", "cusinfo");
        MysqlQuery cdsTmp = f.open();

        if (cdsTmp.eof())
            throw new RuntimeException(String.format("找不到客户 %s 的信息，请联系云帆客服确认！", cusCode));

        String cusCorpNo = cdsTmp.getString("VineCorp_");
        DataValidateException.stopRun(String.format("客户 %s 还没有与您建立对接关系，无法创建单据！", cusCode), "".equals(cusCorpNo));
        return cusCorpNo;
    }

    @Override
    public void save() throws DataValidateException {
        // commit is reached only when every earlier step succeeds; any exception leaves the try
        // block before tx.commit.
        try (Transaction tx = new Transaction(this)) {
            String cusCode = this.cdsTranH.getString("CusCode_");
            // An empty customer code stops the save before any line row is edited.
            DataValidateException.stopRun("客户代码不允许为空！", "".equals(cusCode));

            // first() rewinds the line query so the fetch loop visits every line row. Each row's
            // It_ is rewritten from its recNo, so line numbers follow the current row order.
            cdsTranB.first();
            while (cdsTranB.fetch()) {
                cdsTranB.edit();
                cdsTranB.setValue("It_", cdsTranB.recNo());
                cdsTranB.setValue("Final_", this.cdsTranH.getBoolean("Final_"));
                cdsTranB.post();
            }
            cdsTranB.save();

            // Totals OriAmount_ over the line rows, so lines of 10.0 and 25.5 give the header a
            // TOriAmount_ of 35.5.
            SumRecord sum = new SumRecord(cdsTranB);
            sum.addField("OriAmount_");
            sum.run();

            cdsTranH.edit();
            cdsTranH.setValue("TOriAmount_", sum.getValue("OriAmount_"));
            cdsTranH.post();

            cdsTranH.save();
            tx.commit();
        }
    }

    @Override
    public TBSaveOperate getSaveOperate(CustomService owner) {
        return new TranOESave(this, owner);
    }

    @Override
    public TBStatusOperate getStatusOperate() {
        return new TranOEProcess(this, this);
    }
}
