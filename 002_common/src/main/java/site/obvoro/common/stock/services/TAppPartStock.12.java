package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.stock.entity.PartRegionDetailEntity;
import site.obvoro.common.stock.entity.PartRegionSummaryEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.StorageRegionEntity;

@LastModified(name = "李明", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    public boolean printBarCodePDF() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        // The code list is required because every printed row comes from the PartInfo codes in
        // Code_.
        DataValidateException.stopRun(Lang.as("请先勾选商品再进行打印！"), !headIn.hasValue("Code_"));
        String[] codes = headIn.getString("Code_").split(",");
        String type = headIn.getString("Type_");
        //返回rs给客户端进行编辑打印模板打印
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        // Code_ is a comma-separated list. Codes with no PartInfo row are silently left out of the
        // output.
        f.byRange("Code_", (Object[]) codes);
        f.add("select Class1_,Code_ as PartCode_,Desc_,Spec_,IDCode_,BoxCode_,Barcode_,OldBarcode_,BoxNum_,Unit_,");
        f.add("ListUP_,PushMonth_,Remark_,EnDesc_,EnSpec_");
        f.add("from %s", "PartInfo");
        f.open();
        DataSet dataOut = f.dataSet();
        while (dataOut.fetch()) {
            String code = dataOut.getString("PartCode_");
            String publicCode;
            // The idCode2 barcode comes from Barcode_. Every other type reads OldBarcode_, even
            // though only idCode4 uses it afterwards.
            if ("idCode2".equals(type)) {
                publicCode = dataOut.getString("Barcode_");
            } else {
                publicCode = dataOut.getString("OldBarcode_");
            }
            if ("idCode2".equals(type) || "idCode4".equals(type)) {
                // publicCode.trim() throws if the chosen barcode column is null, before this
                // message can be shown.
                DataValidateException.stopRun(String.format(Lang.as("无法打印，料号%s 条码不允许为空，请先维护好再打印"), code), "".equals(publicCode.trim()));
                dataOut.setValue("Code_", publicCode);
            }
            if ("idCode2".equals(type)) {
                // idCode2 needs exactly 13 digits, for example "6901234567892". The value was
                // already copied into Code_ above, so it is set again here with the same Barcode_
                // value.
                DataValidateException.stopRun(String.format(Lang.as("料号 %s 条码长度必须为13位数字！"), code), !publicCode.matches("\\d{13}"));
                dataOut.setValue("Code_", dataOut.getString("Barcode_"));
            }
            if ("idCode1".equals(type)) {
                dataOut.setValue("Code_", dataOut.getString("IDCode_"));
            }
            if ("idCode3".equals(type)) {
                dataOut.setValue("Code_", dataOut.getString("BoxCode_"));
            }
        }
        this.dataOut().appendDataSet(dataOut);
        return true;
    }

    /**
     * Finds or creates the internal part for a public-network part, then sends the mapping back to
     * the public side. All local writes share one transaction.
     */
    public DataSet getPartNoExistCreate(IHandle handle, DataRow headIn) throws Exception {
        DataSet dataOut = new DataSet();
        try (Transaction tx = new Transaction(handle)) {
            // 公司代号
            String netCorpNo = headIn.getString("net_corp_no_");
            // 公网料号
            String netPartCode = headIn.getString("net_part_code_");
            // 要查找的内部料号
            String partCode = headIn.getString("part_code_");
            // 集团内的车型料号管理规则：相同品牌、规格型号相同的情况算为同一个料号
            RemoteToken config = new RemoteToken(handle, netCorpNo);

            // 如果系统内不存在此料号，则需要到公网上查看
            if (Utils.isEmpty(partCode) && !headIn.getBoolean("hasCsmPartInfo")) {
                // 在公网上创建此产品
                DataRow netIn = DataRow.of("net_corp_no_", handle.getCorpNo(), "part_code_", netPartCode);
                ServiceSign svrNet = new ServiceSign("TAppPartStock.getPartNoExistCreate").callRemote(config, netIn);
                DataValidateException.stopRun(svrNet.message(), svrNet.isFail());
                headIn.copyValues(svrNet.dataOut().current());
                partCode = svrNet.dataOut().getString("net_part_code_");
            }

            // An existing internal code is looked up and returned straight away. The sync step and
            // the commit are skipped for this case.
            if (!Utils.isEmpty(partCode)) {
                EntityOne<PartinfoEntity> partInfo = EntityOne.open(handle, PartinfoEntity.class, partCode)
                        .isEmptyThrow(() -> new DataValidateException(Lang.as("商品不存在！")));
                dataOut.current().copyValues(partInfo.dataSet().current());
                dataOut.setValue("net_part_code_", netPartCode);
                return dataOut.setOk();
            }

            // Two parts count as the same when Brand_, Desc_ and Spec_ all match. Every match is
            // returned and no new part is created.
            EntityMany<PartinfoEntity> entityOne = EntityMany.open(this, PartinfoEntity.class, eq -> {
                eq.eq("Brand_", headIn.getString("Brand_"));
                eq.eq("Desc_", headIn.getString("Desc_"));
                eq.eq("Spec_", headIn.getString("Spec_"));
            });
            if (entityOne.isPresent()) {
                dataOut.appendDataSet(entityOne.dataSet());
            } else {
                // 使用当前小屏账号的仓别编号
                CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, netCorpNo).get();
                // 填写好数据准备创建
                String[] src = new String[]{"Brand_", "Class1_", "Class2_", "Class3_", "Desc_", "EnDesc_",
                        "PartType_", "PYCode_", "Spec_", "EnSpec_", "Unit_", "DefaultCW_", "InUP_", "OutUP_",
                        "OutUP2_", "ListUP_", "CostUP_", "VipUP_", "UPControl_", "Used_",
                        "ObjType_", "ShareRate_", "IDCode_", "BoxCode_", "BoxUnit_", "BoxNum_", "Barcode_", "OldBarcode_", "PushMonth_", "ReadmeUrl_",
                        "Remark_", "SupCode_", "Status_", "FileNum_", "LastSupCode_", "AllowDiscount_", "ModelCode_", "BomLevel_", "PartViewTop_",
                        "Volume_", "Weight_", "SalesStatus_", "BoxSales_", "BoxPurchase_", "LowerShelf_", "PurFrontDay_", "ForbidPur_", "Classify_",
                        "Option_", "Marque_", "BomProperty_", "PartSource_", "DeptCode_", "CostAmount_", "DeliveryCycle_", "OnlineSale_", "EShopDesc_", "Exchange_", "WarrantyDay_"};
                // partIn is this service's own input head, so the Append calls below read whatever
                // is copied into it.
                DataRow partIn = this.dataIn().head();
                // 如果是车型、贸易件则需要先创建出总成与采购件料号
                if (headIn.getInt("Classify_") == 2 && headIn.hasValue("Marque_")) {
                    DataRow marqueIn = DataRow.of("net_corp_no_", handle.getCorpNo(), "part_code_", headIn.getString("Marque_"));
                    DataSet marque = new ServiceSign("TAppPartStock.getPartNoExistCreate").callRemote(config, marqueIn).elseThrow();
                    partIn.copyValues(marque.current(), src);
                    partIn.setValue("DefaultCW_", csmAcc.getWh_code_());
                    partIn.setValue("CWCode_", csmAcc.getWh_code_());
                    partIn.setValue("WHCode_", csmAcc.getWh_code_());
                    this.Append();
                }
                // 创建此商品（车型、总成、贸易件有可能是此料号，因此重新这样创建）
                partIn.clear();
                partIn.copyValues(headIn, src);
                partIn.setValue("DefaultCW_", csmAcc.getWh_code_());
                partIn.setValue("CWCode_", csmAcc.getWh_code_());
                partIn.setValue("WHCode_", csmAcc.getWh_code_());
                this.Append();
                dataOut.appendDataSet(this.dataOut());
                dataOut.setValue("net_part_code_", netPartCode);
            }
            // 将此料号的信息进行同步保存
            DataRow syncIn = DataRow.of("part_code_", netPartCode, "net_part_code_", dataOut.getString("Code_"), "net_corp_no_", handle.getCorpNo());
            new ServiceSign("TAppPartStock.syncFrmPart").callRemote(config, syncIn).elseThrow();

            tx.commit();
        }
        return dataOut.setOk();
    }

    //获取仓别旗下的所有储位编码
    public DataSet getAllCWCode(IHandle handle, DataRow headIn) throws DataValidateException {
        DataSet dataOut = new DataSet();
        String whCode = headIn.getString("whCode");
        // The warehouse code has to be given and has to exist. Its stored CWCode_ is then used for
        // the child queries.
        if (Utils.isEmpty(whCode)) {
            throw new DataValidateException(Lang.as("仓库不能为空，请检查数据！"));
        }
        StockCWListEntity stockCWListEntity = EntityOne.open(handle, StockCWListEntity.class, whCode)
                .isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("仓别【%s】未找到，请检查数据！"), whCode)))
                .get();
        MysqlQuery dataParent = new MysqlQuery(handle);
        dataParent.add("select st_code_ from %s", "t_storage_region");
        // Top-level slots are the ones whose parent_code_ equals the warehouse code itself.
        dataParent.add("where corp_no_='%s' and cw_code_='%s' and cw_code_=parent_code_",
                handle.getCorpNo(), escapeSql(whCode));
        dataParent.open();
        // first() followed by fetch() walks through every row starting at the first one.
        dataParent.first();
        while (dataParent.fetch()) {
            MysqlQuery dataSet = new MysqlQuery(handle);
            dataSet.add("select * from %s", "t_storage_region");
            dataSet.add("where corp_no_='%s' and cw_code_='%s' and parent_code_='%s'",
                    handle.getCorpNo(), escapeSql(stockCWListEntity.getCWCode_()), escapeSql(dataParent.getString("st_code_")));
            dataSet.open();
            DataSet dataCw = new DataSet();
            dataSet.first();
            while (dataSet.fetch()) {
                String stCode = dataSet.getString("st_code_");
                //获取该储位的商品现存总量
                double sum = 0.0;
                MysqlQuery dataSummary = new MysqlQuery(handle);
                dataSummary.add("select * from %s", "t_part_region_summary");
                dataSummary.add("where corp_no_='%s' and st_code_='%s' and cw_code_='%s'", handle.getCorpNo(), escapeSql(stCode), escapeSql(stockCWListEntity.getCWCode_()));
                dataSummary.open();
                dataSummary.first();
                while (dataSummary.fetch()) {
                    sum += dataSummary.getDouble("num_");
                }
                // UsedStock_ adds up num_ over all parts in the slot, and it is 0 when the slot
                // has no summary rows.
                dataCw.append();
                dataCw.setValue("WHCode_", dataSet.getString("cw_code_"));
                dataCw.setValue("CWCode_", dataSet.getString("st_code_"));
                dataCw.setValue("MaxStock_", dataSet.getDouble("max_stock_"));
                dataCw.setValue("UsedStock_", sum);
            }
            dataOut.append();
            // Each output row holds one top-level slot, with its child slots packed into a JSON
            // string.
            dataOut.setValue("CWCode_", dataCw.json());
            dataOut.setValue("parentCode_", dataParent.getString("st_code_"));
        }
        return dataOut.setOk();
    }


    //保存单据的储位、商品信息
    public boolean saveCWResult(IHandle handle, DataSet dataIn) throws DataValidateException, PartNotFindException {
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery cdsTran = new MysqlQuery(handle);
            MysqlQuery partInfo = new MysqlQuery(handle);

            // Every row is validated before any stock is changed, and all rows share one
            // transaction, so one bad row leaves every earlier row in this call unsaved.
            dataIn.first();
            while (dataIn.fetch()) {
                double num;
                String tbNo = dataIn.getString("TBNo_");
                String stCode = dataIn.getString("CWCode_");
                String barCode = dataIn.getString("PartCode_");
                // The sign is flipped before the emptiness checks run, so a null TBNo_ would fail
                // here on startsWith rather than at the empty-number check below.
                if (tbNo.startsWith("BC")) {   //BC代表出库单
                    // The negated amount also feeds the sum check and the summary update further
                    // down. That update subtracts it again, so an outbound quantity of 5 adds 5 to
                    // the summary row.
                    num = -dataIn.getDouble("Num_");  //出库取反
                } else {
                    num = dataIn.getDouble("Num_");
                }
                if (Utils.isEmpty(tbNo)) {
                    throw new DataValidateException(Lang.as("单据编号不能为空，请检查数据！"));
                }
                if (Utils.isEmpty(stCode)) {
                    throw new DataValidateException(Lang.as("储位不能为空，请检查数据！"));
                }
                if (Utils.isEmpty(barCode)) {
                    throw new DataValidateException(Lang.as("料号/条码不能为空，请检查数据！"));
                }
                // Only zero is rejected here. Because of the negation above, an outbound row is
                // stored as a negative num, and an inbound row with a negative Num_ also gets
                // through.
                if (num == 0) {
                    throw new DataValidateException(Lang.as("商品进出库数量必须大于0，请检查数据！"));
                }
                partInfo.clear();
                partInfo.add("select Code_ from %s", "PartInfo");
                String barCodeText = escapeSql(barCode);
                partInfo.add("where CorpNo_='%s' and (Code_='%s' or IDCode_='%s' or BoxCode_='%s' or Barcode_='%s' or OldBarcode_='%s')",
                        handle.getCorpNo(), barCodeText, barCodeText, barCodeText, barCodeText, barCodeText);
                partInfo.open();
                // When several PartInfo rows match the code through different code columns, only
                // the first row's Code_ is used.
                if (partInfo.eof()) {
                    throw new DataValidateException(String.format(Lang.as("未找到料号/条码【%s】的商品信息，请检查数据！"), barCode));
                }
                String partCode = partInfo.getString("Code_");
                //获取单据类型
                String tableH, tableB;
                // Any number that does not start with "AB" is looked up in the TranB1 tables,
                // including numbers that start with neither "AB" nor "BC".
                if (tbNo.startsWith("AB")) {
                    tableH = "TranA2H";
                    tableB = "TranA2B";
                } else {
                    tableH = "TranB1H";
                    tableB = "TranB1B";
                }
                // 取出单据
                cdsTran.clear();
                cdsTran.add("select h.WHCode_,h.Status_,h.TBNo_,b.Num_,b.Desc_,b.Spec_ from %s h", tableH);
                cdsTran.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", tableB);
                cdsTran.add("where h.CorpNo_='%s' and h.TBNo_='%s' and b.PartCode_='%s'", handle.getCorpNo(), escapeSql(tbNo), escapeSql(partCode));
                cdsTran.open();
                if (cdsTran.eof()) {
                    throw new DataValidateException(String.format(Lang.as("【%s】单据不存在，请检查数据！"), tbNo));
                }
                // 判断单据是否生效
                if (cdsTran.getInt("Status_") != 1) {
                    throw new DataValidateException(String.format(Lang.as("【%s】单据未生效，不允许执行此操作！"), tbNo));
                }
                // 获取当前单据、商品相加后的总量
                SqlQuery dataDeatil = EntityMany.open(handle, PartRegionDetailEntity.class, eq -> {
                    eq.eq("tb_no_", tbNo);
                    eq.eq("part_code_", partCode);
                }).dataSet();
                double sum = 0;
                dataDeatil.first();
                while (dataDeatil.fetch()) {
                    sum += dataDeatil.getDouble("num_");
                }
                // The sum is this row's amount plus everything already recorded for the same
                // document and part across all slots. Example: 3 already recorded and 4 now gives
                // 7, which must not exceed the line's Num_.
                sum += num;

                //判断数量是否超出单据的
                if (cdsTran.getDouble("Num_") < sum) {
                    throw new DataValidateException(String.format(Lang.as("商品【%s】进出仓数量，已超过单据的商品数量，不允许进行进出仓操作！"),
                            cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                }
                //判断储位空间是否充足
                StorageRegionEntity storageRegionEntity = EntityOne.open(handle, StorageRegionEntity.class, eq -> {
                    eq.eq("st_code_", stCode);
                    eq.eq("cw_code_", cdsTran.getString("WHCode_"));
                }).isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("储位【%s】未找到，请检查数据！"), stCode)))
                        .get();
                MysqlQuery query7 = new MysqlQuery(handle);
                query7.add("select sum(num_) as Num from %s", "t_part_region_summary");
                query7.add("where corp_no_='%s' and st_code_='%s' and cw_code_='%s'", handle.getCorpNo(), escapeSql(stCode), escapeSql(cdsTran.getString("WHCode_")));
                query7.open();
                // A sum() query always returns one row, so the capacity check runs even for an
                // empty slot. It applies only to "AB" documents.
                if (!query7.eof()) {
                    // Example: a slot with max_stock_ 100 that already holds 80 has 20 left, so an
                    // inbound amount of 25 is refused.
                    double hasStock = storageRegionEntity.getMax_stock_() - query7.getDouble("Num");
                    if (tbNo.startsWith("AB") && hasStock < num) {
                        throw new DataValidateException(String.format(Lang.as("储位【%s】空间不足，请选择其他储位！"), stCode));
                    }
                }

                EntityOne<PartRegionSummaryEntity> summaryEntity = EntityOne.open(handle, PartRegionSummaryEntity.class, row -> {
                    row.eq("st_code_", stCode);
                    row.eq("part_code_", partCode);
                    row.eq("cw_code_", cdsTran.getString("WHCode_"));
                });
                // An outbound row may not create a summary row. Only inbound rows open a new slot
                // and part record.
                if (summaryEntity.isEmpty()) {
                    if (tbNo.startsWith("BC")) {
                        throw new DataValidateException(String.format(Lang.as("储位【%s】未存储商品【%s】，请选择其他储位！"), stCode, cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                    }
                    summaryEntity.orElseInsert(row -> {
                        row.setSt_code_(stCode);
                        row.setPart_code_(partCode);
                        row.setCw_code_(cdsTran.getString("WHCode_"));
                        row.setNum_(num);
                    });
                } else {
                    //判断该储位或商品，是否真实拥有这么多量可以出仓
                    if (tbNo.startsWith("BC") && summaryEntity.get().getNum_() < num) {
                        throw new DataValidateException(String.format(Lang.as("储位【%s】存储的商品【%s】数量小于当前出库数量，不允许出库！"), stCode, cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                    }
                    PartRegionSummaryEntity partRegionSummaryEntity = summaryEntity.get();
                    if (tbNo.startsWith("BC")) {
                        partRegionSummaryEntity.setNum_(partRegionSummaryEntity.getNum_() - num);
                    } else {
                        partRegionSummaryEntity.setNum_(partRegionSummaryEntity.getNum_() + num);
                    }
                    partRegionSummaryEntity.post();
                }

                // 判断单据、储位、商品是否存在
                EntityOne<PartRegionDetailEntity> detailEntity = EntityOne.open(handle, PartRegionDetailEntity.class, eq -> {
                    eq.eq("st_code_", stCode);
                    eq.eq("tb_no_", tbNo);
                    eq.eq("part_code_", partCode);
                });
                if (detailEntity.isEmpty()) {
                    detailEntity.orElseInsert(row -> {
                        row.setSt_code_(stCode);
                        row.setTb_no_(cdsTran.getString("TBNo_"));
                        row.setPart_code_(partCode);
                        row.setNum_(num);
                    });
                } else {
                    PartRegionDetailEntity partRegionDetailEntity = detailEntity.get();
                    partRegionDetailEntity.setNum_(partRegionDetailEntity.getNum_() + num);
                    partRegionDetailEntity.post();
                }
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Doubles backslashes and single quotes so that values can sit inside the quoted literals of
     * the hand-built SQL. A null value stays null.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
