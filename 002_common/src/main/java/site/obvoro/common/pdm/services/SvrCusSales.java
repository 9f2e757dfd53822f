package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;

import java.util.Map;
import java.util.TreeMap;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.entity.Cussales;

/**
 * Written from its callers (PdmServices.SvrCusSales: FrmCusResourceAuth, RolePassport, CommonResourceAuthUtils): reads
 * who is responsible for which customer (table cussales, one row a customer and salesman; rows are added by
 * SvrCusSalesAppend).
 */
@Component
@Scope("prototype")
@Description("客户负责人登记")
public class SvrCusSales extends CustomService {

    // The customers of the salesman SalesCode_: cus_code_, Status_ and Source_ (ordinals), optionally only those of
    // one status, given as status_ (FrmCusResourceAuth) or Status_ (RolePassport, CommonResourceAuthUtils).
    @DataValidate(value = "SalesCode_", name = "业务代码")
    public boolean getCusBySalesCode() {
        DataRow headIn = dataIn().head();
        String statusField = headIn.hasValue("Status_") ? "Status_" : "status_";
        DataSet dataOut = dataOut();
        EntityMany.open(this, Cussales.class, where -> {
            where.eq("SalesCode_", headIn.getString("SalesCode_"));
            if (headIn.hasValue(statusField))
                where.eq("Status_", headIn.getInt(statusField));
        }).stream().forEach(item -> {
            dataOut.append();
            dataOut.setValue("cus_code_", item.getCusCode_());
            dataOut.setValue("Status_", item.getStatus_().ordinal());
            dataOut.setValue("Source_", item.getSource_().ordinal());
        });
        return true;
    }

    // The highest level the salesman SalesCode_ holds for each of his customers: one row a customer, CusCode_, level_.
    @DataValidate(value = "SalesCode_", name = "业务代码")
    public boolean getCusSalesMaxLevel() {
        Map<String, Integer> levels = new TreeMap<>();
        EntityMany.open(this, Cussales.class, where -> where.eq("SalesCode_", dataIn().head().getString("SalesCode_")))
                .stream()
                .forEach(item -> levels.merge(item.getCusCode_(), Integer.parseInt(item.getLevel_()), Math::max));
        DataSet dataOut = dataOut();
        levels.forEach((cusCode, level) -> dataOut.append().setValue("CusCode_", cusCode).setValue("level_", level));
        return true;
    }
}
