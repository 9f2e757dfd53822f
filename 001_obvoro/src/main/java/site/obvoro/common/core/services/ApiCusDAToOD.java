/*
 * Lets a supplier list and pull a customer's purchase documents. Search returns open DA-type PurH
 * headers for the current account and a given supplier. Download returns the open PurB lines of
 * one document with its header remark and, where part_sup maps the part, the supplier's part code.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;

@Component
@Scope("prototype")
public class ApiCusDAToOD extends CustomService {

    public boolean Search() throws DataValidateException {
        DataRow headIn = dataIn().head();

        String supCode = headIn.getString("SupCode_");
        DataValidateException.stopRun("SupCode_ 不允许为空", "".equals(supCode));

        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", getCorpNo());
        f.byField("h.SupCode_", supCode);
        f.byField("h.IsReturn_", 0);
        f.byField("h.Final_", 1);
        f.byField("h.TB_", TBType.DA.name());
        // Keeps only headers that still have at least one confirmed line with Finish_=0, so fully
        // finished documents drop out of the list.
        f.byParam(String.format("exists(select TBNo_ from %s where CorpNo_=h.CorpNo_ and TBNo_=h.TBNo_ and Final_=1 and Finish_=0)", "PurB"));

        if (headIn.hasValue("TBNo_"))
            f.byField("h.TBNo_", headIn.getString("TBNo_"));
        // The date filter applies only when TBDate_From is given; TBDate_To is then taken as the
        // end of the range.
        if (headIn.hasValue("TBDate_From"))
            f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));

        f.add("select h.SupCode_,h.CorpNo_,h.TBDate_,h.TBNo_,");
        f.add("h.TOriAmount_,h.Remark_,h.AppUser_,h.AppDate_ ");
        f.add("from %s h ", "PurH");
        f.setOrderText("order by TBNo_");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }


    public boolean Download() {
        DataRow headIn = dataIn().head();
        String tbNo = Utils.safeString(headIn.getString("TBNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        BuildQuery f = new BuildQuery(this);

        // The buyer's own part code is returned as CusPart_ and the mapped supplier code as
        // PartCode_, so callers see the supplier's numbering.
        f.add("select pb.It_,pb.PartCode_ as CusPart_,pb.Desc_,pb.Spec_,pb.Unit_,pb.Num_,ph.Remark_ as RemarkH,");
        f.add("pb.SpareNum_,pb.OriUP_,pb.OriAmount_,pb.ReceiveDate_,pb.Remark_,pc.SupPart_ as PartCode_,ph.ManageNo_,");
        f.add("pb.Unit1_,pb.Num1_,pb.Rate1_,pb.CorpNo_ as cusCorpNo");

        f.add("from %s pb ", "PurB");

        f.add("inner join %s ph on pb.CorpNo_=ph.CorpNo_ and pb.TBNo_=ph.TBNo_", "PurH");

        // A left join keeps lines that have no mapping for this supplier; their PartCode_ then
        // comes back null.
        f.add("left join %s pc", "part_sup");
        f.add("on pc.CorpNo_='%s' and pc.SupCorpNo_='%s' and pc.PartCode_=pb.PartCode_ ", getCorpNo(), supCorpNo);

        f.add("where pb.CorpNo_='%s' and pb.TBNo_='%s' and pb.Final_=1 and pb.Finish_=0", getCorpNo(), tbNo);

        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }
}
