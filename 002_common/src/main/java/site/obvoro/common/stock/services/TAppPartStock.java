package site.obvoro.common.stock.services;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.WebMethod;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.pdm.PdmServices;

@LastModified(name = "李华", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    @Autowired
    private UserList userList;

    @WebMethod("查询商品明细，需要显示库存数据")
    public DataSet SelectProduct(IHandle handle, DataSet dataIn)
            throws DataValidateException {
        SelectProduct_forStock handler = new SelectProduct_forStock(handle);
        return handler.execute(dataIn);
    }

    public boolean AppendFromBrand() {
        boolean result = true;
        Variant upLevel = new Variant();
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        // Only an exactly empty code is rejected here. The lookup below rejects codes it cannot
        // find.
        if ("".equals(supCode)) {
            return this.fail(Lang.as("供应商代码不允许为空！"));
        }
        // getSupUPLevel fills upLevel, and its value is passed unchanged to every importSupPart
        // call below.
        if (!getSupUPLevel(supCode, upLevel)) {
            return this.fail(String.format(Lang.as("上游供应商 %s 没有找到，或没有登记您的企业资料！"), supCode));
        }

        // import every listed supplier part; the first failure aborts without commit
        try (Transaction tx = new Transaction(this)) {
            // Position the dataset before the first row, so the fetch loop visits every incoming
            // row, including the first one.
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                result = !PdmServices.TAppPartInfo.importSupPart
                        .callLocal(this,
                                DataRow.of("supCorpNo", supCode, "supPartCode", this.dataIn().getString("Code_"),
                                        "upLevel", upLevel.getInt()))
                        .isFail();
                // Returning here leaves the try block without calling commit, so parts already
                // imported in this call are not committed.
                if (!result)
                    return false;
            }
            // When the loop finishes, result is still true, and also when the dataset has no rows,
            // so an empty input commits nothing and returns true.
            if (result)
                tx.commit();
        }
        return result;
    }
}
