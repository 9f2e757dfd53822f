/*
 * Handles supplier inquiry sheets in two operations. append reads an inquiry head and its lines.
 * For each supplier code on the head that maps to a linked corporation, it copies every line into
 * supxjinfo and sends that corporation a message. delete removes every supxjinfo row of a sheet
 * for the current corporation. Each operation runs in one transaction and commits only after all
 * its steps finish.
 */
package site.obvoro.task.vine.pur.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.core.UrlRecord;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.utils.UserTool;
import site.obvoro.common.message.queue.MessageQueue;

/**
 * 供应商询价单接口
 */
@Component
@Scope("prototype")
public class SvrTaskTranXJ extends CustomService {

    /**
     * 录入询价资料
     *
     * @return 成功时返回 true
     * @throws DataValidateException
     * @throws WorkingException
     */
    public boolean append() throws DataValidateException, WorkingException {
        // Every supplier row inserted below commits together at tx.commit, so an exception part
        // way leaves no row committed.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String tbNo = headIn.getString("TBNo_");
            // stopRun raises the validation error when its condition is true, so an empty sheet
            // number stops before any query.
            DataValidateException.stopRun("询价单号不允许为空！", "".equals(tbNo));

            MysqlQuery dsH = new MysqlQuery(this);
            dsH.add("select * from %s", "tranxjh");
            dsH.add("where CorpNo_='%s' and TBNo_='%s'", this.getCorpNo(), tbNo);
            dsH.open();
            if (dsH.eof()) {
                throw new WorkingException("询价单号不存在：" + tbNo);
            }

            // SupCode_ holds a comma-separated list: "S01,S02" gives two suppliers, and a single
            // code gives one.
            String[] supCodes = dsH.getString("SupCode_").split(",");

            MysqlQuery dsB = new MysqlQuery(this);
            dsB.add("select * from %s", "tranxjb");
            dsB.add("where CorpNo_='%s' and TBNo_='%s'", this.getCorpNo(), tbNo);
            dsB.open();

            // A code that is unknown or has an empty link is skipped, so it gets neither rows nor
            // a message.
            for (String supCode : supCodes) {
                String supCorpNo = this.getSupCorpNo(supCode);
                if ("".equals(supCorpNo)) {
                    //如果该供应商没有入驻地藤商城中，则不给任何操作
                    continue;
                }
                // The line query is rewound for each supplier because the previous supplier's loop
                // left it at the end.
                dsB.first();
                while (dsB.fetch()) {
                    // recNo gives the line's position in the query and is stored as It_, so each
                    // supplier's copies follow the sheet's line order.
                    this.appendToSupXJInfo(dsB.current(), supCode, dsB.recNo());
                }

                // One message goes to each linked supplier, after all of that supplier's lines are
                // inserted.
                this.sendJiGuangPush(supCorpNo, supCode, tbNo);
            }
            tx.commit();
        }
        return true;
    }

    /**
     * 删除询价资料
     *
     * @return 成功时返回 true
     * @throws DataValidateException
     */
    public boolean delete() throws DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String tbNo = headIn.getString("TBNo_");
            DataValidateException.stopRun("询价单号不允许为空！", "".equals(tbNo));
            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select * from %s", "supxjinfo");
            ds.add("where CorpNo_='%s' and TBNo_='%s'", this.getCorpNo(), tbNo);
            ds.open();
            // Rows are deleted one by one while fetching. A sheet with no rows just commits an
            // empty transaction.
            while (ds.fetch()) {
                ds.delete();
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Returns an empty string when the supplier is not found, and append treats that the same as a
     * supplier with no link.
     */
    private String getSupCorpNo(String supCode) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select VineCorp_ from %s", "supinfo");
        ds.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), supCode);
        ds.open();
        return ds.eof() ? "" : ds.getString("VineCorp_");
    }

    /**
     * Sends to the first user of the supplier corporation. The subject names the sending
     * corporation and sheet, and the link to FrmCheckCusXJ.modify carries tbNo and supCode to
     * identify the sheet and the supplier.
     */
    private void sendJiGuangPush(String supCorpNo, String supCode, String tbNo) throws DataValidateException {
        String userCode = UserTool.getFirstUserCode(this, supCorpNo, true);
        MessageQueue queue = new MessageQueue();
        queue.setCorpNo(supCorpNo);
        queue.setUserCode(userCode);
        queue.setSubject(String.format("下游 %s 已向您发送询价单 %s", this.getCorpNo(), tbNo));
        UrlRecord url = new UrlRecord();
        url.setName("点击查看");
        url.setSite("FrmCheckCusXJ.modify");
        url.putParam("tbNo", tbNo);
        url.putParam("supCode", supCode);
        queue.append(String.format("订单明细：<a href='%s'>%s</a> ", url.getUrl(), url.getName()));
        queue.send(this);
    }

    /**
     * Builds one supxjinfo row. The keys and the item fields come from the inquiry line. The
     * original price, remark, final flag and status start at zero, empty or false.
     */
    private void appendToSupXJInfo(DataRow record, String supCode, int it) {
        MysqlQuery ds = new MysqlQuery(this);
        // A maximum of zero rows means open only prepares the columns for append and loads no
        // existing records.
        ds.setMaximum(0);
        ds.add("select * from %s", "supxjinfo");
        ds.add("where CorpNo_='%s'", this.getCorpNo());
        ds.open();
        ds.append();
        ds.setValue("CorpNo_", this.getCorpNo());
        ds.setValue("SupCode_", supCode);
        ds.setValue("It_", it);
        ds.copyRecord(record,
                new String[] { "TBNo_", "PartCode_", "Desc_", "Spec_", "Unit_", "Num_" });
        ds.setValue("OriUP_", 0);
        ds.setValue("Remark_", "");
        ds.setValue("SupFinal_", false);
        ds.setValue("Status_", 0);
        ds.post();
    }
}
