/*
 * Returns one statement number's final TranB1B lines for the current corporation, translated into
 * the customer's part codes. Each line's supplier code is matched against the customer's part_sup
 * row for the given SupCode_. Here the supplier code is OldPartCode_ when it is not null,
 * otherwise PartCode_. That mapping's PartCode_ then picks the customer's PartInfo row for
 * description, unit, InUP_ as OriUP_ and CWCode_. An empty result ends with a failure message;
 * otherwise the rows go to dataOut.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ApiTranAB extends CustomService {

    /*
     * 查找出供应商的对账单，获取List
     * */
    public boolean Search_ImportFromSupBC() throws DataValidateException {
        DataRow headIn = this.dataIn().head();//供应商提交
        String CusCorpNo_ = headIn.getString("CusCorpNo_");//供应商 客户工号 = 客户供应商工号CusCorpNo_
        DataValidateException.stopRun("CusCorpNo_ 不允许为空", "".equals(CusCorpNo_));

        //找到当前选中对账单号下的对账单明细
        BuildQuery f = new BuildQuery(this);
        f.byField("b.CorpNo_", this.getCorpNo());//供应商工号
        f.byField("b.TBNo_", headIn.getString("TBNo_"));//TBNo_为对账单号
        f.byField("b.Final_", 1);
        // The same ifnull expression is the join key below, so SupBCPartCode_ is exactly the value
        // that was looked up in part_sup.
        f.add("select b.TBNo_ as SupBCNo_,b.It_ as SupBCIt_,ifnull(b.OldPartCode_, b.PartCode_) as SupBCPartCode_,pi.Code_ as PartCode_,");
        f.add("b.Num1_,b.Rate1_,b.Unit1_,b.Num_,b.SpareNum_,b.Remark_,pi.Desc_,pi.Spec_,pi.Unit_,pi.UPControl_,pi.InUP_ as OriUP_,");
        f.add("b.OrdNo_,b.OrdIt_,pi.CWCode_ from %s b", "TranB1B");
        f.add("left join %s cp", "part_sup");//查到的表连接到part_sup 进一步得出PartCode_
        f.add("on cp.CorpNo_='%s' and cp.SupCode_='%s' and cp.SupPart_=ifnull(b.OldPartCode_, b.PartCode_) and cp.SupCorpNo_=b.CorpNo_",
                Utils.safeString(CusCorpNo_), Utils.safeString(headIn.getString("SupCode_")));
        // Both joins are left joins, so a line with no mapping still appears, with PartCode_ and
        // every PartInfo column null.
        f.add("left join %s pi on pi.CorpNo_='%s' and cp.PartCode_=pi.Code_ ", "PartInfo", Utils.safeString(CusCorpNo_));//将查找出来结果的PartCode_ 连接到partinfo 进一步查到price

        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof())
            return fail(String.format("未找到销售单%s相关信息，请检查！", headIn.getString("TBNo_")));

        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /**
     * Running the class as a program hands it to ServiceSign.buildSourceCode; the service methods
     * never call main.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(ApiTranAB.class);
    }
}
