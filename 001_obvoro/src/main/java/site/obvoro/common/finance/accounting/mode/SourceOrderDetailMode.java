/*
 * Turns the body rows of a source document into voucher draft lines when the template asks for
 * detail transfer. createAccTran takes the document type from the first two characters of the
 * message's tbNo, decodes the template against the source data, and hands off to one of four
 * builders. Each builder numbers its new drafts after those already in the shared draft list.
 * Three builders read the rows returned by tableBoby; the BF/PZ builder walks cdsTranB and uses
 * the inherited template helpers instead. A builder returning null, or any exception, leaves the
 * shared list untouched and makes createAccTran return false.
 */
package site.obvoro.common.finance.accounting.mode;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.accounting.queue.AccTranHelper;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.entity.AcReceivableOffsetEntity;
import site.obvoro.common.finance.accounting.entity.AcSuccessionEntity;
import site.obvoro.common.finance.accounting.entity.AcTemplateEntity;
import site.obvoro.common.finance.accounting.entity.AcTranDraftEntity;
import site.obvoro.common.accounting.queue.mode.AccTransferModeAbstract;

@Component
@Scope("prototype")
@LastModified(main = "王小明", name = "陈大华", date = "2024-04-08")
public class SourceOrderDetailMode extends AccTransferModeAbstract {

    private static final Logger log = LoggerFactory.getLogger(SourceOrderDetailMode.class);

    @Override
    public int getOrde() {
        return 1;
    }

    // 根据母模板的明细制作是否做从表的凭证
    @Override
    public boolean isCreateAccTran(AcTemplateEntity item) {
        // A null flag counts as false, so only an explicit true enables detail vouchers.
        if (item.getTransfer_detail_() != null && item.getTransfer_detail_()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean createAccTran(DataSet cdsTranH, DataSet cdsTranB, AcTemplateEntity tmplate) {
        IHandle handle = super.getHandle();
        List<AcTranDraftEntity> acTranDraftList = super.getAcTranDraftList();
        QueueAccSource source = super.getSource();
        DataRow msg = super.getMsg();
        // A tbNo shorter than two characters makes substring throw, and the catch below turns that
        // into a false result.
        String tbNo = msg.getString("tbNo");
        String sourceClass = super.getSource().getSourceClass();
        String accCode = tmplate.getAcc_code_();
        List<AcTranDraftEntity> entitys = null;
        try {
            TBType tbType = TBType.of(tbNo.substring(0, 2));
            DataRow dataRow = source.getData(handle, cdsTranH, cdsTranB);
            // 用于匹配生成的模板
            AccTranHelper helper = new AccTranHelper(source, dataRow, handle);
            AccTranTemplate accTranTemplate = AccTranTemplate.of(tmplate.getSubject_(), tmplate.getAcc_code_(),
                    tmplate.getDr_amount_(), tmplate.getCr_amount_(), tmplate.getObj_code_(), tmplate.getItem_code_(),
                    tmplate.getCash_code_());
            // The decoded line supplies the subject, the fixed-detail flag and the debit or credit
            // side for the builders.
            AccTranTemplate line = helper.decode(accTranTemplate);
            line.setTransferDetail(tmplate.getTransfer_detail_());
            line.setFixedDetail(tmplate.getFixed_detail_());
            line.setTempGroup(tmplate.getTemp_group_());
            // A non-empty decoded debit amount makes the merging builders post to debit; otherwise
            // they post to credit.
            boolean drCr = false;
            if (!Utils.isEmpty(line.getDrAmount())) {
                drCr = true;
            }
            DataSet tableBoby = source.tableBoby(handle, tbNo);
            // Document types not listed here leave entitys null, so the method returns false.
            switch (tbType) {
                case PA, PB, RA, RB, AR, AP -> entitys = getCreateToAcc(handle, tableBoby, acTranDraftList, sourceClass,
                        tbNo,
                        line);
                case BA, AO, BO, AB, BG -> {
                    // Maps each logical field to the column name in the body dataset, so one
                    // builder can serve datasets with different column spellings; GP rows use
                    // lower-case snake-case columns.
                    DataRow data = DataRow.of("PartCode_", "PartCode_", "Amount_", "OriAmount_", "Num_", "Num_");
                    entitys = getCreateSuccessionAcc(handle, tableBoby, acTranDraftList, sourceClass, tbNo, accCode,
                            drCr, line, data);
                }
                case GP -> {
                    DataRow data = DataRow.of("PartCode_", "part_code_", "Amount_", "amount_", "Num_", "num_");
                    entitys = getCreateSuccessionAcc(handle, tableBoby, acTranDraftList, sourceClass, tbNo, accCode,
                            drCr, line, data);
                }
                case BC, AG -> {
                    DataRow data = DataRow.of("PartCode_", "PartCode_", "Amount_", "OriAmount_", "Num_", "Num_");
                    // This recomputes the same type that the switch already holds.
                    entitys = getReceivableAcc(handle, tableBoby, acTranDraftList, sourceClass, tbNo, drCr, line,
                            TBType.of(tbNo.substring(0, 2)), data);
                }
                case GR -> {
                    DataRow data = DataRow.of("PartCode_", "part_code_", "Amount_", "amount_", "Num_", "num_");
                    entitys = getReceivableAcc(handle, tableBoby, acTranDraftList, sourceClass, tbNo, drCr, line,
                            TBType.of(tbNo.substring(0, 2)), data);
                }
                case BF, PZ -> entitys = getChangeToAccPZ(handle, cdsTranH, cdsTranB, source, tmplate, acTranDraftList,
                        sourceClass, tbNo);
            }
        } catch (Exception e) {
            log.error("帐套 {} 报错信息 {} ", handle.getCorpNo(), e.getMessage(), e);
            return false;
        }
        if (entitys == null) {
            return false;
        }
        // Drafts are appended only after the whole document has been built without error.
        acTranDraftList.addAll(entitys);
        return true;
    }

    /**
     * Makes one draft per body row, with no merging by account code. The amount is OriAmount_, or
     * Amount_ for AP and AR. The posting side comes from the template when it has a debit or
     * credit amount, and otherwise from the row's DrCr_ flag.
     */
    private List<AcTranDraftEntity> getCreateToAcc(IHandle handle, DataSet query,
                                                   List<AcTranDraftEntity> acTranDraftList, String sourceClass, String tbNo, AccTranTemplate line) {
        List<AcTranDraftEntity> entitys = new ArrayList<>();
        boolean isBool = !Utils.isEmpty(line.getCrAmount()) || !Utils.isEmpty(line.getDrAmount());
        while (query.fetch()) {
            AcTranDraftEntity acTranDraft = new AcTranDraftEntity();
            acTranDraft.setCorp_no_(handle.getCorpNo());
            acTranDraft.setSource_class_(sourceClass);
            acTranDraft.setTb_no_(tbNo);
            // Rows with a non-zero BillAmount_ are skipped, and the draft filled so far is
            // discarded.
            if (query.getDouble("BillAmount_") != 0) {
                continue;
            }
            acTranDraft.setAcc_code_(query.getString("AccCode_"));
            acTranDraft.setObj_code_(query.getString("ObjCode_"));
            acTranDraft.setSubject_(query.getString("Subject_"));
            acTranDraft.setFixed_detail_(line.getFixedDetail());
            // Numbers the lines after every draft already queued. For example, 3 queued and 1
            // built gives It_ 4 + 1 = 5. Skipped rows use no number.
            int size = acTranDraftList.size() + entitys.size();
            acTranDraft.setIt_(size + 1);
            Double amount = query.getDouble("OriAmount_");
            TBType tbType = TBType.of(tbNo.substring(0, 2));
            if (TBType.AP == tbType || TBType.AR == tbType) {
                amount = query.getDouble("Amount_");
            }
            // Neither template amount is set, so each row's DrCr_ decides: true posts to credit,
            // false to debit.
            if (!isBool) {
                if (query.getBoolean("DrCr_")) {
                    acTranDraft.setDr_amount_(0D);
                    acTranDraft.setCr_amount_(amount);
                } else {
                    acTranDraft.setDr_amount_(amount);
                    acTranDraft.setCr_amount_(0D);
                }
            } else {
                if (!Utils.isEmpty(line.getCrAmount())) {
                    acTranDraft.setDr_amount_(0D);
                    acTranDraft.setCr_amount_(amount);
                } else {
                    acTranDraft.setDr_amount_(amount);
                    acTranDraft.setCr_amount_(0D);
                }
            }
            entitys.add(acTranDraft);
        }
        return entitys;
    }

    /**
     * Maps each row's part to an account through its three PartInfo classes and the matching
     * AcSuccessionEntity. Rows that resolve to the same account code merge into one draft that
     * sums the amount and Num_. The incoming accCode value is replaced on every row.
     */
    private List<AcTranDraftEntity> getCreateSuccessionAcc(IHandle handle, DataSet query,
                                                           List<AcTranDraftEntity> acTranDraftList, String sourceClass, String tbNo, String accCode, boolean drCr,
                                                           AccTranTemplate line, DataRow data) {
        List<AcTranDraftEntity> entitys = new ArrayList<>();
        // 明细要根据科目进行合并
        Map<String, AcTranDraftEntity> atdeMap = new HashMap<>();
        while (query.fetch()) {
            String partCode = query.getString(data.getString("PartCode_"));
            // Runs one PartInfo query per body row, filtered by the current corporation and part
            // code.
            MysqlQuery query2 = new MysqlQuery(handle);
            query2.add("select Class1_,Class2_,Class3_ from %s", "PartInfo");
            SqlWhere where = query2.addWhere();
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("Code_", partCode);
            where.build();
            query2.open();
            EntityOne<AcSuccessionEntity> entityOne = EntityOne.open(handle, AcSuccessionEntity.class, (w) -> {
                w.eq("class1_", query2.getString("Class1_"));
                w.eq("class2_", query2.getString("Class2_"));
                w.eq("class3_", query2.getString("Class3_"));
            });
            // One part without a matching record aborts the whole document, and the null result
            // discards every row built so far.
            if (entityOne.isEmpty()) {
                return null;
            }
            // The account code is both the merge key and the draft's account.
            accCode = entityOne.get().getAcc_code_();
            boolean containsKey = atdeMap.containsKey(accCode);
            // Example: two rows of 100 and 50 that map to the same code, with drCr true, give one
            // draft of Dr 150, Cr 0, with their Num_ values added.
            AcTranDraftEntity acTranDraft = containsKey ? atdeMap.get(accCode) : new AcTranDraftEntity();
            if (!containsKey) {
                acTranDraft.setCorp_no_(handle.getCorpNo());
                acTranDraft.setSource_class_(sourceClass);
                acTranDraft.setTb_no_(tbNo);
                acTranDraft.setAcc_code_(accCode);
                acTranDraft.setSubject_(line.getSubject());
                // A line number is given only when an account code first appears, so merged rows
                // do not leave gaps in the numbering.
                int size = acTranDraftList.size() + entitys.size();
                acTranDraft.setIt_(size + 1);
                acTranDraft.setFixed_detail_(line.getFixedDetail());
                Double amount = query.getDouble(data.getString("Amount_"));
                if (!drCr) {
                    acTranDraft.setDr_amount_(0D);
                    acTranDraft.setCr_amount_(amount);
                } else {
                    acTranDraft.setDr_amount_(amount);
                    acTranDraft.setCr_amount_(0D);
                }
                acTranDraft.setNum_(query.getDouble(data.getString("Num_")));
                entitys.add(acTranDraft);
                atdeMap.put(accCode, acTranDraft);
            } else {
                Double amount = query.getDouble(data.getString("Amount_"));
                if (!drCr) {
                    acTranDraft.setDr_amount_(0D);
                    acTranDraft.setCr_amount_(acTranDraft.getCr_amount_() + amount);
                } else {
                    acTranDraft.setDr_amount_(acTranDraft.getDr_amount_() + amount);
                    acTranDraft.setCr_amount_(0D);
                }
                acTranDraft.setNum_(acTranDraft.getNum_() + query.getDouble(data.getString("Num_")));
            }
        }
        return entitys;
    }

    /**
     * Works like the succession builder but looks up AcReceivableOffsetEntity. It takes the BC
     * code for BC and GR documents and the AG code for AG documents, and it posts absolute
     * amounts.
     */
    private List<AcTranDraftEntity> getReceivableAcc(IHandle handle, DataSet query,
                                                     List<AcTranDraftEntity> acTranDraftList, String sourceClass, String tbNo, boolean drCr,
                                                     AccTranTemplate line, TBType tbType, DataRow data) {
        List<AcTranDraftEntity> entitys = new ArrayList<>();
        // 明细要根据科目进行合并
        Map<String, AcTranDraftEntity> atdeMap = new HashMap<>();
        while (query.fetch()) {
            String partCode = query.getString(data.getString("PartCode_"));
            MysqlQuery query2 = new MysqlQuery(handle);
            query2.add("select Class1_,Class2_,Class3_ from %s", "PartInfo");
            SqlWhere where = query2.addWhere();
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("Code_", partCode);
            where.build();
            query2.open();
            EntityOne<AcReceivableOffsetEntity> entityOne = EntityOne.open(handle, AcReceivableOffsetEntity.class, (w) -> {
                w.eq("class1_", query2.getString("Class1_"));
                w.eq("class2_", query2.getString("Class2_"));
                w.eq("class3_", query2.getString("Class3_"));
            });
            // A missing offset record for any part ends the build with null, so the document
            // produces no drafts.
            if (entityOne.isEmpty()) {
                return null;
            }
            // Only BC, AG and GR reach this method, so one of the two branches below always sets
            // the code.
            String accCode = "";
            if (tbType == TBType.BC || tbType == TBType.GR) {
                accCode = entityOne.get().getBc_code_();
            } else if (tbType == TBType.AG) {
                accCode = entityOne.get().getAg_code_();
            }
            boolean containsKey = atdeMap.containsKey(accCode);
            AcTranDraftEntity acTranDraft = containsKey ? atdeMap.get(accCode) : new AcTranDraftEntity();
            if (!containsKey) {
                acTranDraft.setCorp_no_(handle.getCorpNo());
                acTranDraft.setSource_class_(sourceClass);
                acTranDraft.setTb_no_(tbNo);
                acTranDraft.setAcc_code_(accCode);
                acTranDraft.setSubject_(line.getSubject());
                int size = acTranDraftList.size() + entitys.size();
                acTranDraft.setIt_(size + 1);
                // The absolute value keeps refunds positive on the chosen side. For example, rows
                // of -80 and 30 with the same code merge to 110.
                Double amount = Math.abs(query.getDouble(data.getString("Amount_")));
                if (!drCr) {
                    acTranDraft.setDr_amount_(0D);
                    acTranDraft.setCr_amount_(amount);
                } else {
                    acTranDraft.setDr_amount_(amount);
                    acTranDraft.setCr_amount_(0D);
                }
                acTranDraft.setNum_(query.getDouble(data.getString("Num_")));
                acTranDraft.setFixed_detail_(line.getFixedDetail());
                entitys.add(acTranDraft);
                atdeMap.put(accCode, acTranDraft);
            } else {
                Double amount = Math.abs(query.getDouble(data.getString("Amount_")));
                if (!drCr) {
                    acTranDraft.setDr_amount_(0D);
                    acTranDraft.setCr_amount_(acTranDraft.getCr_amount_() + amount);
                } else {
                    acTranDraft.setDr_amount_(acTranDraft.getDr_amount_() + amount);
                    acTranDraft.setCr_amount_(0D);
                }
                acTranDraft.setNum_(acTranDraft.getNum_() + query.getDouble(data.getString("Num_")));
            }
        }
        return entitys;
    }

    /**
     * Builds one draft per row of cdsTranB, using the raw template instead of the decoded line.
     * source.getData is evaluated again for each row, and the inherited createTemplate and
     * getAcTranDraftEntity do the conversion.
     */
    private List<AcTranDraftEntity> getChangeToAccPZ(IHandle handle, DataSet cdsTranH, DataSet cdsTranB,
                                                     QueueAccSource source, AcTemplateEntity item, List<AcTranDraftEntity> acTranDraftList, String sourceClass,
                                                     String tbNo) {
        List<AcTranDraftEntity> entitys = new ArrayList<>();
        while (cdsTranB.fetch()) {
            DataRow dataRow = source.getData(handle, cdsTranH, cdsTranB);
            // A null data row stops the walk and returns the drafts built so far. An empty list
            // still counts as success in createAccTran.
            if (dataRow == null) {
                return entitys;
            }
            // 用于匹配生成的模板
            AccTranTemplate template;
            template = createTemplate(item, dataRow);
            AcTranDraftEntity acTranDraft = getAcTranDraftEntity(template, dataRow);
            entitys.add(acTranDraft);
        }
        return entitys;
    }
}
