/*
 * Copies the final lines of one BG document in TranA2B for a supplier: each part is mapped to the
 * supplier's code through part_sup, and a supplier price from GetSupProductPrice is added to every
 * line. The three header keys are checked first, and a document with no final lines raises
 * DataValidateException.
 */
package site.obvoro.common.link.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.scm.utils.GetSupProductPrice;

@Component
@Scope("prototype")
public class ApiTranAG implements IService {

    public DataSet Search_ImportFromCusBG(IHandle handle, DataSet dataIn) throws DataValidateException, WorkingException, SupNotFindException, PartNotFindException {
        DataRow headIn = dataIn.head();
        String tbNo = headIn.getString("TBNo_");
        DataValidateException.stopRun(Lang.as("TBNo_ 不允许为空"), "".equals(tbNo));
        String supCode = headIn.getString("SupCode_");
        DataValidateException.stopRun(Lang.as("SupCode_ 不允许为空"), "".equals(supCode));
        String supCorpNo = headIn.getString("SupCorpNo_");
        DataValidateException.stopRun(Lang.as("SupCorpNo_ 不允许为空"), "".equals(supCorpNo));
        BuildQuery f = new BuildQuery(handle);

        f.byField("b.CorpNo_", handle.getCorpNo());
        f.byField("b.TBNo_", tbNo);
        f.byField("b.Final_", 1);
        // Aliases rename source columns for the receiving side: TBNo_, It_ and PartCode_ become
        // CusBGNo_, CusBGIt_ and CusBGPartCode_, and the mapped SupPart_ becomes PartCode_, null
        // when unmapped.
        f.add("select b.TBNo_ as CusBGNo_,b.It_ as CusBGIt_,b.PartCode_ as CusBGPartCode_,cp.SupPart_ as PartCode_,");
        f.add("b.Num1_,b.Rate1_,b.Unit1_,b.Num_,b.SpareNum_,b.Remark_,b.OriUP_ as BGOriUP_,b.SupBCNo_ as BCNo_,");
        f.add("b.SupBCIt_ as BCIt_");
        f.add("from %s b", "TranA2B");
        f.add("left join %s cp on cp.CorpNo_='%s' and cp.SupCorpNo_='%s' and cp.PartCode_=b.PartCode_",
                "part_sup", handle.getCorpNo(), Utils.safeString(supCorpNo));
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof()) {
            throw new DataValidateException(String.format(Lang.as("未找到退货单%s相关信息，请检查！"), tbNo));
        }
        DataSet dataOut = new DataSet();
        GetSupProductPrice supprice = new GetSupProductPrice(handle, supCode);
        // Every part code is passed to prepare before any price is read by of in the loop below.
        cdsTmp.forEach(item -> {
            supprice.prepare(item.getString("CusBGPartCode_"));
        });
        while (cdsTmp.fetch()) {
            dataOut.append().copyRecord(cdsTmp.current());
            // Takes the CD price for the line's Num_ quantity, falling back to the base price when
            // none is found.
            double cdPrice = supprice.of(cdsTmp.getString("CusBGPartCode_")).orGetCDPrice(cdsTmp.getDouble("Num_")).orGetBasePrice().get();
            dataOut.setValue("SupCDPrice", cdPrice);
        }
        return dataOut.setOk();
    }
}
