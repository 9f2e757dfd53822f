package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.services.cache.UserList;
import site.obvoro.common.doc.entity.DeptNoticeBEntity;
import site.obvoro.common.doc.services.SvrDeptNoticeIF;
import site.obvoro.common.ord.entity.OrdBodyEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.PartinfoExtendEntity;
import site.obvoro.common.pdm.entity.PartstockEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pur.entity.PurBodyEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.Tranc2bEntity;

@LastModified(name = "王五", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    @Autowired
    private UserList userList;

    /**
     * 根据料号与仓别，返回各上级储位下的储位库存清单
     *
     * @param headIn {partCode：料号；whCode：仓别}
     * @return parentCode_：上级储位；cwInfo：储位库存清单
     * @throws DataValidateException
     */
    public DataSet getStockByPartCode(IHandle handle, DataRow headIn) throws DataValidateException {
        DataSet dataOut = new DataSet();
        String partCode = headIn.getString("partCode");
        if (Utils.isEmpty(partCode))
            throw new DataValidateException(Lang.as("料号不允许为空，请检查数据！"));
        String whCode = headIn.getString("whCode");
        if (Utils.isEmpty(whCode))
            throw new DataValidateException(Lang.as("仓别不允许为空，请检查数据！"));

        MysqlQuery dataParent = new MysqlQuery(handle);
        dataParent.add("select st_code_ from %s", "t_storage_region");
        dataParent.add("where corp_no_='%s' and cw_code_='%s' and cw_code_=parent_code_", handle.getCorpNo(),
                Utils.safeString(whCode));
        dataParent.open();
        dataParent.first();
        while (dataParent.fetch()) {
            MysqlQuery dataStorage = new MysqlQuery(handle);
            dataStorage.add("select * from %s", "t_storage_region");
            dataStorage.add("where corp_no_='%s' and cw_code_='%s' and parent_code_='%s'", handle.getCorpNo(),
                    Utils.safeString(whCode), Utils.safeString(dataParent.getString("st_code_")));
            dataStorage.open();
            DataSet dataCw = new DataSet();
            dataStorage.first();
            while (dataStorage.fetch()) {
                MysqlQuery dataSummary = new MysqlQuery(handle);
                dataSummary.add("select sum(num_) as Num from %s", "t_part_region_summary");
                dataSummary.add("where corp_no_='%s' and st_code_='%s' and part_code_='%s' and cw_code_='%s'",
                        handle.getCorpNo(), Utils.safeString(dataStorage.getString("st_code_")),
                        Utils.safeString(partCode), Utils.safeString(whCode));
                dataSummary.open();

                dataCw.append();
                dataCw.setValue("WHCode_", whCode);
                dataCw.setValue("CWCode_", dataStorage.getString("st_code_"));
                dataCw.setValue("PartCode_", partCode);
                dataCw.setValue("Stock__", dataSummary.getDouble("Num"));
            }
            dataOut.append();
            dataOut.setValue("parentCode_", dataStorage.getString("parent_code_"));
            dataOut.setValue("cwInfo", dataCw.json());
        }
        return dataOut.setOk();
    }

    /**
     * 修改商品资料（委托方）
     *
     * @param dataIn
     * @return
     * @throws DataValidateException
     */
    public boolean modifyPartByCsm(IHandle handle, DataSet dataIn)
            throws DataValidateException, ServiceExecuteException {
        // 根据托管账套获取托管账套对应的人员信息
        CsmAccessEntity csmAccess = EntityOne.open(handle, CsmAccessEntity.class, (Consumer<SqlWhere>) where -> {
                    where.eq("csm_corp_no_", dataIn.head().getString("csm_corp_no_"));
                    where.eq("status_", 2);
                })
                .getElseThrow(() -> new DataValidateException(Lang.as("当前托管企业账套未申请接入云仓，请检查数据！")));
        handle.getSession().setProperty("user_code", csmAccess.getSales_code_());
        StockServices.TAppPartStock.modify.callLocal(handle, dataIn).isOkElseThrow();
        return true;
    }

    /**
     * 修改商品价格
     *
     * @param dataIn
     * @return
     */
    public boolean Update_PriceByCsm(IHandle handle, DataSet dataIn)
            throws DataValidateException, ServiceExecuteException {
        // 根据托管账套获取托管账套对应的人员信息
        CsmAccessEntity csmAccess = EntityOne.open(handle, CsmAccessEntity.class, (Consumer<SqlWhere>) where -> {
                    where.eq("csm_corp_no_", dataIn.head().getString("csm_corp_no_"));
                    where.eq("status_", 2);
                })
                .getElseThrow(() -> new DataValidateException(Lang.as("当前托管企业账套未申请接入云仓，请检查数据！")));
        handle.getSession().setProperty("user_code", csmAccess.getSales_code_());
        StockServices.TAppPartStock.Update_Price.callLocal(handle, dataIn).isOkElseThrow();
        return true;
    }

    public DataSet getPartMakePlanNum(IHandle handle, DataRow headIn)
            throws PartNotFindException {
        DataSet dataSet = EntityMany
                .open(handle, PartstockEntity.class, (Consumer<SqlWhere>) where -> {
                    where.AND().neq("MakeNum_", 0).or().neq("PlanNum_", 0);
                })
                .dataSet();
        return dataSet.setOk().disableStorage();
    }

    @Description("查询待审核的商品")
    public DataSet getPartAuditList(IHandle handle, DataRow headIn) {
        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        int audio = PartinfoEntity.PartAudit.待审核.ordinal();
        if (headIn.hasValue("Audit_")) {
            audio = headIn.getInt("Audit_");
        }
        f.byField("Audit_", audio);
        if (headIn.hasValue("StartDate_") && headIn.hasValue("EndDate_")) {
            f.byBetween("AppDate_", headIn.getString("StartDate_"),
                    headIn.getDatetime("EndDate_").toDayEnd().toString());
        }
        if (headIn.hasValue("Desc_")) {
            f.byParam(String.format("Desc_ like '%%%s%%'", Utils.safeString(headIn.getString("Desc_"))));
        }
        if (headIn.hasValue("Spec_")) {
            f.byParam(String.format("Spec_ like '%%%s%%'", Utils.safeString(headIn.getString("Spec_"))));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Classify_")) {
            f.byField("Classify_", headIn.getInt("Classify_"));
        }
        if (headIn.hasValue("MaxRecord_")) {
            int maxRecord = headIn.getInt("MaxRecord_");
            int max = 50000; // 设置一个最大值
            if (maxRecord > max)
                return new DataSet()
                        .setMessage(String.format(Lang.as("本次请求的记录数超出了系统最大笔数为 %d 的限制！"), max));
            f.setMaximum(maxRecord);
        }

        f.add("select Code_,Brand_,Class1_,Class2_,Class3_,Desc_,Spec_,Unit_,Classify_,Audit_ ");
        f.add("from %s", "PartInfo");
        MysqlQuery cdsTmp = f.openReadonly();
        return cdsTmp.setOk();
    }

    @Description("变更商品审核状态")
    public DataSet updatePartAuditList(IHandle handle, DataSet headIn) {
        DataSet dataSet = new DataSet();
        if (!headIn.head().hasValue("Audit_")) {
            return dataSet.setMessage(Lang.as("审核状态不能为空。"));
        }
        if (headIn.eof()) {
            return dataSet.setMessage(Lang.as("数据源不能为空。"));
        }
        try (Transaction tx = new Transaction(handle)) {
            while (headIn.fetch()) {
                EntityOne.open(handle, PartinfoEntity.class, headIn.getString("Code_"))
                        .update(item -> item.setAudit_(headIn.head().getEnum("Audit_", PartinfoEntity.PartAudit.class)));
            }
            tx.commit();
        }
        return dataSet.setOk();
    }

    // 将草稿单据的品名规格更新为新值，并生成商家内部通知单
    public void modifyChangeDescSpec(IHandle handle, String partCode, String oldDesc,
                                     String oldSpec, String newDesc, String newSpec) throws DataException, UserNotFindException {
        // 采购单处理
        SqlText sqlText = new SqlText(SqlServerType.Mysql);
        sqlText.add("select b.* from %s h", "PurH");
        sqlText.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurB");
        sqlText.addWhere()
                .eq("h.CorpNo_", handle.getCorpNo())
                .eq("h.TB_", TBType.DA.name())
                .eq("h.Status_", 0)
                .eq("b.PartCode_", partCode)
                .build();
        EntityMany<PurBodyEntity> purbMany = EntityMany.open(handle, PurBodyEntity.class, sqlText);
        if (purbMany.isPresent())
            purbMany.updateAll(item -> {
                item.setDesc_(newDesc);
                item.setSpec_(newSpec);
            });
        // 销售订单处理
        sqlText.clear();
        sqlText.add("select b.* from %s h", "OrdH");
        sqlText.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB");
        sqlText.addWhere()
                .eq("h.CorpNo_", handle.getCorpNo())
                .eq("h.TB_", TBType.OD.name())
                .eq("h.Status_", 0)
                .eq("b.PartCode_", partCode)
                .build();
        EntityMany<OrdBodyEntity> ordbMany = EntityMany.open(handle, OrdBodyEntity.class, sqlText);
        if (ordbMany.isPresent())
            ordbMany.updateAll(item -> {
                item.setDesc_(newDesc);
                item.setSpec_(newSpec);
            });
        // 领料单处理
        sqlText.clear();
        sqlText.add("select b.* from %s h", "TranC2H");
        sqlText.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B");
        sqlText.addWhere()
                .eq("h.CorpNo_", handle.getCorpNo())
                .eq("h.TB_", TBType.BA.name())
                .eq("h.Status_", 0)
                .eq("b.PartCode_", partCode)
                .build();
        EntityMany<Tranc2bEntity> tranc2bMany = EntityMany.open(handle, Tranc2bEntity.class, sqlText);
        if (tranc2bMany.isPresent())
            tranc2bMany.updateAll(item -> {
                item.setDesc_(newDesc);
                item.setSpec_(newSpec);
            });
        // 发送商家内部通知
        Optional<UserInfoEntity.Index_UserCode> userCode = userList.get(handle.getUserCode());
        if (userCode.isPresent() && Utils.isNotEmpty(userCode.get().getDeptCode_())) {
            Optional<DeptEntity> dept = EntityQuery.findOne(handle, DeptEntity.class, userCode.get().getDeptCode_());
            if (dept.isPresent()) {
                DataRow headIn = new DataRow();
                String title = String.format(Lang.as("商品 %s 品名规格变更通知"), partCode);
                headIn.setValue("title_", title);
                String oldDescSpec = Utils.isEmpty(oldSpec) ? oldDesc : oldDesc + "，" + oldSpec;
                String newDescSpec = Utils.isEmpty(newSpec) ? newDesc : newDesc + "，" + newSpec;
                String content = String
                        .format(Lang.as("品名规格由 %s 变更为 %s\n且将草稿的采购订单、销售订单、领料单品名规格更新为新品名规格"),
                                oldDescSpec, newDescSpec);
                headIn.setValue("content_", content);
                DataSet svr = SpringBean.get(SvrDeptNoticeIF.class).append(handle, headIn);
                if (svr.isFail()) {
                    throw new DataValidateException(svr.message());
                }
                String noticeNo = svr.head().getString("tb_no_");
                EntityMany<DeptNoticeBEntity> entityMany = EntityMany.open(handle, DeptNoticeBEntity.class,
                        (Consumer<SqlWhere>) where -> {
                            where.sqlText().setMaximum(1);
                        });
                List<DeptNoticeBEntity> list = new ArrayList<>();
                DeptNoticeBEntity item = new DeptNoticeBEntity();
                item.setTb_no_(noticeNo);
                item.setIt_(1);
                item.setLabel_name_(DeptNoticeBEntity.LabelEnum.商品.name());
                item.setLabel_key_(partCode);
                item.setLabel_value_(Utils.isEmpty(newSpec) ? newDesc : newDesc + "，" + newSpec);
                list.add(item);
                entityMany.insert(list);
                String noticeMsg = String
                        .format(Lang.as("品名规格发生变更，已生成通知单，点击查看：<a href=\"FrmDeptNoticeIF.modify?tbNo=%s\">%s</a>"),
                                noticeNo, noticeNo);
                dataOut().head().setValue("NoticeMsg", noticeMsg);
            }
        }
    }

    // 保存装箱信息
    public DataSet modifyBoxInfo(IHandle handle, DataRow headIn)
        throws DataValidateException, PartNotFindException {
        DataValidateException.stopRun(Lang.as("商品编号不允许为空！"), !headIn.hasValue("PartCode_"));
        String partCode = headIn.getString("PartCode_");
        double boxNum = headIn.getDouble("box_num_");
        DataValidateException.stopRun(Lang.as("装箱数量必须大于0！"), boxNum <= 0);
        double palletNum = headIn.getDouble("pallet_num_");
        DataValidateException.stopRun(Lang.as("栈板数量必须大于0！"), palletNum <= 0);

        EntityOne.open(handle, PartinfoEntity.class, partCode)
            .isEmptyThrow(() -> new PartNotFindException(partCode));

        EntityOne.open(handle, PartinfoExtendEntity.class, partCode)
            .update(item -> {
                item.setBox_num_(boxNum);
                item.setPallet_num_(palletNum);
            })
            .orElseInsert(item -> {
                item.setCode_(partCode);
                item.setEnable_linked_lotno_(false);
                item.setBox_num_(boxNum);
                item.setPallet_num_(palletNum);
            });

        return new DataSet().setOk();
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(TAppPartStock.class);
    }
}
