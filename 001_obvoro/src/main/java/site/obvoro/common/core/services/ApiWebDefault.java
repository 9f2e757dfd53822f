/*
 * Feeds the home page. getDraftTran lists up to three of the user's newest TranB1H drafts and up
 * to three TranA2H drafts, each with a Url to its edit page. A draft is a row with Status_ 0 and
 * the current user as AppUser_. getPreviousLoginInfo copies the time and IP of the user's previous
 * login into the head of dataOut. getDraftTran reuses one MysqlQuery and clears it between its two
 * queries.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.IStatus;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ApiWebDefault extends CustomService {

    @Description("首页数据")
    public IStatus getDraftTran(DataSet dataIn, DataSet dataOut) {
        MysqlQuery ds = new MysqlQuery(this);
        //查出草稿单数据
        //对账单
        ds.add("select TBNo_,TBDate_ from %s", "TranB1H");//中转单主表
        ds.add("where CorpNo_='%s' and AppUser_='%s' and Status_=0", this.getCorpNo(), this.getUserCode());
        ds.add("order by TBDate_ desc");
        ds.setMaximum(3);
        ds.open();
        while (ds.fetch()) {
            dataOut.append().copyRecord(ds.current());
            // Every TranB1H draft links to TFrmTranBC.modify, with its number as tbNo.
            dataOut.setValue("Url", "TFrmTranBC.modify?tbNo=" + ds.getString("TBNo_"));
        }

        // Without clear, the SQL text added below would be appended to the first statement; the
        // row limit is set again with setMaximum.
        ds.clear();//查询新的采购单

        //采购单
        ds.add("select TBNo_,TBDate_,TB_ from %s", "TranA2H");//中转单主表
        ds.add("where CorpNo_='%s' and AppUser_='%s' and Status_=0", this.getCorpNo(), this.getUserCode());
        ds.add("order by TBDate_ desc");
        ds.setMaximum(3);
        ds.open();
        while (ds.fetch()) {
            dataOut.append().copyRecord(ds.current());
            // A TB_ other than AB or BG leaves Url empty, but the row is still listed.
            String url = "";
            if ("AB".equals(ds.getString("TB_")))
                url = "TFrmTranAB.modify?tbNo=" + ds.getString("TBNo_");
            else if ("BG".equals(ds.getString("TB_")))
                url = "TFrmTranBG.modify?tbNo=" + ds.getString("TBNo_");

            dataOut.setValue("Url", url);
        }
        return success();
    }

    //获取上次登录点的信息
    public IStatus getPreviousLoginInfo(DataSet dataIn, DataSet dataOut) {
        MysqlQuery ds = new MysqlQuery(this);

        ds.add("select LoginTime_,clientIP_ from %s", systemTable.getCurrentUser());
        ds.add("where CorpNo_='%s' and Account_='%s'", this.getCorpNo(), this.getUserCode());
        // Rows are newest first by UID_, so with two rows the second is the login before the
        // current one, and with one row it is the current login itself.
        ds.add("order by UID_ desc ");
        ds.setMaximum(2);
        ds.open();

        if (!ds.eof()) {
            //当前是否只有登录点一条记录
            if (ds.size() == 1) {
                // Record numbers start at 1 here, so 1 is the only row and 2 below is the older of
                // the two.
                ds.setRecNo(1);
                dataOut.head().copyValues(ds.current());
            } else {
                ds.setRecNo(2);
                dataOut.head().copyValues(ds.current());
            }
        }
        return success();
    }
}
