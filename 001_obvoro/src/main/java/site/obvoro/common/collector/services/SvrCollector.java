/*
 * Stores barcode-collector projects and their scanned rows, matches scanned codes against the part
 * master, and feeds the collected quantities into retail sales (BE) or stock count (AE) documents
 * through other local services. append is the main write path. It looks for a logistics number
 * among the rows. Depending on the header flags, it then updates a linked online BE or AE
 * document, or creates and activates a new BE for a generic project; when no logistics number was
 * found, it upserts the project header and detail rows, all in one transaction. modifyTranBE,
 * modifyTranAE and addPartBE merge rows into a loaded document and are shared by append,
 * importProject and createTranBE. A scanned code counts as a part when it equals the part's ID
 * code, barcode, old barcode or box code, and box-code quantities are multiplied by the part's
 * BoxNum_.
 */
package site.obvoro.common.collector.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.MD5;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.options.corp.EnableStockLessControl;
import site.obvoro.common.admin.services.options.corp.EnableTranDetailCW;
import site.obvoro.common.admin.services.options.user.LocalDefaultWHOut;
import site.obvoro.common.admin.services.options.user.SalesValueByCusInfo;
import site.obvoro.common.admin.qrcode.entity.QRCodeEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.pur.utils.CollectorUtils;
import site.obvoro.common.collector.LogisticsCompany;
import site.obvoro.common.collector.entity.CollectorDetailEntity;
import site.obvoro.common.pur.entity.CollectorProjectEntity;
import site.obvoro.common.pur.entity.CollectorProjectEntity.CollectorObjTypeEnum;
import site.obvoro.common.pur.entity.CollectorProjectEntity.CollectorTypeEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.services.GetVipProductPrice;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.trade.TradeServices;

@Component
@Scope("prototype")
@Description("采集器服务")
@LastModified(name = "李明", date = "2023-12-06")
public class SvrCollector implements IService {
    /**
     * Used by append to log every incoming payload as JSON at info level.
     */
    private static final Logger log = LoggerFactory.getLogger(SvrCollector.class);

    /**
     * Result codes that callBack writes into status_: 1 when exactly one part matched, 0 when
     * several matched and the newest was taken, -1 when the code matched nothing.
     */
    public enum CollectorStatus {
        成功(1), 警告(0), 错误(-1);

        private int sign;

        CollectorStatus(int sign) {
            this.sign = sign;
        }

        public int getSign() {
            return sign;
        }
    }

    @Description("查询采集项目以及数据,用于采集器接口返回")
    @DataValidate(value = "code_", name = "项目编号", message = "%s 不能为空")
    public DataSet search(IHandle handle, DataRow headIn) throws DataValidateException {
        // The detail rows are opened before the project is checked. A project code with no project
        // row still fails with the "check the account set" message, even when detail rows exist
        // for it.
        String projCode = headIn.getString("code_");
        // 采集明细
        DataSet dataOut = EntityMany.open(handle, CollectorDetailEntity.class, projCode).dataSet().disableStorage();
        // 头信息
        DataRow head = EntityOne.open(handle, CollectorProjectEntity.class, projCode)
                .isEmptyThrow(() -> new DataValidateException(
                        String.format("本帐套下找不到项目 %s ，请检查二维码所属帐套与扫码机登录帐套是否一致", projCode)))
                .dataSet().current();
        // The project's fields become the head of the returned detail set, so callers get header
        // and lines in one DataSet.
        dataOut.head().copyValues(head);
        // 返回
        return dataOut.setOk();
    }

    @Description("新增/修改采集项目以及数据")
    @DataValidates(
            {
                    @DataValidate(value = "code_", name = "项目编号", message = "%s 不能为空"),
                    @DataValidate(value = "name_", name = "项目名称", message = "%s 不能为空"),
                    @DataValidate(value = "type_", name = "项目类别(登记/审核)", message = "%s 不能为空"),
                    @DataValidate(value = "obj_type_", name = "对象类型", message = "%s 不能为空")
            }
    )
    public boolean append(IHandle handle, DataSet dataIn) throws ServiceExecuteException, PartNotFindException, CusNotFindException, WorkingException, DataValidateException {
        // Header fields drive the whole method: code_ is the project number and the number of any
        // linked document, isOnline picks the document path, and obj_type_ picks BE, AE or generic
        // handling.
        DataRow headIn = dataIn.head();
        String projCode = headIn.getString("code_");
        log.info("dataIn {} ", dataIn.json());
        // Every write below, including those made by the document services, runs inside this
        // transaction. Only the commit near the end makes them permanent, so any exception leaves
        // nothing committed.
        try (Transaction tx = new Transaction(handle)) {
            String logisticsCode = null;
            // Takes the first row whose code starts with a LogisticsCompany name, or whose remark
            // is "物流单号", as the logistics number. The loop breaks on the first match, so any later
            // candidate rows are ignored.
            dataIn.first();
            while (dataIn.fetch()) {
                // 根据单据号带出物流单号
                if (isLogisticsCode(dataIn.getString("code_")) || "物流单号".equals(dataIn.getString("remark_"))) {
                    logisticsCode = dataIn.getString("code_");
                    break;
                }
            }
            // The set holds every row code, including the logistics row, with duplicates
            // collapsed. modifyTranBE uses it to decide which lines to delete, and createTranBE
            // uses it for the part-master lookup.
            Set<String> partCodes = dataIn.records().stream()
                    .map(row -> row.getString("code_")).collect(Collectors.toSet());
            SqlText sql = new SqlText(SqlServerType.Mysql);
            sql.add("select * from %s", "t_collector_detail");
            sql.addWhere().eq("corp_no_", handle.getCorpNo()).eq("proj_code_", projCode).build()
                    .add("and code_ not in (%s)", partCodes.stream()
                            .map(SvrCollector::quoteSqlValue).collect(Collectors.joining(",")));
            // In online mode the scanned rows are written into the existing document whose number
            // equals the project code.
            if (headIn.getBoolean("isOnline")) {
                // 开启了零售单联网操作
                switch (headIn.getEnum("obj_type_", CollectorObjTypeEnum.class)) {
                    case 零售单:
                        // isNeedDel true makes each scanned quantity replace the line quantity and
                        // removes lines whose part code was not scanned. The returned set is saved
                        // by the modify call below.
                        DataSet tranBEData = modifyTranBE(handle, projCode, headIn, dataIn, partCodes, true);
                        // 保存零售单
                        TradeServices.TAppTranBE.modify.callLocal(handle, tranBEData).isOkElseThrow();
                        break;
                    case 盘点单:
                        // isHasOld true measures each change against the row's own old_num_.
                        // isImport false means codes not already on the count sheet are skipped
                        // rather than added.
                        modifyTranAE(handle, projCode, headIn, dataIn, true, false);
                        break;
                    default:
                        throw new IllegalArgumentException("Unexpected value: " + headIn.getEnum("obj_type_", CollectorObjTypeEnum.class));
                }
            } else {
                // Offline, a document is created only for a generic project that carries a
                // logistics number. Other offline cases go straight to storing the project.
                if (headIn.getEnum("obj_type_", CollectorObjTypeEnum.class) == CollectorObjTypeEnum.通用 && logisticsCode != null) {
                    // 当类型为通用,且存在物流单号
                    createTranBE(handle, headIn, dataIn, partCodes, logisticsCode);
                }
            }
            // When a logistics number was found, neither the project header nor the detail rows
            // are saved, whichever branch ran above.
            if (logisticsCode == null) {
                String name = headIn.getString("name_");
                // The name is cut to its first 20 characters, so a 25-character name keeps only
                // characters 0–19.
                if (name.length() > 20) {
                    name = name.substring(0, 20);
                }
                // Copied into a final local so the lambdas below can capture it.
                final String projName = name;
                // An existing project only gets its name and optional remark refreshed. Type,
                // object type, confirm and callback are written only when the project row is first
                // inserted.
                EntityOne.open(handle, CollectorProjectEntity.class, projCode)
                        .update(item -> {
                            item.setName_(projName);
                            if (headIn.hasValue("remark_")) {
                                item.setRemark_(headIn.getString("remark_"));
                            }
                        })
                        .orElseInsert(item -> {
                            item.setCode_(projCode);
                            item.setName_(projName);
                            item.setType_(headIn.getEnum("type_", CollectorTypeEnum.class));
                            item.setObj_type_(headIn.getEnum("obj_type_", CollectorObjTypeEnum.class));
                            item.setConfirm_(headIn.getString("confirm_"));
                            if (headIn.hasValue("callback_")) {
                                item.setCallback_(headIn.getString("callback_"));
                            }
                            if (headIn.hasValue("remark_")) {
                                item.setRemark_(headIn.getString("remark_"));
                            }
                        });
                // Each row is upserted by the key (project code, row code). If dataIn repeats a
                // code, the later row's num_ overwrites the earlier one, because the update sets
                // num_ instead of adding to it.
                dataIn.first();
                while (dataIn.fetch()) {
                    DataRow current = dataIn.current();
                    String partCode = current.getString("code_");
                    EntityOne.open(handle, CollectorDetailEntity.class, projCode, partCode)
                            .update(item -> {
                                item.setNum_(current.getDouble("num_"));
                                if (current.hasValue("last_scan_time_"))
                                    item.setLast_scan_time_(current.getDatetime("last_scan_time_"));
                                if (current.hasValue("desc_")) {
                                    String desc = current.getString("desc_");
                                    // The description is cut to 99 characters before storing;
                                    // shorter text is kept whole.
                                    item.setDesc_(desc.length() > 99 ? desc.substring(0, 99) : desc);
                                }
                                if (current.hasValue("remark_")) item.setRemark_(current.getString("remark_"));
                            }).orElseInsert(item -> {
                                item.setProj_code_(projCode);
                                item.setCode_(partCode);
                                item.setNum_(current.getDouble("num_"));
                                if (current.hasValue("last_scan_time_"))
                                    item.setLast_scan_time_(current.getDatetime("last_scan_time_"));
                                if (current.hasValue("desc_")) {
                                    String desc = current.getString("desc_");
                                    item.setDesc_(desc.length() > 99 ? desc.substring(0, 99) : desc);
                                }
                                if (current.hasValue("remark_")) item.setRemark_(current.getString("remark_"));
                            });
                }
            }
            tx.commit();
        }
        // The method returns true whenever no exception escaped; failures are reported only by
        // throwing.
        return true;
    }

    /**
     * Downloads the BE document tbNo and merges dataIn rows into it by PartCode_, then returns the
     * changed set for the caller to save. With isNeedDel the scanned quantity replaces the line
     * quantity and unscanned lines are removed; without it the quantity is added on. Codes not yet
     * on the document become new lines through addPartBE.
     */
    private DataSet modifyTranBE(IHandle handle, String tbNo, DataRow headIn, DataSet dataIn, Collection<String> partCodes, boolean isNeedDel) throws ServiceExecuteException, WorkingException, DataValidateException, PartNotFindException, CusNotFindException {
        DataSet tranBEData = TradeServices.TAppTranBE.download.callLocal(handle, DataRow.of("TBNo_", tbNo))
                .getDataOutElseThrow();
        // A document with Status_ 1 refuses any import and throws DataValidateException.
        if (tranBEData.head().getInt("Status_") == 1) {
            throw new DataValidateException("单据已生效,无法再导入数据");
        }
        // The document remark is overwritten only when the header supplies one. importProject
        // passes an empty DataRow, so the remark stays as it was.
        if (headIn.hasValue("remark_"))
            tranBEData.head().setValue("Remark_", headIn.getString("remark_"));
        /**
         *  1.存在则修改数量/金额,不存在则新增明细
         *  2.不存在明细删除该明细
         */
        dataIn.first();
        while (dataIn.fetch()) {
            // A successful locate moves the document cursor onto the matching line, so the
            // setValue calls below edit that line.
            if (tranBEData.locate("PartCode_", dataIn.getString("code_"))) {
                double num;
                // For example, with an existing Num_ of 3 and a scanned 2, replace mode gives 2
                // and accumulate mode gives 5.
                if (isNeedDel)
                    num = dataIn.getDouble("num_");
                else
                    num = dataIn.getDouble("num_") + tranBEData.getDouble("Num_");
                // The amount is recomputed from the list price: 5 units at an OriUP_ of 4 gives
                // 20.
                double oriAmount = num * tranBEData.getDouble("OriUP_");
                // A zero conversion rate is forced to 1 before dividing. Num1_ is the quantity in
                // the secondary unit; for example, 12 with a rate of 6 gives 2.
                if (tranBEData.getDouble("Rate1_") == 0) {
                    tranBEData.setValue("Rate1_", 1);
                }
                tranBEData.setValue("Num1_", num / tranBEData.getDouble("Rate1_"))
                        .setValue("Num_", num)
                        .setValue("OriAmount_", oriAmount);
            } else {
                addPartBE(handle, tranBEData, dataIn.current());
            }
        }
        // Deletion compares raw row codes from partCodes against PartCode_, so it applies only
        // when the rows already carry part codes. Both callers that turn accumulation on pass
        // isNeedDel false, so they delete nothing.
        if (isNeedDel) {
            tranBEData.first();
            while (tranBEData.fetch()) {
                if (!partCodes.contains(tranBEData.getString("PartCode_"))) {
                    tranBEData.delete();
                }
            }
        }
        return tranBEData;
    }

    /**
     * Downloads the AE count sheet tbNo and, for each input row on it, sets NewStock_ to the
     * counted quantity and Num_ to the difference from a baseline. The baseline is the row's
     * old_num_ when isHasOld is set, or the line's CurStock_ otherwise. With isImport, codes not
     * on the sheet are added as new lines. The sheet is then saved through the modify service.
     */
    private void modifyTranAE(IHandle handle, String tbNo, DataRow headIn, DataSet dataIn, boolean isHasOld, boolean isImport) throws ServiceExecuteException, WorkingException {
        DataSet tranAEData = StockServices.TAppTranAE.download.callLocal(handle, DataRow.of("TBNo_", tbNo))
                .getDataOutElseThrow();
        // An empty result with an empty head means the sheet was not found. The method then
        // returns without error and saves nothing.
        if (tranAEData.eof() && tranAEData.head().size() == 0) {
            return;
        }
        if (headIn.hasValue("remark_"))
            tranAEData.head().setValue("Remark_", headIn.getString("remark_"));
        dataIn.first();
        // The running total collects the amounts of matched lines and is written to the head as
        // TOriAmount_.
        double TOriAmount = 0;
        String WHCode = tranAEData.head().getString("WHCode_");
        while (dataIn.fetch()) {
            if (tranAEData.locate("PartCode_", dataIn.getString("code_"))) {
                double newNum = dataIn.getDouble("num_");
                // Example: counted 8 against a baseline of 10 gives a change of -2, and with an
                // OriUP_ of 5 the line amount is -10.
                double oldNum = isHasOld ? dataIn.getDouble("old_num_") : tranAEData.getDouble("CurStock_");
                double changeNum = newNum - oldNum;
                double oriAmount = changeNum * tranAEData.getDouble("OriUP_");
                tranAEData.setValue("NewStock_", newNum)
                        .setValue("Num_", changeNum)
                        .setValue("OriAmount_", oriAmount);
                TOriAmount += oriAmount;
            } else {
                if (isImport) {
                    String partCode = dataIn.getString("code_");
                    double newStock = dataIn.getDouble("num_");
                    // 填充物料数据
                    ServiceSign svr = StockServices.TAppPartStock.SelectProduct.callLocal(
                            handle, DataRow.of("PartCode_", partCode, "TB_", TBType.AE.name(), "CWCode_", WHCode)
                    );
                    if (svr.isFail()) {
                        throw new WorkingException(svr.message());
                    }
                    DataSet data = svr.dataOut();
                    if (data.eof()) {
                        throw new WorkingException(String.format("未查询到商品%s，请检查其是否停用！", partCode));
                    }

                    if (tranAEData.locate("PartCode_", partCode)) {
                        tranAEData.setValue("NewStock_", tranAEData.getDouble("NewStock_") + newStock);
                    } else {
                        // A new line takes product fields by position, renaming Code_ to PartCode_
                        // and Stock_ to CurStock_. It starts with zero cost and spare quantity and
                        // is marked not final.
                        tranAEData.append();
                        tranAEData.copyRecord(data.current(), new String[]{"Code_", "Desc_", "Spec_", "Unit_", "OriUP_", "UPControl_", "Stock_", "Remark_"},
                                new String[]{"PartCode_", "Desc_", "Spec_", "Unit_", "OriUP_", "UPControl_", "CurStock_", "Remark_"});
                        // The line number It_ is the record position inside the sheet.
                        tranAEData.setValue("It_", tranAEData.recNo());
                        tranAEData.setValue("CostUP_", 0);
                        tranAEData.setValue("SpareNum_", 0);
                        tranAEData.setValue("NewStock_", newStock);
                        tranAEData.setValue("CWCode_", WHCode);
                        tranAEData.setValue("Remark_", headIn.getString("remark_"));
                        tranAEData.setValue("Final_", false);
                    }
                    // Num_ is the count minus the current stock: a count of 7 against a stock of 3
                    // gives 4, and the amount is 4 × OriUP_.
                    tranAEData.setValue("Num_", tranAEData.getDouble("NewStock_") - tranAEData.getDouble("CurStock_"));
                    tranAEData.setValue("OriAmount_", tranAEData.getDouble("Num_") * tranAEData.getDouble("OriUP_"));
                }
            }
        }
        tranAEData.head().setValue("TOriAmount_", TOriAmount);
        StockServices.TAppTranAE.modify.callLocal(handle, tranAEData)
                .isOkElseThrow();
    }

    /**
     * Appends one BE line for the part in headIn's code_ (here a detail row, not a header). The
     * line is priced for the document's customer, member card and warehouse, then gets discount,
     * amount and unit conversion. The stock-limit check runs last. If the product lookup returns
     * no rows, no line is added and no error is raised.
     */
    private void addPartBE(IHandle handle, DataSet dsBE, DataRow headIn) throws PartNotFindException, CusNotFindException, WorkingException, DataValidateException {
        DataRow headBE = dsBE.head();
        String tbNo = headBE.getString("TBNo_");
        String cardNo = headBE.getString("CardNo_");
        String partCode = headIn.getString("code_");
        ServiceSign svr = TradeServices.TAppTranOD.SelectProduct.callLocal(handle, DataRow.of(
                "TB_", TBType.BE.name(),
                "Code_", partCode,
                "CusCode_", headBE.getString("CusCode_"),
                "CWCode_", headBE.getString("WHCode_")
        ));
        if (svr.isFail()) {
            // A failed product lookup aborts the whole import with the service's message.
            throw new DataValidateException(String.format("获取商品数据失败 %s", svr.dataOut().message()));
        }
        DataSet parts = svr.dataOut();
        if (parts.eof()) {
            return;
        }

        // The source and target arrays pair up by position. Every field keeps its name except
        // Stock_, which lands in CurStock_.
        String[] sourceFields = new String[]{"GoodUP_", "Desc_", "Spec_", "OriUP_", "Unit_", "Unit1_",
                "Rate1_", "UPControl_", "InNum_", "AllowDiscount_", "Stock_"};
        String[] targetFields = new String[]{"GoodUP_", "Desc_", "Spec_", "OriUP_", "Unit_", "Unit1_",
                "Rate1_", "UPControl_", "InNum_", "AllowDiscount_", "CurStock_"};
        // The price helper, the virtual-part check and both company options are prepared before
        // the line is appended.
        GetVipProductPrice price = new GetVipProductPrice(handle);
        TVirtualProduct vp = new TVirtualProduct();
        boolean enableStockLessControl = EnableStockLessControl.isOn(handle);
        boolean cwctrl = EnableTranDetailCW.isOn(handle);
        double num = headIn.getDouble("num_");
        String remark = headIn.getString("remark_");
        dsBE.append();
        dsBE.copyRecord(parts.current(), sourceFields, targetFields);
        // The copied list price is passed to the member price lookup as a fallback value. The
        // result is formatted with at most four decimals.
        dsBE.setValue("OriUP_", Utils.formatFloat("0.####", price.get(cardNo, partCode, dsBE.getDouble("OriUP_"))));
        // The discount is price over standard price with two decimals, so 8 / 10 gives 0.8. If
        // either price is zero the discount is fixed at 1 to avoid dividing by zero.
        if (dsBE.getDouble("OriUP_") == 0 || dsBE.getDouble("GoodUP_") == 0) {
            dsBE.setValue("Discount_", 1);
        } else {
            dsBE.setValue("Discount_", Utils.formatFloat("0.##", dsBE.getDouble("OriUP_") / dsBE.getDouble("GoodUP_")));
        }
        dsBE.setValue("Num_", num);
        dsBE.setValue("CostUP_", 0);
        dsBE.setValue("CorpNo_", headBE.getString("CorpNo_"));
        // It_ is the new line's position in the document.
        dsBE.setValue("It_", dsBE.recNo());
        dsBE.setValue("TBNo_", tbNo);
        dsBE.setValue("PartCode_", partCode);
        dsBE.setValue("CusPart_", partCode);
        // When per-line warehouses are enabled the product's own CWCode_ is used; otherwise the
        // document header's warehouse is used.
        if (cwctrl) {
            dsBE.setValue("CWCode_", parts.getString("CWCode_"));
        } else {
            dsBE.setValue("CWCode_", headBE.getString("WHCode_"));
        }
        dsBE.setValue("Final_", false);
        // Lines with a positive SpareNum_ count as free and get a zero amount below.
        dsBE.setValue("IsFree_", dsBE.getDouble("SpareNum_") > 0);
        if (!Utils.isEmpty(remark)) {
            dsBE.setValue("Remark_", remark);
        }

        if (dsBE.getBoolean("IsFree_")) {
            dsBE.setValue("OriAmount_", 0);
        } else {
            dsBE.setValue("OriAmount_", dsBE.getDouble("OriUP_") * dsBE.getDouble("Num_"));
        }
        //处理计量单位转换
        if (dsBE.getDouble("Rate1_") == 0) {
            dsBE.setValue("Rate1_", 1);
        }
        dsBE.setValue("Num1_", dsBE.getDouble("Num_") / dsBE.getDouble("Rate1_"));

        // 如果打开了库存超出的开关
        if (enableStockLessControl && dsBE.getDouble("Num_") > parts.getDouble("Stock_") && !vp.IsVirtual(partCode)) {
            String msg = String.format("商品【%s，%s】数量 %s 大于总库存数量%s，不允许执行！"
                    , parts.getString("Desc_")
                    , parts.getString("Spec_")
                    , dsBE.getDouble("Num_")
                    , parts.getDouble("Stock_"));
            throw new DataValidateException(msg);
        }
    }


    @Description("删除采集项目(采集的数据也会一起删除)")
    @DataValidate(value = "code_", name = "项目编号", message = "%s 不能为空")
    public boolean deleteProject(IHandle handle, DataRow headIn) throws WorkingException {
        List<String> codeList = Arrays.asList(headIn.getString("code_").split(","));
        try (Transaction tx = new Transaction(handle)) {
            EntityMany.open(handle, CollectorDetailEntity.class, where -> where.in("proj_code_", codeList))
                    .deleteAll();
            EntityMany.open(handle, CollectorProjectEntity.class, where -> where.in("code_", codeList))
                    .deleteAll();
            tx.commit();
        }
        return true;
    }

    @Description("删除采集数据")
    @DataValidates(
            {
                    @DataValidate(value = "proj_code_", name = "项目编号", message = "%s不能为空"),
                    @DataValidate(value = "code_", name = "商品编码", message = "%s不能为空")
            }
    )
    public DataSet deleteDetail(IHandle handle, DataRow headIn) {
        List<String> codeList = new ArrayList<>();
        for (String split : headIn.getString("code_").split(",")) {
            // Only the text before the first backtick in each comma-separated entry is used as the
            // detail code, so "X`2" deletes code X.
            codeList.add(split.split("`")[0]);
        }
        // Deletion is limited to the given project, so the same code under another project stays.
        EntityMany.open(handle, CollectorDetailEntity.class, where -> where.eq("proj_code_", headIn.getString("proj_code_")).in("code_", codeList))
                .deleteAll();
        return new DataSet().setOk();
    }

    @Description("获取二维码连接")
    @DataValidates(
            {
                    @DataValidate("code_"),
                    @DataValidate("obj_type_"),
                    @DataValidate("class_")
            }
    )
    public DataSet buildQrCode(IHandle handle, DataRow headIn) throws DataValidateException, ServiceExecuteException {
        // 单号唯一，直接让单据号生成一个唯一的二维码
        String projCode = headIn.getString("code_");
        String objType = headIn.getString("obj_type_");
        String clazz = headIn.getString("class_");
        // substring(10, 20) keeps ten characters of the hash as the QR code key.
        String qrCode = MD5.get(projCode).substring(10, 20);
        DataSet dataOut = AdminServices.SvrQRCode.download
                .callRemote(new CenterToken(handle), DataRow.of("code_", qrCode))
                .getDataOutElseThrow();
        // A record counts as expired once the current time reaches or passes expiration_time_.
        if (dataOut.eof() || new Datetime().compareTo(dataOut.getDatetime("expiration_time_")) >= 0) {
            DataRow data = new DataRow();
            data.setValue("code_", projCode);
            data.setValue("obj_type_", objType);
            QRCodeEntity qrEntity = new QRCodeEntity();
            qrEntity.setCorpNo_(handle.getCorpNo());
            // The QR payload is the JSON of a row holding the project code and object type.
            qrEntity.setData_(data.json());
            qrEntity.setCode_(qrCode);
            qrEntity.setName_(String.join("-", "采集项目二维码", projCode));
            // New codes are valid for 99 years from creation.
            qrEntity.setExpirationTime_(new Datetime().inc(Datetime.DateType.Year, 99));
            qrEntity.setClass_(clazz);
            DataRow qrHeadIn = new DataRow();
            qrHeadIn.loadFromEntity(qrEntity);
            DataSet dataSet = AdminServices.SvrQRCode.create
                    .callRemote(new CenterToken(handle), qrHeadIn)
                    .getDataOutElseThrow();
            return dataSet.setOk();
        }
        return dataOut.setOk();
    }

    @Description("回调地址(查询商品等...)")
    @DataValidates(
            {
                    @DataValidate(value = "proj_code_", name = "项目代码", message = "%s 不能为空"),
                    @DataValidate(value = "obj_code_", name = "对象代码(条形码)", message = "%s 不能为空"),
                    @DataValidate(value = "obj_type_", name = "对象类型", message = "%s 不能为空"),
                    @DataValidate(value = "num_", name = "数量", message = "%s 不能为空")
            }
    )
    public DataSet callBack(IHandle handle, DataRow headIn) {
        // Resolves one scanned code to a part and returns the running count. Object types other
        // than retail and generic fall through the switch and get an empty head with an OK status.
        DataSet dataOut = new DataSet();
        String projCode = headIn.getString("proj_code_");
        String objCode = headIn.getString("obj_code_");
        double num = headIn.getDouble("num_");
        CollectorObjTypeEnum type = headIn.getEnum("obj_type_", CollectorObjTypeEnum.class);
        switch (type) {
            case 零售单:
            case 通用:
                MysqlQuery query = new MysqlQuery(handle);
                query.add("select Code_,Desc_,Spec_,IDCode_,BoxCode_,Barcode_,OldBarcode_,BoxNum_ from %s", "PartInfo");
                // The scanned code is matched, within the current company, against ID code,
                // barcode, old barcode or box code.
                query.addWhere().eq("CorpNo_", handle.getCorpNo()).AND()
                        .eq("IDCode_", objCode).or()
                        .eq("Barcode_", objCode).or()
                        .eq("OldBarcode_", objCode).or()
                        .eq("BoxCode_", objCode).build();
                // Newest update first, so after opening, the current row is the most recently
                // modified match.
                query.add("order by UpdateDate_ desc");
                query.openReadonly();
                DataRow headOut = new DataRow();
                headOut.setValue("proj_code_", projCode);
                if (query.eof()) {
                    headOut.setValue("status_", CollectorStatus.错误.getSign());
                    headOut.setValue("msg_", "此条码不存在");
                } else {
                    // A box-code scan adds the box size and any other match adds one: a running 3
                    // plus a box of 12 gives 15, and a plain barcode gives 4.
                    if (objCode.equals(query.getString("BoxCode_"))) {
                        num += query.current().getDouble("BoxNum_");
                    } else {
                        num += 1;
                    }
                    headOut.setValue("num_", num);
                    headOut.setValue("part_code_", query.getString("Code_"));
                    headOut.setValue("desc_",
                            String.join("", query.getString("Desc_"), query.getString("Spec_")));
                    // Several matches still return the newest part, but with a warning status.
                    if (query.size() > 1) {
                        headOut.setValue("status_", CollectorStatus.警告.getSign());
                        headOut.setValue("msg_", "找到此条码匹配的多个目标，已获取最新修改的一项");
                    } else {
                        headOut.setValue("status_", CollectorStatus.成功.getSign());
                        headOut.setValue("msg_", "此条码存在，查询成功");
                    }
                }
                dataOut.head().copyValues(headOut);
                break;
        }
        return dataOut.setOk();
    }

    @Description("获取采集器创建的通用单据")
    public DataSet searchCollectorProject(IHandle handle, DataRow headIn) throws DataValidateException {
        // Lists only generic-type projects of the current company, newest first, with optional
        // filters.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "t_collector_project");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo())
                .eq("obj_type_", CollectorObjTypeEnum.通用.name());
        // The date filter applies only when both bounds are given. It covers the start day's
        // beginning through the end day's end.
        if (headIn.hasValue("start_time_") && headIn.hasValue("end_time_")) {
            where.between("create_time_", headIn.getDatetime("start_time_").toDayStart(),
                    headIn.getDatetime("end_time_").toDayEnd());
        }
        if (headIn.hasValue("code_")) {
            where.eq("code_", headIn.getString("code_"));
        }
        if (headIn.hasValue("SearchText_")) {
            where.like("name_", headIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        query.add("order by create_time_ desc");
        // maxRecord must be numeric after trimming, or DataValidateException is thrown. The value
        // caps the number of rows returned.
        if (headIn.hasValue("maxRecord")) {
            if (Utils.isNotNumeric(headIn.getString("maxRecord").trim())) {
                throw new DataValidateException("传入的分页数错误");
            }
            query.setMaximum(headIn.getInt("maxRecord"));
        }
        // 返回
        query.openReadonly();
        return query.setOk();
    }

    @Description("获取单据详情")
    @DataValidate(value = "code_", name = "单号", message = "%s 不能为空")
    public DataSet searchCollectorDetail(IHandle handle, DataRow headIn) {
        // Builds one output row per stored detail. col_code_ keeps the scanned code, and code_ and
        // desc_ are replaced by the part's code and description when a part matches any of its
        // four codes. Otherwise code_ is blank and desc_ says the part is missing.
        EntityMany<CollectorDetailEntity> many = EntityMany.open(handle, CollectorDetailEntity.class,
                where -> where.eq("proj_code_", headIn.getString("code_"))
        );
        DataSet query = new DataSet();
        SqlQuery colData = many.dataSet();
        // A project with no details returns an empty set marked OK.
        if (colData.size() == 0) {
            return query.setOk();
        }

        // 查找到这个单里面的所有商品信息(串货-按商品,串箱-按箱码,串月结商品-按条码)
        List<String> codes = many.stream().map(CollectorDetailEntity::getCode_).toList();
        SqlQuery dbData = EntityMany.open(handle, PartinfoEntity.class,
                where -> where.AND().in("IDCode_", codes)
                        .or().in("Barcode_", codes)
                        .or().in("OldBarcode_", codes)
                        .or().in("BoxCode_", codes)
        ).dataSet();
        colData.first();
        while (colData.fetch()) {
            String code = colData.getString("code_");
            DataRow current = query.append().current();
            current.copyValues(colData.current());
            current.setValue("col_code_", current.getString("code_"));
            current.setValue("code_", "");
            current.setValue("desc_", "系统无该商品");
            dbData.first();
            // Every part row is checked for each detail, and when several parts match, the last
            // one read wins.
            while (dbData.fetch()) {
                if (dbData.getString("IDCode_").equals(code) || dbData.getString("BoxCode_").equals(code)
                        || dbData.getString("OldBarcode_").equals(code) || dbData.getString("Barcode_").equals(code)) {
                    String partCode = dbData.getString("Code_");
                    current.setValue("code_", partCode);
                    current.setValue("desc_", dbData.getString("Desc_"));
                    current.setValue("is_exist_", true);
                    // A box-code match converts boxes to units: 2 boxes of 24 become 48.
                    if (dbData.getString("BoxCode_").equals(code)) {
                        current.setValue("num_", colData.getDouble("num_") * dbData.getDouble("BoxNum_"));
                    }
                }
            }
        }
        // Output is ordered by last scan time, newest first.
        query.setSort(new String[]{"last_scan_time_ desc"});
        return query.setOk();
    }

    @Description("采集器单据数据导入单据")
    @DataValidates(
            {
                    @DataValidate(value = "tb_", name = "单据类型", message = "%s 不能为空"),
                    @DataValidate(value = "tb_no_", name = "系统单号", message = "%s 不能为空")
            }
    )
    public DataSet importProject(IHandle handle, DataRow headIn) throws WorkingException, PartNotFindException, CusNotFindException, ServiceExecuteException, DataValidateException {
        // Builds a (code_, num_) list either from stored projects listed in proj_code_ or from
        // manual entries in part_code_, summing quantities per part code. It then merges the list
        // into the BE or AE document tb_no_ in one transaction.
        String tbNo = headIn.getString("tb_no_");
        DataSet parts = new DataSet();
        if (headIn.hasValue("proj_code_")) {
            // 找到单据信息
            List<String> projCodes = Arrays.asList(headIn.getString("proj_code_").split(","));
            EntityMany<CollectorDetailEntity> colMany = EntityMany.open(handle, CollectorDetailEntity.class,
                    where -> where.in("proj_code_", projCodes));
            SqlQuery colParts = colMany.dataSet();
            // Importing projects that have no detail rows throws WorkingException.
            if (colParts.size() == 0) {
                throw new WorkingException("采集器单据中数据为空");
            }
            List<String> codes = colMany.stream().map(CollectorDetailEntity::getCode_).toList();
            SqlQuery dbParts = EntityMany.open(handle, PartinfoEntity.class,
                    where -> where.AND().in("IDCode_", codes)
                            .or().in("Barcode_", codes)
                            .or().in("OldBarcode_", codes)
                            .or().in("BoxCode_", codes)
            ).dataSet();
            colParts.first();
            while (colParts.fetch()) {
                String code = colParts.getString("code_");
                // Every stored code must match a part, or the import fails naming the project and
                // code. Because of short-circuiting, the cursor stays on the first field that
                // matched, which supplies Code_ below.
                if (!dbParts.locate("IDCode_", code) && !dbParts.locate("BoxCode_", code)
                        && !dbParts.locate("OldBarcode_", code) && !dbParts.locate("Barcode_", code)) {
                    throw new WorkingException(String.format("采集单据【%s】中,【%s】商品导入异常，请到单据详情查看",
                            colParts.getString("proj_code_"), code));
                }

                String partCode = dbParts.getString("Code_");
                double num = colParts.getDouble("num_");
                // If the code is a box code, the cursor moves to that part row and the quantity is
                // multiplied: 3 boxes of 10 give 30.
                if (dbParts.locate("BoxCode_", code)) {
                    num = colParts.getDouble("num_") * dbParts.getDouble("BoxNum_");
                }
                // The same part reached through different codes or projects is summed into one
                // row.
                if (parts.locate("code_", partCode)) {
                    parts.setValue("num_", parts.getDouble("num_") + num);
                } else {
                    parts.append()
                            .setValue("code_", partCode)
                            .setValue("num_", num)
                            .setValue("callBacked", true);

                }
            }

        } else if (headIn.hasValue("part_code_")) {
            // 如果为手工录入的
            String[] datas = headIn.getString("part_code_").split(",");
            // Each entry must have exactly three backtick-separated fields; the second is the part
            // code and the third the quantity. "x`P01`2.5" adds 2.5 of P01, entries of any other
            // length are skipped, and a non-numeric quantity throws NumberFormatException.
            for (String part : datas) {
                Object[] split = part.split("`");
                if (split.length == 3) {
                    String code = (String) split[1], num = (String) split[2];
                    if (parts.locate("code_", code)) {
                        parts.setValue("num_", parts.getDouble("num_") + Double.parseDouble(num));
                    } else {
                        parts.append()
                                .setValue("code_", code)
                                .setValue("num_", Double.valueOf(num))
                                .setValue("callBacked", true);
                    }
                }
            }
        } else {
            throw new WorkingException("传入的数据有误");
        }
        // tb_ names the target document type; only BE and AE are handled below.
        TBType tb = TBType.of(headIn.getString("tb_"));
        try (Transaction tx = new Transaction(handle)) {
            switch (tb) {
                case BE:
                    // Quantities are added to existing lines, the empty header leaves the remark
                    // untouched, and nothing is deleted.
                    DataSet tranBEData = modifyTranBE(handle, tbNo, new DataRow(), parts, new ArrayList<>(), false);
                    // 保存零售单
                    TradeServices.TAppTranBE.modify.callLocal(handle, tranBEData)
                            .isOkElseThrow();
                    break;
                case AE:
                    // The baseline is the sheet's current stock, and codes missing from the sheet
                    // are added as lines.
                    modifyTranAE(handle, tbNo, new DataRow(), parts, false, true);
                    break;
                default:
                    throw new IllegalArgumentException("传入的单据类型有误: " + tb);
            }
            tx.commit();
        }
        return new DataSet().setOk();
    }

    @Description("根据单号生成采集器单据，并且返回给前端")
    @DataValidates(
            {
                    @DataValidate(value = "type", name = "单据类型", message = "%s 不能为空"),
                    @DataValidate(value = "obj_type_", name = "数据类型", message = "%s 不能为空"),
                    @DataValidate(value = "tb_no_", name = "系统单号", message = "%s 不能为空")
            }
    )
    public DataSet downloadCollectorProject(IHandle handle, DataRow headIn) throws WorkingException, DataValidateException, PartNotFindException, CusNotFindException, ServiceExecuteException {
        // A project already stored is returned as details with the project as head. Otherwise the
        // BE or AE document with the same number is converted into collector fields and stored
        // through append, and that converted set is returned.
        String type = headIn.getString("type");
        String tbNo = headIn.getString("tb_no_");
        String objType = headIn.getString("obj_type_");
        // 获取单据明细
        EntityOne<CollectorProjectEntity> projOne = EntityOne.open(handle, CollectorProjectEntity.class, tbNo);
        EntityMany<CollectorDetailEntity> detailOne = EntityMany.open(handle, CollectorDetailEntity.class,
                where -> where.eq("proj_code_", tbNo));
        if (projOne.isEmpty()) {
            ServiceSign svr;
            DataSet dataSet;
            switch (CollectorObjTypeEnum.of(objType)) {
                case 零售单:
                    svr = TradeServices.TAppTranBE.download.callLocal(handle, DataRow.of("TBNo_", tbNo));
                    dataSet = CollectorUtils.converToCollectField(svr.dataOut(), CollectorTypeEnum.of(type), CollectorObjTypeEnum.零售单);
                    break;
                case 盘点单:
                    svr = StockServices.TAppTranAE.download.callLocal(handle, DataRow.of("TBNo_", tbNo));
                    dataSet = CollectorUtils.converToCollectField(svr.dataOut(), CollectorTypeEnum.of(type), CollectorObjTypeEnum.盘点单);
                    break;
                default:
                    throw new DataValidateException("传入的数据类型有误");
            }
            // The conversion above runs before this check, so a failed download surfaces here as
            // WorkingException.
            if (svr.isFail()) {
                throw new WorkingException("获取单据失败 %s", svr.dataOut().message());
            }
            // Storing through append applies the same logistics detection, online handling and
            // upsert rules to the converted rows.
            boolean append = append(handle, dataSet);
            if (append) {
                dataSet.head().setValue("obj_type_", objType);
                return dataSet.setOk();
            } else {
                throw new WorkingException("生成单据失败");
            }
        } else {
            DataSet detail = detailOne.dataSet().disableStorage();
            DataSet proj = projOne.dataSet().disableStorage();
            detail.head().copyValues(proj.current());
            return detail.setOk();
        }
    }

    /**
     * Creates a new BE under the default member card and warehouse, rewrites dataIn's scanned
     * codes into part codes, and merges the rows by accumulation. It then stamps the logistics
     * number into FastMail_, saves the document and sets its status to 1. Any failed service call
     * throws DataValidateException, which rolls back append's transaction.
     */
    private void createTranBE(IHandle handle, DataRow headIn, DataSet dataIn, Collection<String> partCodes, String logisticsCode) throws CusNotFindException, ServiceExecuteException, WorkingException, DataValidateException, PartNotFindException {
        // 获取默认会员
        ServiceSign vipSvr = CrmServices.TAppVipCard.getDefaultVipCard.callLocal(handle);
        if (vipSvr.isFail()) {
            throw new DataValidateException(String.format("获取默认会员失败 %s", vipSvr.dataOut().message()));
        }
        DataSet vipDataOut = vipSvr.dataOut();
        String vipCard = vipDataOut.head().getString("CardNo_");
        String cusCode = vipDataOut.head().getString("CusCode_");
        String localWH = Application.getBean(LocalDefaultWHOut.class).getValue(handle);
        // The user's local default outbound warehouse is preferred; if it is blank, the company
        // default warehouse is used.
        String whCode = localWH.trim().isEmpty() ? DefaultCWCode.getString(handle) : localWH;

        // 生成无单据号,即可
        DataRow head = new DataRow();
        head.setValue("ID_", Utils.newGuid());
        head.setValue("TB_", TBType.BE.name());
        head.setValue("CusCode_", cusCode);
        head.setValue("RecCode_", cusCode);
        head.setValue("SalesCode_", handle.getUserCode());
        head.setValue("SellsName_", handle.getSession().getUserName());
        // 根据客户编码获取业绩归属
        if (SalesValueByCusInfo.isOn(handle)) {
            var cus = EntityQuery.findBatch(handle, CusInfoEntity.class);
            String code = cus.get(cusCode).orElseThrow(() -> new CusNotFindException(cusCode)).getSalesCode_();
            if (!"".equals(code) && code != null) {
                head.setValue("SalesCode_", code);
                head.setValue("SellsName_", UserList.getName(code));
            }
        }
        head.setValue("WHCode_", whCode);
        head.setValue("TOriAmount_", 0);
        head.setValue("PayType_", 1);
        head.setValue("OrdType_", 0);
        head.setValue("Currency_", "CNY");
        head.setValue("Tax_", 0);//税率
        head.setValue("ExRate_", 1);
        head.setValue("CashAmount_", 0);
        head.setValue("Status_", 0);
        head.setValue("TBDate_", new FastDate());
        head.setValue("CorpNo_", handle.getCorpNo());
        head.setValue("Final_", false);
        head.setValue("CardNo_", vipCard);

        // The append service assigns the document number, which is read back from its output head.
        ServiceSign appendSvr = TradeServices.TAppTranBE.append.callLocal(handle, head);
        if (appendSvr.isFail()) {
            throw new DataValidateException(String.format("创建零售单据失败 %s", appendSvr.dataOut().message()));
        }
        String tbNo = appendSvr.dataOut().head().getString("TBNo_");
        // 查找到这个单里面的所有商品信息(串货-按商品,串箱-按箱码,串月结商品-按条码)
        SqlQuery dbData = EntityMany.open(handle, PartinfoEntity.class,
                where -> where.AND().in("IDCode_", partCodes)
                        .or().in("Barcode_", partCodes)
                        .or().in("OldBarcode_", partCodes)
                        .or().in("BoxCode_", partCodes)
        ).dataSet();

        dataIn.first();
        while (dataIn.fetch()) {
            String code = dataIn.getString("code_");
            // An unmatched code is tolerated only for the logistics row itself, which is skipped.
            // Any other unknown code throws.
            if (!dbData.locate("IDCode_", code) && !dbData.locate("Barcode_", code)
                    && !dbData.locate("OldBarcode_", code) && !dbData.locate("BoxCode_", code)) {
                if (!code.equals(logisticsCode)) {
                    throw new DataValidateException(String.format("单据【%s】商品编号【%s】商品不存在", headIn.getString("code_"), code));
                }
                continue;
            }
            // dataIn is changed in place, so from here on code_ holds the part code and num_ the
            // unit count, which is what modifyTranBE matches against.
            dataIn.setValue("code_", dbData.getString("Code_"));
            if (dbData.locate("BoxCode_", code)) {
                dataIn.setValue("num_", dataIn.getDouble("num_") * dbData.getDouble("BoxNum_"));
            }
        }
        // Accumulate mode: a part scanned in two rows first gets a new line and then has the
        // second quantity added to it.
        DataSet tranBEData = modifyTranBE(handle, tbNo, headIn, dataIn, partCodes, false);
        // 保存零售单
        tranBEData.head().setValue("FastMail_", logisticsCode);
        ServiceSign svr = TradeServices.TAppTranBE.modify.callLocal(handle, tranBEData);
        if (svr.isFail()) {
            throw new DataValidateException(svr.dataOut().message());
        }
        // Status 1 is the state that modifyTranBE refuses to edit, so the document cannot be
        // changed by later imports.
        ServiceSign updateSvr = TradeServices.TAppTranBE.update_status_1.callLocal(handle, DataRow.of("TBNo_", tbNo));
        if (updateSvr.isFail()) {
            throw new DataValidateException(String.format("零售单生效失败 %s", updateSvr.dataOut().message()));
        }
    }

    /**
     * Wraps the value in single quotes after doubling backslashes and single quotes: O'K becomes
     * 'O''K'.
     */
    private static String quoteSqlValue(String value) {
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Returns true when the code is non-empty and, upper-cased, starts with the name of any
     * LogisticsCompany constant. Null or empty codes return false.
     */
    private boolean isLogisticsCode(String code) {
        for (LogisticsCompany logistics : LogisticsCompany.values()) {
            if (!Utils.isEmpty(code) && code.toUpperCase().startsWith(logistics.name())) {
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrCollector.class);
    }
}
