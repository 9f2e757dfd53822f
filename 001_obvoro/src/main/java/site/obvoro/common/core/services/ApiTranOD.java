/*
 * Returns the final, unfinished lines (Finish_ 0) of one purchase order of the current
 * corporation. Each line's part code is replaced by the supplier's code from part_sup for
 * SupCorpNo_. When AreaControl_ is set, an extra AllowSale_ column is computed per line by the
 * database function GetAreaSaleNew. That function takes the supplier corporation, customer code,
 * part, customer area control and sales area.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ApiTranOD extends CustomService {
    //得到客户的工号，给客户转单判断返回
    public boolean ImportFromCusDA() throws DataValidateException {
        DataRow headIn = this.dataIn().head();//根据customs_交过来的传参

        //获取传递过来的数据
        String CusPurNo_ = headIn.getString("CusPurNo_");//对应客户采购单号
        DataValidateException.stopRun("CusPurNo_ 不允许为空", "".equals(CusPurNo_));
        String SupCorpNo_ = headIn.getString("SupCorpNo_");//当前工号
        DataValidateException.stopRun("SupCorpNo_ 不允许为空", "".equals(SupCorpNo_));
        // AreaControl_ only decides whether AllowSale_ is selected; the rows returned are the same
        // either way.
        boolean AreaControl_ = headIn.getBoolean("AreaControl_");//是否分区经营
        String CusCode_ = headIn.getString("CusCode_");//客户id
        DataValidateException.stopRun("CusCode_ 不允许为空", "".equals(CusCode_));
        int CusAreaControl_ = headIn.getInt("CusAreaControl_");//客户经营分区,需要通过客户id到Customs_表获取
        String SalesArea_ = headIn.getString("SalesArea_");//营销区域Plus_,customs_的MoreSales_

        BuildQuery f = new BuildQuery(this);
        f.byField("pb.CorpNo_", this.getCorpNo());
        f.byField("pb.TBNo_", CusPurNo_);
        f.byField("pb.Finish_", 0);
        f.byField("pb.Final_", true);
        f.add("select pb.TBNo_,pb.It_,pb.Num_,pb.SpareNum_,pb.ReceiveDate_,pb.Unit1_,pb.Rate1_,pb.Num1_,pb.Remark_,");
        // The optional column below starts with a comma, so Code_ must stay the last column before
        // it.
        f.add("pc.SupPart_ as Code_");
        if (AreaControl_)
            f.add(",GetAreaSaleNew('%s', '%s', pc.PartCode_, null, %d, '%s') as AllowSale_",
                    Utils.safeString(SupCorpNo_), Utils.safeString(CusCode_), CusAreaControl_,
                    Utils.safeString(SalesArea_));
        f.add("from %s pb", "PurB");
        f.add("left join %s pc on pc.CorpNo_='%s' and pc.SupCorpNo_='%s' and pc.PartCode_=pb.PartCode_", "part_sup", this.getCorpNo(), Utils.safeString(SupCorpNo_));
        f.open();
        this.dataOut().appendDataSet(f.dataSet());
        return true;
    }
}
