/*
 * Builds the home-page data for the signed-in user of the current company. getDraftTran lists up
 * to three newest open (Status_=0) documents from TranB1H, then up to three from TranA2H, each
 * with a Url to its edit page. getPreviousLoginInfo returns the time and client IP of the user's
 * previous login. Each method reuses one MysqlQuery; getDraftTran clears it between its two
 * queries.
 */
package site.obvoro.common.link.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.ISystemTable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ApiWebDefault implements IService {

    /**
     * Supplies the name of the table read by getPreviousLoginInfo.
     */
    @Autowired
    private ISystemTable systemTable;

    @Description("首页数据")
    public DataSet getDraftTran(IHandle handle, DataSet dataIn) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select TBNo_,TBDate_ from %s", "TranB1H");
        ds.add("where CorpNo_='%s' and AppUser_='%s' and Status_=0", handle.getCorpNo(), handle.getUserCode());
        ds.add("order by TBDate_ desc");
        // Each table is capped at three rows, so the result holds at most six rows, TranB1H rows
        // first.
        ds.setMaximum(3);
        ds.open();
        DataSet dataOut = new DataSet();
        while (ds.fetch()) {
            dataOut.append().copyRecord(ds.current());
            dataOut.setValue("Url", "TFrmTranBC.modify?tbNo=" + ds.getString("TBNo_"));
        }
        // Resets the SQL text so the same query object can run the second select.
        ds.clear();
        ds.add("select TBNo_,TBDate_,TB_ from %s", "TranA2H");
        ds.add("where CorpNo_='%s' and AppUser_='%s' and Status_=0", handle.getCorpNo(), handle.getUserCode());
        ds.add("order by TBDate_ desc");
        ds.setMaximum(3);
        ds.open();
        while (ds.fetch()) {
            dataOut.append().copyRecord(ds.current());
            // A TB_ value other than AB or BG leaves the row with an empty Url.
            String url = "";
            if ("AB".equals(ds.getString("TB_"))) {
                url = "TFrmTranAB.modify?tbNo=" + ds.getString("TBNo_");
            } else if ("BG".equals(ds.getString("TB_"))) {
                url = "TFrmTranBG.modify?tbNo=" + ds.getString("TBNo_");
            }
            dataOut.setValue("Url", url);
        }
        return dataOut.setOk();
    }

    public DataSet getPreviousLoginInfo(IHandle handle, DataSet dataIn) {
        DataSet dataOut = new DataSet();
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select LoginTime_,clientIP_ from %s", systemTable.getCurrentUser());
        ds.add("where CorpNo_='%s' and Account_='%s'", handle.getCorpNo(), handle.getUserCode());
        ds.add("order by UID_ desc ");
        ds.setMaximum(2);//取最近2条记录，第2条即上一次的登录信息
        ds.open();
        // With no rows the head stays empty but the result is still OK; with only one row, that
        // row is returned as the login info.
        if (!ds.eof()) {
            if (ds.size() == 1){
                ds.setRecNo(1);
                dataOut.head().copyValues(ds.current());
            } else {
                ds.setRecNo(2);
                dataOut.head().copyValues(ds.current());
            }
        }
        return dataOut.setOk();
    }
}
