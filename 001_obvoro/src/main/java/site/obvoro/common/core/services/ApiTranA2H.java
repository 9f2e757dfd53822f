/*
 * Serves two lookups over the current corporation's TranA2H and TranA2B rows. Search_CusBG lists
 * final headers for one supplier code with TB_ 'BG' and IsReturn_ 0, optionally narrowed by number
 * and date range. Download_BGDetails returns the final detail lines of one document number. The
 * detail query left-joins part_sup, so each line keeps its own code as CusPart_ and carries the
 * supplier's code as PartCode_, which is null when no mapping exists. Both append the opened query
 * to dataOut and return true even when it is empty.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ApiTranA2H extends CustomService {

    public boolean Search_CusBG() throws DataValidateException {
        DataRow headIn = this.dataIn().head();

        //供应商ID
        var MySupCode_ = headIn.getString("MySupCode_");
        // Only the empty string is tested here, and the call stops before any query is built.
        DataValidateException.stopRun("MySupCode_ 不允许为空", "".equals(MySupCode_));

        //查询所有需要返供的退货单
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("SupCode_", MySupCode_);//供应商ID
        f.byField("Final_", 1);
        f.byParam("IsReturn_=0 and TB_='BG'");
        if (headIn.hasValue("TBNo_"))
            f.byField("TBNo_", headIn.getString("TBNo_"));
        if (headIn.hasValue("TBDate_From"))
            f.byBetween("TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
        f.add("select * from %s ", "TranA2H");
        f.setOrderText("order by TBNo_");
        MysqlQuery cdsTmp = f.open();
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean Download_BGDetails() {
        DataRow headIn = dataIn().head();
        String TBNo_ = headIn.getString("TBNo_");
        String SupCorpNo_ = headIn.getString("SupCorpNo_");

        BuildQuery f = new BuildQuery(this);
        //用退货单号，供应商工号，找到这些退货单的明细
        f.add("select b.TBNo_,b.It_,b.PartCode_ as CusPart_,b.Desc_,b.Spec_,b.Unit_,");
        f.add("b.Num_,b.SpareNum_,b.OriUP_,b.OriAmount_,cp.SupPart_ as PartCode_");
        f.add("from %s b", "TranA2B");
        f.add("left join %s cp", "part_sup");
        f.add("on cp.CorpNo_='%s' and cp.SupCorpNo_='%s' and cp.PartCode_=b.PartCode_", this.getCorpNo(),
                Utils.safeString(SupCorpNo_));
        // Only Final_=1 on the lines is checked, so the document number alone selects what is
        // returned.
        f.add("where b.CorpNo_='%s' and b.TBNo_='%s' and b.Final_=1", this.getCorpNo(), Utils.safeString(TBNo_));

        MysqlQuery cdsTmp = f.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

}
