/*
 * Runs three supplier-side queries over the current corporation's TranB1H and TranB1B documents.
 * search_BCToAB lists final headers for one customer code, with optional filters.
 * Search_BC_Details returns one document's lines mapped to the customer's part codes. By default
 * it drops lines that a final TranA2H/TranA2B document of that customer already refers to.
 * Search_Super_BC_Detiles lists final lines across a date range, mapped through the supplier's own
 * part_cus rows. It can keep only mapped or only unmapped lines. Each method appends its result to
 * dataOut and returns true.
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
public class ApiTranBC extends CustomService {
    //外部接口获取 B-C 单号
    public boolean search_BCToAB() throws DataValidateException {
        DataRow data = this.dataIn().head();//获取外部提交的数据
        String SupCorpNo_ = this.getCorpNo();//供应商的工号

        // CusCode_ is mandatory, unlike the filters below; the call stops when the head row has no
        // value for it.
        DataValidateException.stopRun("CusCode_ 不允许为空", !data.hasValue("CusCode_"));
        String CusCode_ = Utils.safeString(data.getString("CusCode_"));

        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", SupCorpNo_);//供应商id
        f.byField("h.CusCode_", CusCode_);//客户id
        f.byField("h.Final_", 1);
        if (data.hasValue("FastMail_"))
            f.byField("h.FastMail_", data.getString("FastMail_"));//是否快递
        if (data.hasValue("TBDate_From"))
            f.byBetween("h.TBDate_", data.getFastDate("TBDate_From"), data.getFastDate("TBDate_To"));
        if (data.hasValue("TBNo_"))
            f.byField("h.TBNo_", data.getString("TBNo_"));//为中转单号
        // When IsReturn_ is not true, only rows with IsReturn_ 0 are kept; when it is true, no
        // IsReturn_ filter is added, so both kinds are listed.
        if (!data.getBoolean("IsReturn_"))
            f.byField("h.IsReturn_", 0);//是否为退货单
        f.add("select h.* from %s h", "TranB1H");
        f.setOrderText("order by h.TBNo_");
        MysqlQuery cdsTmp = f.open();
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    //供应商对账明细得到
    public boolean Search_BC_Details() throws DataValidateException {
        DataRow headIn = this.dataIn().head();//供应商提交的数据
        DataValidateException.stopRun("供应商代码不允许为空", !headIn.hasValue("SupCode_"));
        String SupCode_ = Utils.safeString(headIn.getString("SupCode_"));//供应商代号
        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !headIn.hasValue("CusCorpNo_"));
        String CusCorpNo_ = Utils.safeString(headIn.getString("CusCorpNo_"));//客户工号
        DataValidateException.stopRun("单号不允许为空", !headIn.hasValue("TBNo_"));
        String TBNo_ = Utils.safeString(headIn.getString("TBNo_"));

        MysqlQuery cdsTmp = new MysqlQuery(this);
        // sqlcmd is a correlated subquery: its last condition refers to b, the TranB1B alias of
        // the outer statement, so it only works when embedded there.
        StringBuffer sqlcmd = new StringBuffer();
        sqlcmd.append(String.format("select ah.TBNo_ from %s ah", "TranA2H"));
        sqlcmd.append(String.format(" inner join %s ab on ah.CorpNo_=ab.CorpNo_ and ah.TBNo_=ab.TBNo_", "TranA2B"));
        sqlcmd.append(String.format(" where ah.CorpNo_=N'%s' and ah.Final_=1", CusCorpNo_));
        sqlcmd.append(String.format(" and ah.SupCode_=N'%s'", SupCode_));
        // A line counts as taken when some final TranA2H of this customer and supplier code has a
        // TranA2B row whose SupBCNo_ and SupBCIt_ point back to that line's TBNo_ and It_.
        sqlcmd.append(" and ab.SupBCNo_=b.TBNo_ and ab.SupBCIt_=b.It_");

        cdsTmp.add("select b.TBNo_,b.It_,b.Desc_,b.Spec_,b.Num_,b.Unit_,b.SpareNum_,b.OriUP_,b.OriAmount_,");
        cdsTmp.add("b.PartCode_ as SupPart_,b.UPControl_,ps.PartCode_,b.Remark_");
        cdsTmp.add("from %s b", "TranB1B");
        // This part_sup belongs to the customer (CorpNo_ is CusCorpNo_), with this corporation as
        // SupCorpNo_, so ps.PartCode_ is the customer's own code for b.PartCode_.
        cdsTmp.add("left join %s ps on ps.CorpNo_='%s' and ps.SupCorpNo_='%s' and ps.SupPart_=b.PartCode_", "part_sup", CusCorpNo_, this.getCorpNo());
        cdsTmp.add("where b.CorpNo_='%s' and b.TBNo_='%s'", this.getCorpNo(), TBNo_);
        // Any value in UnChecked_ turns the exclusion off and returns taken lines too; without it,
        // only lines no customer document points to are listed.
        if (!headIn.hasValue("UnChecked_"))
            cdsTmp.add(" and not exists(%s)", sqlcmd);
        cdsTmp.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    //获取侧边栏超级 本公司 的所有单号
    public boolean Search_Super_BC_Detiles() throws DataValidateException {
        DataRow headIn = dataIn().head();

        String SupCorpNo_ = this.getCorpNo();
        DataValidateException.stopRun("CusCode_ 不允许为空", !headIn.hasValue("CusCode_"));
        String CusCode_ = Utils.safeString(headIn.getString("CusCode_"));//客户id
        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !headIn.hasValue("CusCorpNo_"));
        String CusCorpNo_ = Utils.safeString(headIn.getString("CusCorpNo_"));//客户工号

        BuildQuery f = new BuildQuery(this);

        f.byField("h.CorpNo_", SupCorpNo_);
        // The range gets the raw strings from the head row and is always applied, unlike the
        // optional range in search_BCToAB.
        f.byBetween("h.TBDate_", headIn.getString("TBDate_From"), headIn.getString("TBDate_To"));
        f.byField("h.CusCode_", CusCode_);//客户id
        f.byField("b.Final_", true);

        if (headIn.hasValue("TBNo_"))
            f.byField("b.TBNo_", headIn.getString("TBNo_"));//查询的单号
        // state '1' keeps lines with a part_cus mapping (CusPart_ not null), any other value keeps
        // only unmapped lines, and no state keeps both.
        if (headIn.hasValue("state"))
            if ("1".equals(headIn.getString("state")))//已关联产品
                f.byNull("ps.CusPart_", false);
            else//未关联产品
                f.byNull("ps.CusPart_", true);

        f.add("select b.TBNo_,b.It_,b.Desc_,b.Spec_,b.Num_,b.Unit_,b.SpareNum_,b.OriUP_,b.OriAmount_,");
        f.add("b.PartCode_ as SupPart_,b.UPControl_,ps.CusPart_ as PartCode_,b.Remark_,h.TBDate_");
        f.add("from %s b", "TranB1B");
        f.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1H");
        // part_cus is the supplier's own table keyed by customer corporation, the reverse
        // direction of the part_sup join in Search_BC_Details.
        f.add("left join %s ps on ps.CorpNo_='%s' and ps.CusCorpNo_='%s' and ps.PartCode_=b.PartCode_", "part_cus", SupCorpNo_, CusCorpNo_);
        f.setOrderText("order by h.TBDate_ desc");

        f.open();

        // The return value of open is not kept; the rows are read back through f.dataSet().
        dataOut().appendDataSet(f.dataSet());

        return true;
    }
}
