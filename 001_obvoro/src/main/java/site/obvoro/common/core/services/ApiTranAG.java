/*
 * Builds import rows for one customer return document. It reads the document's final TranA2B lines
 * for the current corporation and maps each part to the supplier's code through part_sup for the
 * given SupCorpNo_. It then adds a supplier price to every row. Prices come from one
 * GetSupProductPrice for SupCode_. All part codes are prepared in one pass before the fetch loop
 * asks for any price. A missing document throws DataValidateException rather than returning false.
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

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.scm.GetSupProductPrice;
import site.obvoro.common.scm.bo.SupNotFindException;

@Component
@Scope("prototype")
public class ApiTranAG extends CustomService {
    public boolean Search_ImportFromCusBG() throws DataValidateException, WorkingException, SupNotFindException, PartNotFindException {
        DataRow headIn = this.dataIn().head();
        String TBNo_ = headIn.getString("TBNo_");//退货单号
        // Each of the three head fields must be non-empty; the first empty one throws before the
        // query is built.
        DataValidateException.stopRun("TBNo_ 不允许为空", "".equals(TBNo_));
        String SupCode_ = headIn.getString("SupCode_");//供应商ID
        DataValidateException.stopRun("SupCode_ 不允许为空", "".equals(SupCode_));
        String SupCorpNo_ = headIn.getString("SupCorpNo_");//供应商工号
        DataValidateException.stopRun("SupCorpNo_ 不允许为空", "".equals(SupCorpNo_));

        BuildQuery f = new BuildQuery(this);
        //把TranA2B表里的客户退货单明细全部查找出来
        f.byField("b.CorpNo_", this.getCorpNo());
        f.byField("b.TBNo_", TBNo_);
        f.byField("b.Final_", 1);
        f.add("select b.TBNo_ as CusBGNo_,b.It_ as CusBGIt_,b.PartCode_ as CusBGPartCode_,cp.SupPart_ as PartCode_,");
        f.add("b.Num1_,b.Rate1_,b.Unit1_,b.Num_,b.SpareNum_,b.Remark_,b.OriUP_ as BGOriUP_,b.SupBCNo_ as BCNo_,");
        f.add("b.SupBCIt_ as BCIt_");
        f.add("from %s b", "TranA2B");
        f.add("left join %s cp on cp.CorpNo_='%s' and cp.SupCorpNo_='%s' and cp.PartCode_=b.PartCode_", "part_sup", this.getCorpNo(), Utils.safeString(SupCorpNo_));//从part_sup表中获取得到的供应商经营的id   supid

        MysqlQuery cdsTmp = f.open();

        if (cdsTmp.eof())
            throw new DataValidateException(String.format("未找到退货单%s相关信息，请检查！", TBNo_));

        GetSupProductPrice supprice = new GetSupProductPrice(this, SupCode_);
        // Every part code is registered with supprice before any price is requested in the loop
        // below.
        cdsTmp.forEach(item -> supprice.prepare(item.getString("CusBGPartCode_")));

        while (cdsTmp.fetch()) {
            this.dataOut().append().copyRecord(cdsTmp.current());
            // The lookup key is the customer's CusBGPartCode_, not the mapped PartCode_. The chain
            // tries orGetCDPrice with the line's Num_ and then orGetBasePrice.
            double cdPrice = supprice.of(cdsTmp.getString("CusBGPartCode_")).orGetCDPrice(cdsTmp.getDouble("Num_")).orGetBasePrice().get();
            // setValue follows append, so it writes to the row just copied, and each output row
            // gets its own SupCDPrice.
            dataOut().setValue("SupCDPrice", cdPrice);
        }

        return true;
    }
}
