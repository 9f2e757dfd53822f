package site.obvoro.common.stock.services;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.core.entity.Partstock;
import site.obvoro.common.csm.entity.CsmAccessEntity;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.PartRegionDetailEntity;
import site.obvoro.common.stock.entity.PartRegionSummaryEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.StorageRegionEntity;

@LastModified(name = "王明", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    // 查询仓列表
    public DataSet getAllCWCode(IHandle handle, DataRow headIn) throws DataValidateException {
        DataSet dataOut = new DataSet();

        String whCode = headIn.getString("whCode");
        if (Utils.isEmpty(whCode)) {
            throw new DataValidateException("仓库不能为空，请检查数据！");
        }

        EntityOne<StockCWListEntity> stockCWList = EntityOne.open(handle, StockCWListEntity.class, whCode);
        stockCWList.isEmptyThrow(() -> new DataValidateException(String.format("仓别【%s】未找到，请检查数据！", whCode)));
        StockCWListEntity stockCWListEntity = stockCWList.get();

        MysqlQuery dataParent = new MysqlQuery(handle);
        dataParent.add("select st_code_ from %s", "t_storage_region");
        dataParent.add("where corp_no_='%s' and cw_code_='%s' and cw_code_=parent_code_", handle.getCorpNo(), escape(whCode));
        dataParent.open();

        dataParent.first();
        while (dataParent.fetch()) {
            MysqlQuery dataSet = new MysqlQuery(handle);
            dataSet.add("select * from %s", "t_storage_region");
            dataSet.add("where corp_no_='%s' and cw_code_='%s' and parent_code_='%s'", handle.getCorpNo(), escape(stockCWListEntity.getCWCode_()), escape(dataParent.getString("st_code_")));
            dataSet.open();

            DataSet dataCw = new DataSet();
            dataSet.first();
            while (dataSet.fetch()) {
                String stCode = dataSet.getString("st_code_");
                double sum = 0;
                MysqlQuery dataSummary = new MysqlQuery(handle);
                dataSummary.add("select * from %s", "t_part_region_summary");
                dataSummary.add("where corp_no_='%s' and st_code_='%s' and cw_code_='%s'", handle.getCorpNo(), escape(stCode), escape(stockCWListEntity.getCWCode_()));
                dataSummary.open();
                dataSummary.first();
                while (dataSummary.fetch()) {
                    sum += dataSummary.getDouble("num_");
                }

                dataCw.append();
                dataCw.setValue("WHCode_", dataSet.getString("cw_code_")); // 仓别
                dataCw.setValue("CWCode_", dataSet.getString("st_code_")); // 库位
                dataCw.setValue("MaxStock_", dataSet.getDouble("max_stock_")); // 容量
                dataCw.setValue("UsedStock_", sum); // 已用容量
            }

            dataOut.append();
            dataOut.setValue("CWCode_", dataCw.json());
            dataOut.setValue("parentCode_", dataParent.getString("st_code_"));
        }

        return dataOut.setOk();
    }

    // 出入仓确认
    public boolean saveCWResult(IHandle handle, DataSet dataIn) throws DataValidateException, PartNotFindException {
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery cdsTran = new MysqlQuery(handle);
            MysqlQuery partInfo = new MysqlQuery(handle);

            dataIn.first();
            while (dataIn.fetch()) {
                String tbNo = dataIn.getString("TBNo_");
                String stCode = dataIn.getString("CWCode_");
                String barCode = dataIn.getString("PartCode_");
                double num = tbNo.startsWith("BC") ? -dataIn.getDouble("Num_") : dataIn.getDouble("Num_");
                if (Utils.isEmpty(tbNo)) throw new DataValidateException("单据编号不能为空，请检查数据！");

                if (Utils.isEmpty(stCode)) throw new DataValidateException("储位不能为空，请检查数据！");

                if (Utils.isEmpty(barCode)) throw new DataValidateException("料号/条码不能为空，请检查数据！");

                if (num == 0) throw new DataValidateException("商品进出库数量必须大于0，请检查数据！");

                // 查询条码表
                partInfo.clear();
                partInfo.add("select Code_ from %s", "PartInfo");
                String barValue = escape(barCode);
                partInfo.add("where CorpNo_='%s' and (Code_='%s' or IDCode_='%s' or BoxCode_='%s' or Barcode_='%s' or OldBarcode_='%s')", handle.getCorpNo(), barValue, barValue, barValue, barValue, barValue);
                partInfo.open();

                if (partInfo.eof()) {
                    throw new DataValidateException(String.format("未找到料号/条码【%s】的商品信息，请检查数据！", barCode));
                }
                String partCode = partInfo.getString("Code_");

                String tableH, tableB;
                if (tbNo.startsWith("AB")) {
                    tableH = "TranA2H";
                    tableB = "TranA2B";
                } else {
                    tableH = "TranB1H";
                    tableB = "TranB1B";
                }

                cdsTran.clear();
                cdsTran.add("select h.WHCode_,h.Status_,h.TBNo_,b.Num_,b.Desc_,b.Spec_ from %s h", tableH);
                cdsTran.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", tableB);
                cdsTran.add("where h.CorpNo_='%s' and h.TBNo_='%s' and b.PartCode_='%s'", handle.getCorpNo(), escape(tbNo), escape(partCode));
                cdsTran.open();

                if (cdsTran.eof()) {
                    throw new DataValidateException(String.format("【%s】单据不存在，请检查数据！", tbNo));
                } else if (cdsTran.getInt("Status_") != 1) {
                    throw new DataValidateException(String.format("【%s】单据未生效，不允许执行此操作！", tbNo));
                }

                SqlQuery dataDeatil = EntityMany.open(handle, PartRegionDetailEntity.class, where -> {
                    where.eq("tb_no_", tbNo);
                    where.eq("part_code_", partCode);
                }).dataSet();

                double sum = 0.0;
                dataDeatil.first();
                while (dataDeatil.fetch()) {
                    sum += dataDeatil.getDouble("num_");
                }
                sum += num;

                if (cdsTran.getDouble("Num_") < sum) {
                    throw new DataValidateException(String.format("商品【%s】进出仓数量，已超过单据的商品数量，不允许进行进出仓操作！", cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                }

                EntityOne<StorageRegionEntity> storageRegionEntity = EntityOne.open(handle, StorageRegionEntity.class, where -> {
                    where.eq("st_code_", stCode);
                    where.eq("cw_code_", cdsTran.getString("WHCode_"));
                });
                storageRegionEntity.isEmptyThrow(() -> new DataValidateException(String.format("储位【%s】未找到，请检查数据！", stCode)));

                MysqlQuery query7 = new MysqlQuery(handle);
                query7.add("select sum(num_) as Num from %s", "t_part_region_summary");
                query7.add("where corp_no_='%s' and st_code_='%s' and cw_code_='%s'", handle.getCorpNo(), escape(stCode), escape(cdsTran.getString("WHCode_")));
                query7.open();
                if (!query7.eof()) {
                    double hasStock = storageRegionEntity.get().getMax_stock_() - query7.getDouble("Num");
                    if (tbNo.startsWith("AB") && hasStock < num) {
                        throw new DataValidateException(String.format("储位【%s】空间不足，请选择其他储位！", stCode));
                    }
                }

                EntityOne<PartRegionSummaryEntity> summaryEntity = EntityOne.open(handle, PartRegionSummaryEntity.class, where -> {
                    where.eq("st_code_", stCode);
                    where.eq("part_code_", partCode);
                    where.eq("cw_code_", cdsTran.getString("WHCode_"));
                });
                if (summaryEntity.isEmpty()) {
                    if (tbNo.startsWith("BC")) {
                        throw new DataValidateException(String.format("储位【%s】未存储商品【%s】，请选择其他储位！", stCode, cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                    }
                    summaryEntity.orElseInsert(item -> {
                        item.setSt_code_(stCode);
                        item.setPart_code_(partCode);
                        item.setCw_code_(cdsTran.getString("WHCode_"));
                        item.setNum_(num);
                    });
                } else {
                    if (tbNo.startsWith("BC") && summaryEntity.get().getNum_() < num) {
                        throw new DataValidateException(String.format("储位【%s】存储的商品【%s】数量小于当前出库数量，不允许出库！", stCode, cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                    }
                    PartRegionSummaryEntity partRegionSummaryEntity = summaryEntity.get();
                    if (tbNo.startsWith("BC")) {
                        partRegionSummaryEntity.setNum_(partRegionSummaryEntity.getNum_() - num);
                    } else {
                        partRegionSummaryEntity.setNum_(partRegionSummaryEntity.getNum_() + num);
                    }
                    partRegionSummaryEntity.post();
                }

                EntityOne<PartRegionDetailEntity> detailEntity = EntityOne.open(handle, PartRegionDetailEntity.class, where -> {
                    where.eq("st_code_", stCode);
                    where.eq("tb_no_", tbNo);
                    where.eq("part_code_", partCode);
                });
                if (detailEntity.isEmpty()) {
                    detailEntity.orElseInsert(item -> {
                        item.setSt_code_(stCode);
                        item.setTb_no_(cdsTran.getString("TBNo_"));
                        item.setPart_code_(partCode);
                        item.setNum_(num);
                    });
                } else {
                    PartRegionDetailEntity partRegionDetailEntity = detailEntity.get();
                    partRegionDetailEntity.setNum_(partRegionDetailEntity.getNum_() + num);
                    partRegionDetailEntity.post();
                }
            }
            tx.commit();
            return true;
        }
    }

    //根据料号查询库存
    public DataSet getStockByPartCode(IHandle handle, DataRow headIn) throws DataValidateException {
        DataSet dataOut = new DataSet();

        String partCode = headIn.getString("partCode");
        if (Utils.isEmpty(partCode)) throw new DataValidateException("料号不允许为空，请检查数据！");

        String whCode = headIn.getString("whCode");
        if (Utils.isEmpty(whCode)) throw new DataValidateException("仓别不允许为空，请检查数据！");

        MysqlQuery dataParent = new MysqlQuery(handle);
        dataParent.add("select st_code_ from %s", "t_storage_region");
        dataParent.add("where corp_no_='%s' and cw_code_='%s' and cw_code_=parent_code_", handle.getCorpNo(), escape(whCode));
        dataParent.open();
        dataParent.first();
        while (dataParent.fetch()) {
            MysqlQuery dataStorage = new MysqlQuery(handle);
            dataStorage.add("select * from %s", "t_storage_region");
            dataStorage.add("where corp_no_='%s' and cw_code_='%s' and parent_code_='%s'", handle.getCorpNo(), escape(whCode), escape(dataParent.getString("st_code_")));
            dataStorage.open();

            DataSet dataCw = new DataSet();
            dataStorage.first();
            while (dataStorage.fetch()) {
                MysqlQuery dataSummary = new MysqlQuery(handle);
                dataSummary.add("select sum(num_) as Num from %s", "t_part_region_summary");
                dataSummary.add("where corp_no_='%s' and st_code_='%s' and part_code_='%s' and cw_code_='%s'", handle.getCorpNo(), escape(dataStorage.getString("st_code_")), escape(partCode), escape(whCode));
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

    // 修改商品信息
    public boolean modifyPartByCsm(IHandle handle, DataSet dataIn) throws DataValidateException, ServiceExecuteException {
        EntityOne<CsmAccessEntity> csmAccess = EntityOne.open(handle, CsmAccessEntity.class, where -> {
            where.eq("csm_corp_no_", dataIn.head().getString("csm_corp_no_"));
            where.eq("status_", 2);
        });
        CsmAccessEntity csm_access = csmAccess.getElseThrow(() -> new DataValidateException("当前托管企业账套未申请接入云仓，请检查数据！"));
        handle.getSession().setProperty("user_code", csm_access.getSales_code_());
        StockServices.TAppPartStock.modify.callLocal(handle, dataIn).isOkElseThrow();
        return true;
    }

    public boolean Update_PriceByCsm(IHandle handle, DataSet dataIn) throws DataValidateException, ServiceExecuteException {
        EntityOne<CsmAccessEntity> csmAccess = EntityOne.open(handle, CsmAccessEntity.class, where -> {
            where.eq("csm_corp_no_", dataIn.head().getString("csm_corp_no_"));
            where.eq("status_", 2);
        });
        CsmAccessEntity csm_access = csmAccess.getElseThrow(() -> new DataValidateException("当前托管企业账套未申请接入云仓，请检查数据！"));
        handle.getSession().setProperty("user_code", csm_access.getSales_code_());
        StockServices.TAppPartStock.Update_Price.callLocal(handle, dataIn).isOkElseThrow();
        return true;
    }

    /**
     * 查询所有商品的计划数量 
     */
    public DataSet getPartMakePlanNum(IHandle handle, DataRow headIn) throws PartNotFindException {

        DataSet dataSet = EntityMany.open(handle, Partstock.class,
                where -> where.AND().neq("MakeNum_", 0).or().neq("PlanNum_", 0)).dataSet();

        return dataSet.setOk().disableStorage();
    }

    private static String escape(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(TAppPartStock.class);
    }
}
