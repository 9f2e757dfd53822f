package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.WebMethod;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.pdm.PdmServices;

@LastModified(name = "王明", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    @WebMethod("查询商品明细，需要显示库存数据")
    public DataSet SelectProduct(IHandle handle, DataSet dataIn) throws DataValidateException {
        // Delegates to a new helper per call, bound to this request's handle.
        return new SelectProduct_forStock(handle).execute(dataIn);
    }

    public boolean AppendFromBrand() {
        boolean result = true;
        Variant upLevel = new Variant();
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        // Only an exact empty string is rejected here.
        if ("".equals(supCode)) {
            return this.fail("供应商代码不允许为空！");
        }
        // Fills upLevel, which is then passed with every imported row; a false return stops before
        // any import.
        if (!this.getSupUPLevel(supCode, upLevel)) {
            return this.fail(String.format("上游供应商 %s 没有找到，或没有登记您的企业资料！", supCode));
        }
        // All imports share one transaction; it is committed only if every row imports, so a
        // single failure rolls back rows already imported.
        try (Transaction tx = new Transaction(this)) {
            // Rewind so the loop walks every body row even if the cursor was moved earlier.
            dataIn().first();
            while (dataIn().fetch()) {
                DataRow dr = DataRow.of("supCorpNo", supCode, "supPartCode", dataIn().getString("Code_"),
                        "upLevel", upLevel.getInt());
                DataSet resultMessage = PdmServices.TAppPartInfo.importSupPart.callLocal(this, dr);
                // stop at the first failed import; nothing is committed then
                if (resultMessage.isFail()) {
                    result = false;
                    break;
                }
            }
            if (result)
                tx.commit();
            return result;
        }
    }
}
