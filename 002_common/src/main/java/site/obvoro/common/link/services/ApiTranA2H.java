/*
 * Lets a linked supplier browse this company's final BG documents in TranA2H and pull the lines of
 * one of them from TranA2B, with each line's part code translated into the supplier's own code
 * through part_sup.
 */
package site.obvoro.common.link.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ApiTranA2H implements IService {


    public DataSet Search_CusBG(IHandle handle, DataSet dataIn) throws DataValidateException {
        DataRow headIn = dataIn.head();
        String supCode = headIn.getString("MySupCode_");
        // MySupCode_ is this company's code for the supplier, used as the SupCode_ filter below.
        DataValidateException.stopRun(Lang.as("MySupCode_ 不允许为空"), "".equals(supCode));

        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        f.byField("SupCode_", supCode);
        f.byField("Final_", 1);
        f.byParam("IsReturn_=0 and TB_='BG'");
        if (headIn.hasValue("TBNo_")) {
            f.byField("TBNo_", headIn.getString("TBNo_"));
        }
        // The date range applies only when TBDate_From is sent; TBDate_To is then read as its
        // upper bound.
        if (headIn.hasValue("TBDate_From")) {
            f.byBetween("TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
        }
        f.add("select * from %s ", "TranA2H");
        f.setOrderText("order by TBNo_");
        return f.open().setOk().disableStorage();
    }

    public DataSet Download_BGDetails(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        String tbNo = Utils.safeString(headIn.getString("TBNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        BuildQuery f = new BuildQuery(handle);
        f.add("select b.TBNo_,b.It_,b.PartCode_ as CusPart_,b.Desc_,b.Spec_,b.Unit_,");
        f.add("b.Num_,b.SpareNum_,b.OriUP_,b.OriAmount_,cp.SupPart_ as PartCode_");
        f.add("from %s b", "TranA2B");
        // The left join keeps lines with no part_sup mapping; their PartCode_ comes back null
        // while CusPart_ still holds this company's code.
        f.add("left join %s cp", "part_sup");
        f.add("on cp.CorpNo_='%s' and cp.SupCorpNo_='%s' and cp.PartCode_=b.PartCode_",
                handle.getCorpNo(), supCorpNo);
        // Lines are limited to Final_=1, and supCorpNo selects which supplier's mapping the join
        // uses.
        f.add("where b.CorpNo_='%s' and b.TBNo_='%s' and b.Final_=1", handle.getCorpNo(), tbNo);
        return f.open().setOk().disableStorage();
    }
}
