package site.obvoro.common.accounting.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;

/**
 * 对象代码 (ac_accounting_obj): only the sign of FinanceServices.SvrAccountingObj that built code calls (append:
 * TAppCusInfo.Append makes the new customer's object, FinanceTools.getDeptObjCode a department's).
 */
@Description("对象代码")
@Component
@Scope("prototype")
public class SvrAccountingObj extends CustomService {

    /**
     * 新增对象代码: head code_, name_, obj_type_ -> head ObjCode_ (code_). An object of that code already on file
     * is kept as it is; a new one is in use (使用中), as the customer's enable switch sets it.
     */
    public boolean append() {
        DataRow headIn = dataIn().head();
        String code = headIn.getString("code_");
        EntityOne.open(this, AccountingObjEntity.class, code).orElseInsert(item -> {
            item.setCode_(code);
            item.setName_(headIn.getString("name_"));
            item.setObj_type_(headIn.getEnum("obj_type_", AccountingObjEntity.ObjTypeEnum.class));
            item.setUsed_(AccountingObjEntity.ObjUsedEnum.使用中);
            item.setRemark_("");
        });
        dataOut().head().setValue("ObjCode_", code);
        return true;
    }
}
