/*
 * Gathers the bill lines behind one summary figure into a caller-supplied DataSet. Calculators
 * call append once per matching source row. It copies the bill identity, date and amount and fills
 * ObjCode_ and ObjName_ according to the bill type in TB_. Customer and supplier lookups are
 * loaded on first use and kept for later calls on the same instance, which is a prototype-scoped
 * Spring component.
 */
package site.obvoro.common.finance.core.today;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;

@Component
@Scope("prototype")
public class TTodayDetailRecord extends CustomService {
    /**
     * Supplied by the caller through setDataset; append writes into it, so it has to be set before
     * the first append.
     */
    private DataSet dataset;
    /**
     * Filled lazily and then reused for every later supplier or PA/PB row on this instance.
     */
    private BatchCache<SupInfoEntity> supList = null;
    private BatchCache<CusInfoEntity> cusList = null;

    public TTodayDetailRecord() {
        super();
    }

    // 将查询内容，给到 dataSet，模式为追加
    public void append(DataSet cdsSource, double amount) throws WorkingException, ServiceExecuteException {
        // Zero amounts add no line; the calculators rely on this instead of checking for zero
        // themselves.
        if (amount == 0) {
            return;
        }
        // 登记单据金额等相关信息
        String strTB = cdsSource.getString("TB_");
        // Opens a new row; the values below go into it until post on the last line.
        dataSet().append();
        dataSet().setValue("TB_", strTB);
        dataSet().setValue("TBNo_", cdsSource.getString("TBNo_"));
        dataSet().setValue("TBDate_", cdsSource.getFastDate("TBDate_"));
        dataSet().setValue("Value_", amount);
        // Optional columns are copied only when the source query selected them, so a source
        // without PayRemark_ still works.
        if ((cdsSource.fields().exists("Remark_")))
            dataSet().setValue("Remark_", cdsSource.getString("Remark_"));
        if ((cdsSource.fields().exists("PayRemark_")))
            dataSet().setValue("PayRemark_", cdsSource.getString("PayRemark_"));

        // 客户类单据
        boolean cusType = strTB.equals(TBType.BC.name()) || strTB.equals(TBType.BE.name())
            || strTB.equals(TBType.AG.name()) || strTB.equals(TBType.AI.name());
        // BC, BE, AG and AI take their object from CusCode_, so their source query must select
        // that column.
        if (cusType) {
            dataSet().setValue("ObjCode_", cdsSource.getString("CusCode_"));
            // The customer batch is loaded only once, on the first customer row.
            if (cusList == null) {
                cusList = EntityQuery.findBatch(this, CusInfoEntity.class);
            }
            dataSet().setValue("ObjName_",
                cusList.getOrDefault(CusInfoEntity::getShortName_, cdsSource.getString("CusCode_")));
        }
        // 供应商类单据
        boolean supType = strTB.equals(TBType.AA.name()) || strTB.equals(TBType.AB.name())
            || strTB.equals(TBType.BG.name());
        // AA, AB and BG bills take the supplier from SupCode_.
        if (supType) {
            dataSet().setValue("ObjCode_", cdsSource.getString("SupCode_"));
            if (supList == null) {
                supList = EntityQuery.findBatch(this, SupInfoEntity.class);
            }
            dataSet().setValue("ObjName_",
                supList.getOrDefault(SupInfoEntity::getShortName_, cdsSource.getString("SupCode_")));
        }
        // 其它往来单据，对象直接取自来源
        boolean otherType = strTB.equals(TBType.AR.name()) || strTB.equals(TBType.AP.name());
        // AR and AP rows already carry ObjCode_ and ObjName_, so no lookup is done.
        if (otherType) {
            dataSet().setValue("ObjCode_", cdsSource.getString("ObjCode_"));
            dataSet().setValue("ObjName_", cdsSource.getString("ObjName_"));
        }
        // 部门相关的单据
        boolean deptType = strTB.equals(TBType.PA.name()) || strTB.equals(TBType.PB.name())
            || strTB.equals(TBType.RA.name()) || strTB.equals(TBType.RB.name()) || strTB.equals(TBType.FY.name());
        // All five department-type bills store DeptCode_ as the code, but the name source differs
        // by type below.
        if (deptType) {
            dataSet().setValue("ObjCode_", cdsSource.getString("DeptCode_"));
            // 处理供应商相关信息
            if (strTB.equals(TBType.PA.name()) || strTB.equals(TBType.PB.name())) {
                // For PA and PB the code in DeptCode_ is looked up among suppliers.
                if (supList == null) {
                    supList = EntityQuery.findBatch(this, SupInfoEntity.class);
                }
                dataSet().setValue("ObjName_",
                    supList.getOrDefault(SupInfoEntity::getShortName_, cdsSource.getString("DeptCode_")));
            }
            // 处理客户相关信息
            else if (strTB.equals(TBType.RA.name()) || strTB.equals(TBType.RB.name())) {
                // For RA and RB the code in DeptCode_ is looked up among customers.
                if (cusList == null) {
                    cusList = EntityQuery.findBatch(this, CusInfoEntity.class);
                }
                dataSet().setValue("ObjName_",
                    cusList.getOrDefault(CusInfoEntity::getShortName_, cdsSource.getString("DeptCode_")));
            }
            // 处理部门相关信息
            else {
                // Unlike the supplier and customer caches, the department batch is fetched again
                // on every call.
                BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
                String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, cdsSource.getString("DeptCode_"));
                dataSet().setValue("ObjName_", deptName);
            }
        }
        // Any TB_ outside the listed types still gets a row, but with ObjCode_ and ObjName_ left
        // unset.
        dataSet().post();
    }

    public DataSet dataSet() {
        return dataset;
    }

    /**
     * Must be called before append, otherwise dataSet() returns null and append fails.
     */
    public void setDataset(DataSet dataset) {
        this.dataset = dataset;
    }

}
