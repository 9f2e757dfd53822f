/*
 * Transfer mode at order 0 that sends a template's account, object and item codes to preset target
 * rules chosen by factors of the source document. isCreateAccTran loads the factor switches for
 * the template account into ptEntity, which createAccTran and its helpers read, so it must be
 * called first for the same template. createAccTran takes one of three paths: cost activation
 * emits a draft per matching target, detail transfer merges body rows sharing a target, and head
 * transfer emits one draft. The detail and head paths move negative amounts on AE documents to the
 * other side.
 */
package site.obvoro.common.finance.accounting.mode;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.LastModified;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.entity.AcTemplateEntity;
import site.obvoro.common.finance.accounting.entity.AcTranDraftEntity;
import site.obvoro.common.finance.accounting.entity.PresetFactorEntity;
import site.obvoro.common.finance.accounting.entity.PresetTargetEntity;
import site.obvoro.common.accounting.queue.mode.AccTransferModeAbstract;
import site.obvoro.common.accounting.queue.mode.IPresetFactorValue;

/**
 * Prototype scope makes each getBean call return a new instance, so ptEntity and the init state
 * are not shared between lookups.
 */
@Component
@Scope("prototype")
@LastModified(name = "陈海涛", date = "2023-10-13")
public class PresetFactorMode extends AccTransferModeAbstract {

    private static final Logger log = LoggerFactory.getLogger(PresetFactorMode.class);

    /**
     * Factor switches for the current template account, set by isCreateAccTran; each enabled flag
     * makes the matching document value take part in target matching.
     */
    private PresetFactorEntity ptEntity;

    @Override
    public int getOrde() {
        return 0;
    }

    @Override
    public boolean isCreateAccTran(AcTemplateEntity item) {
        // When no preset factors exist for the account the mode declines the template and ptEntity
        // keeps its previous value.
        EntityOne<PresetFactorEntity> pFOne = EntityOne.open(getHandle(), PresetFactorEntity.class, new String[]{item.getAcc_code_()});
        if (!pFOne.isEmpty()) {
            ptEntity = pFOne.get();
            return true;
        }
        return false;
    }

    @Override
    public boolean createAccTran(DataSet cdsTranH, DataSet cdsTranB, AcTemplateEntity tmplate) {
        // A null transfer-detail flag counts as false and selects the head path.
        boolean transferDetail = tmplate.getTransfer_detail_() == null ? false : tmplate.getTransfer_detail_();
        // Any exception is logged with the corp number and turned into false; drafts appended
        // before the failure stay in the shared list.
        try {
            if (transferDetail) {
                if (ptEntity.getFactor_cost_()) {
                    activationCost(cdsTranH, cdsTranB, tmplate);
                } else {
                    transferDetails(cdsTranH, cdsTranB, tmplate);
                }
            } else {
                transferHead(cdsTranH, cdsTranB, tmplate);
            }
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("报错信息 {} 帐套为 {}", e.getMessage(), getHandle().getCorpNo());
            return false;
        }
    }

    /**
     * Reads one data row for the document's current position, then tests every preset target of
     * the account against it. Each match yields one draft whose account, object and item codes
     * come from the target instead of the template. With no targets nothing is added.
     */
    private void activationCost(DataSet cdsTranH, DataSet cdsTranB, AcTemplateEntity tmplate) {
        EntityMany<PresetTargetEntity> ptMany = EntityMany.open(getHandle(), PresetTargetEntity.class, new String[]{tmplate.getAcc_code_()});
        if (ptMany.isEmpty()) {
            return;
        }

        QueueAccSource source = getSource();
        IHandle handle = getHandle();
        DataRow dataRow = source.getData(handle, cdsTranH, cdsTranB);

        ptMany.forEach(item -> {
            boolean isFactor = isFactor(ptEntity, item, dataRow);
            if (isFactor) {
                // A cost index below zero leaves the amount field as the source set it. Otherwise
                // the CostEnum entry at that index names the field: a code c makes AMOUNT take the
                // value of cAmount.
                int costInt = item.getCost_value_();
                if (costInt > -1) {
                    String cost = PresetFactorEntity.CostEnum.values()[item.getCost_value_()].getCode();
                    dataRow.setValue(IPresetFactorValue.AMOUNT, dataRow.getDouble(cost + "Amount"));
                }
                // Decoding runs after AMOUNT is set, so the decode sees the updated row.
                AccTranTemplate line1 = createTemplate(tmplate, dataRow);
                line1.setAccCode(item.getAcc_code_());
                line1.setObjCode(item.getObj_code_());
                line1.setItemCode(item.getItem_code_());
                AcTranDraftEntity acTranDraft = getAcTranDraftEntity(line1, dataRow);
                getAcTranDraftList().add(acTranDraft);
            }
        });
    }

    /**
     * Decodes the template for every body row and merges rows that resolve to the same target into
     * one draft by summing debit, credit and quantity.
     */
    private void transferDetails(DataSet cdsTranH, DataSet cdsTranB, AcTemplateEntity tmplate) {
        IHandle handle = getHandle();
        QueueAccSource source = getSource();
        DataRow headIn = getMsg();
        Map<String, AcTranDraftEntity> afdEntitsMap = new HashMap<>();
        String accCode = tmplate.getAcc_code_();
        String tbNo = headIn.getString("tbNo");
        // The first two characters of the message's tbNo give the document type, so tbNo must be
        // at least two characters long.
        TBType tb = TBType.of(tbNo.substring(0, 2));

        while (cdsTranB.fetch()) {
            headIn = source.getData(handle, cdsTranH, cdsTranB);
            double num = headIn.getDouble(IPresetFactorValue.NUM);
            EntityOne<PresetTargetEntity> ptOne = getPresetRarget(headIn, accCode);
            AccTranTemplate line1 = createTemplate(tmplate, headIn);
            // The merge key is the target's account, object and item codes joined together, or the
            // template account alone when no target matches, so all unmatched rows fold into one
            // draft. Example: rows with debit 100 and -30 on the same key give one draft with
            // debit 70.
            String key = accCode;
            if (ptOne.isPresent()) {
                key = String.format("%s%s%s", ptOne.get().getAcc_code_(), ptOne.get().getObj_code_(), ptOne.get().getItem_code_());
            }
            if (!afdEntitsMap.containsKey(key)) {
                if (!ptOne.isEmpty()) {
                    line1.setAccCode(ptOne.get().getAcc_code_());
                    if (!Utils.isEmpty(ptOne.get().getObj_code_())) {
                        line1.setObjCode(ptOne.get().getObj_code_());
                    }
                    if (!Utils.isEmpty(ptOne.get().getItem_code_())) {
                        line1.setItemCode(ptOne.get().getItem_code_());
                    }
                } else {
                    line1.setAccCode(accCode);
                    // Without a target the decoded object and item codes are kept as they are.
                    line1.setObjCode(line1.getObjCode());
                    line1.setItemCode(line1.getItemCode());
                }

                line1.setNum(num);

                AcTranDraftEntity acTranDraft = getAcTranDraftEntity(line1, headIn);
                // Adding before the next row keeps the running line number from
                // getAcTranDraftEntity sequential.
                getAcTranDraftList().add(acTranDraft);
                afdEntitsMap.put(key, acTranDraft);
            } else {
                // Later rows only add amounts and quantity; the codes and fixed detail of the
                // first row for the key are kept.
                AcTranDraftEntity acTranDraft = afdEntitsMap.get(key);
                // 设置会计分录参数
                String drAmount = line1.getDrAmount();
                if (Utils.isEmpty(drAmount)) {
                    drAmount = "0";
                }
                String crAmount = line1.getCrAmount();
                if (Utils.isEmpty(crAmount)) {
                    crAmount = "0";
                }
                acTranDraft.setDr_amount_(Double.parseDouble(drAmount) + acTranDraft.getDr_amount_());
                acTranDraft.setCr_amount_(Double.parseDouble(crAmount) + acTranDraft.getCr_amount_());
                acTranDraft.setNum_(acTranDraft.getNum_() + num);
            }
        }

        // AE 单据：负数金额转到借贷的另一方
        if (TBType.AE == tb) {
            // Runs once after all rows are merged, so the sign test sees the summed amounts; debit
            // -50 with credit 0 becomes debit 0 and credit 50.
            for (Map.Entry<String, AcTranDraftEntity> entry : afdEntitsMap.entrySet()) {
                AcTranDraftEntity acTranDraft = entry.getValue();
                if (acTranDraft.getDr_amount_() < 0) {
                    acTranDraft.setCr_amount_(acTranDraft.getCr_amount_() + Math.abs(acTranDraft.getDr_amount_()));
                    acTranDraft.setDr_amount_(0.0);
                }
                // Checked after the debit move, so the credit seen here already includes it; debit
                // -50 with credit -20 ends as debit 0 and credit 30.
                if (acTranDraft.getCr_amount_() < 0) {
                    acTranDraft.setDr_amount_(acTranDraft.getDr_amount_() + Math.abs(acTranDraft.getCr_amount_()));
                    acTranDraft.setCr_amount_(0.0);
                }
            }
        }
        // Rewinds the body dataset that the fetch loop advanced, so later readers of cdsTranB
        // start from the first record.
        cdsTranB.first();
    }

    /**
     * Builds a single draft from the document's current data row, sent to the matching preset
     * target when one exists.
     */
    private void transferHead(DataSet cdsTranH, DataSet cdsTranB, AcTemplateEntity tmplate) {
        IHandle handle = getHandle();
        QueueAccSource source = getSource();
        DataRow headIn = source.getData(handle, cdsTranH, cdsTranB);
        List<AcTranDraftEntity> acTranDraftList = getAcTranDraftList();
        String accCode = tmplate.getAcc_code_();
        String tbNo = headIn.getString("tbNo");
        TBType tb = TBType.of(tbNo.substring(0, 2));

        // 分录模板
        EntityOne<PresetTargetEntity> ptOne = getPresetRarget(headIn, accCode);
        AccTranTemplate line = createTemplate(tmplate, headIn);

        if (!ptOne.isEmpty()) {
            line.setAccCode(ptOne.get().getAcc_code_());
            if (!Utils.isEmpty(ptOne.get().getObj_code_())) {
                line.setObjCode(ptOne.get().getObj_code_());
            }
            if (!Utils.isEmpty(ptOne.get().getItem_code_())) {
                line.setItemCode(ptOne.get().getItem_code_());
            }
        } else {
            line.setAccCode(accCode);
            line.setObjCode(line.getObjCode());
            line.setItemCode(line.getItemCode());
        }

        // 生成会计分录
        AcTranDraftEntity acTranDraft = getAcTranDraftEntity(line, headIn);

        // AE 单据：负数金额累加到借贷的另一方
        if (TBType.AE == tb && acTranDraft.getDr_amount_() < 0) {
            acTranDraft.setCr_amount_(acTranDraft.getCr_amount_() + Math.abs(acTranDraft.getDr_amount_()));
            acTranDraft.setDr_amount_(0.0);
        }
        // Applied in the same order as the detail path, debit first, so this test sees any amount
        // already moved over from the debit side.
        if (TBType.AE == tb && acTranDraft.getCr_amount_() < 0) {
            acTranDraft.setDr_amount_(acTranDraft.getDr_amount_() + Math.abs(acTranDraft.getCr_amount_()));
            acTranDraft.setCr_amount_(0.0);
        }

        acTranDraftList.add(acTranDraft);
    }

    /**
     * Finds the preset target whose key matches the row's factor values. A factor switched off in
     * ptEntity contributes an empty string, or -1 for the car factor, so only targets stored with
     * those blanks match. The key has fifteen parts in fixed order, with a literal -1 between the
     * supplier-group and car values.
     */
    private EntityOne<PresetTargetEntity> getPresetRarget(DataRow headIn, String accCode) {
        IHandle handle = getHandle();
        String class1Value = headIn.getString("Class1_");
        String class2Value = headIn.getString("Class2_");
        String class3Value = headIn.getString("Class3_");
        // When the row names a code under FACTOR_CLASS_VALUE, its three class values come from
        // that PartInfo record for the corp; if no record exists the row's own Class1_ to Class3_
        // values stay.
        if (headIn.hasValue(IPresetFactorValue.FACTOR_CLASS_VALUE)) {
            String classValue = headIn.getString(IPresetFactorValue.FACTOR_CLASS_VALUE);
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select Class1_,Class2_,Class3_ from %s", "PartInfo");
            query.add("where CorpNo_='%s' and Code_='%s'", handle.getCorpNo(), classValue);
            query.openReadonly();
            if (!query.eof()) {
                class1Value = query.getString("Class1_");
                class2Value = query.getString("Class2_");
                class3Value = query.getString("Class3_");
            }
        }

        // The class values are cleared after the lookup, so the PartInfo query still runs when the
        // class factor is off.
        if (!ptEntity.getFactor_class_()) {
            class1Value = "";
            class2Value = "";
            class3Value = "";
        }

        String tbValue = headIn.getString(IPresetFactorValue.FACTOR_TB_VALUE);
        if (!ptEntity.getFactor_tb_()) {
            tbValue = "";
        }
        String cusValue = headIn.getString(IPresetFactorValue.FACTOR_CUS_VALUE);
        if (!ptEntity.getFactor_cus_()) {
            cusValue = "";
        }
        String deptValue = headIn.getString(IPresetFactorValue.FACTOR_DEPT_VALUE);
        if (!ptEntity.getFactor_dept_()) {
            deptValue = "";
        }
        String bankValue = headIn.getString(IPresetFactorValue.FACTOR_BANK_VALUE);
        if (!ptEntity.getFactor_bank_()) {
            bankValue = "";
        }
        String supValue = headIn.getString(IPresetFactorValue.FACTOR_SUP_VALUE);
        if (!ptEntity.getFactor_sup_()) {
            supValue = "";
        }
        String receiveValue = headIn.getString(IPresetFactorValue.FACTOR_RECEIVE_VALUE);
        if (!ptEntity.getFactor_receive_()) {
            receiveValue = "";
        }

        String carValue = headIn.getString(IPresetFactorValue.FACTOR_CAR_VALUE);
        if (!ptEntity.getFactor_car_()) {
            carValue = "-1";
        }

        String payeeValue = headIn.getString(IPresetFactorValue.FACTOR_PAYEE_VALUE);
        if (!ptEntity.getFactor_payee_()) {
            payeeValue = "";
        }
        String supGroupValue = headIn.getString(IPresetFactorValue.FACTOR_SUP_GROUP_VALUE);
        if (!ptEntity.getFactor_sup_group_()) {
            supGroupValue = "";
        }

        String chargeTypeValue = headIn.getString(IPresetFactorValue.FACTOR_CHARGE_TYPE);
        if (!ptEntity.getFactor_charge_type_()) {
            chargeTypeValue = "";
        }

        EntityOne<PresetTargetEntity> ptOne = EntityOne.open(handle, PresetTargetEntity.class, new String[]{
                accCode, tbValue, class1Value, class2Value, class3Value,
                cusValue, deptValue, bankValue, supValue, receiveValue, supGroupValue, "-1", carValue,
                payeeValue, chargeTypeValue
        });
        return ptOne;
    }

    /**
     * Matches a stored target against the data row: each factor value on the target must equal the
     * row's value, disabled factors are compared against an empty string, and the cost index must
     * equal the row's cost code.
     */
    private static boolean isFactor(PresetFactorEntity ptEntity, PresetTargetEntity item, DataRow dataRow) {
        String tbValue = item.getTb_value_();
        String class1Value = item.getClass1_value_();
        String class2Value = item.getClass2_value_();
        String class3Value = item.getClass3_value_();
        String cusValue = item.getCus_value_();
        String deptValue = item.getDept_value_();
        String bankValue = item.getBank_value_();
        String supValue = item.getSup_value_();
        String receiveValue = item.getReceive_value_();
        int costValue = item.getCost_value_();

        String tb = dataRow.getString(IPresetFactorValue.FACTOR_TB_VALUE);
        if (!ptEntity.getFactor_tb_()) {
            tb = "";
        }
        String class1 = dataRow.getString(IPresetFactorValue.FACTOR_CLASS1_VALUE);
        String class2 = dataRow.getString(IPresetFactorValue.FACTOR_CLASS2_VALUE);
        String class3 = dataRow.getString(IPresetFactorValue.FACTOR_CLASS3_VALUE);

        if (!ptEntity.getFactor_class_()) {
            class1 = "";
            class2 = "";
            class3 = "";
        }

        String cus = dataRow.getString(IPresetFactorValue.FACTOR_CUS_VALUE);
        if (!ptEntity.getFactor_cus_()) {
            cus = "";
        }
        String dept = dataRow.getString(IPresetFactorValue.FACTOR_DEPT_VALUE);
        if (!ptEntity.getFactor_dept_()) {
            dept = "";
        }
        String bank = dataRow.getString(IPresetFactorValue.FACTOR_BANK_VALUE);
        if (!ptEntity.getFactor_bank_()) {
            bank = "";
        }
        String sup = dataRow.getString(IPresetFactorValue.FACTOR_SUP_VALUE);
        if (!ptEntity.getFactor_sup_()) {
            sup = "";
        }
        String receive = dataRow.getString(IPresetFactorValue.FACTOR_RECEIVE_VALUE);
        if (!ptEntity.getFactor_receive_()) {
            receive = "";
        }

        // The row's cost stays -1 unless the target has a cost index, the cost factor is on, and
        // the row holds the field named by the CostEnum code followed by _code_. So a target with
        // index 2 matches only a row whose field gives 2, and a target with -1 needs cost to stay
        // -1.
        int cost = -1;
        if (costValue != -1 && ptEntity.getFactor_cost_()) {
            String code = PresetFactorEntity.CostEnum.values()[costValue].getCode();
            if (dataRow.hasValue(code + "_code_")) {
                cost = dataRow.getInt(code + "_code_");
            }
        }

        // Payee, car, supplier-group and charge-type values are not compared here, unlike in the
        // lookup in getPresetRarget.
        if (tbValue.equals(tb) && class1Value.equals(class1) && class2Value.equals(class2) && class3Value.equals(class3)
                && cusValue.equals(cus) && deptValue.equals(dept) && bankValue.equals(bank) && supValue.equals(sup)
                && receiveValue.equals(receive) && costValue == cost) {
            return true;
        }
        return false;
    }
}
