/*
 * Builds a product-picker list for stock documents: optional fields in the input head become
 * filter conditions on a MySQL query over the part master. That master is joined either to
 * current-month per-warehouse stock or to overall part stock, and each row is copied into a new
 * DataSet. The unit price column is chosen from PriceType_, replaced by the purchase price for
 * some document types, left out or zeroed when the user's price display is hidden, and replaced
 * for fixed kits by a range price built by the order product selector. A lending corp's stock is
 * looked up per row through one reused query. Part images are loaded once for all codes before the
 * copy loop.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import site.obvoro.common.CsmCommonTools;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.admin.bo.ReportOptions;
import site.obvoro.common.admin.entity.TUserUPControl;
import site.obvoro.common.admin.options.corp.EnableTranDetailCW;
import site.obvoro.common.core.PartInfoImage;
import site.obvoro.common.core.TBType;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.services.SelectProduct_forOrd;
import site.obvoro.common.plugins.CorpConfig;

@LastModified(name = "王明", date = "2024-03-15")
public class SelectProduct_forStock extends Handle {

    public SelectProduct_forStock(IHandle handle) {
        super(handle);
    }

    /**
     * Every head field is optional; each present field adds one condition, so an empty head lists
     * all parts of the corp with Used_ below 2.
     */
    public DataSet execute(DataSet dataIn) throws DataValidateException {
        // 输入参数解析
        DataRow headIn = dataIn.head();

        boolean ShowOutUP;
        boolean ShowInUP;

        ReportOptions app = new ReportOptions(this);
        BuildQuery query = new BuildQuery(this);
        // Both flags are true unless the report option equals upHide; ShowOutUP governs the sale
        // price written later, ShowInUP the purchase price.
        ShowOutUP = app.getShowOutUP() != TUserUPControl.upHide;
        ShowInUP = app.getShowInUP() != TUserUPControl.upHide;
        // When on, a warehouse-specific query takes safe stock from StockNum and, for most
        // document types, joins on the part's own default warehouse.
        boolean cwctrl = EnableTranDetailCW.isOn(this);
        String UPField = "ListUP_";

        // Example: PriceType_=1 picks OutUP2_, which the select aliases as GoodUP_; any value
        // other than 0 or 1, or no PriceType_ at all, keeps ListUP_.
        if (headIn.hasValue("PriceType_")) {
            switch (headIn.getInt("PriceType_")) {
                case 0:
                    UPField = "OutUP_";
                    break;
                case 1:
                    UPField = "OutUP2_";
                    break;
                default:
                    UPField = "ListUP_";
            }
        }
        // 若有借用仓，查出该料号的库存
        MysqlQuery dsLend = null;
        // Created only when needed; getLendStock clears and reuses this one query for every output
        // row.
        if (headIn.hasValue("LendCorpNo_")) {
            dsLend = new MysqlQuery(this);
        }

        query.byField("pi.CorpNo_", this.getCorpNo());
        // 默认只查询 Used_ 小于2的料号
        query.byParam("pi.Used_<2");

        if (headIn.hasValue("Brand_")) {
            query.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Class1_")) {
            query.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            query.byField("pi.Class2_", headIn.getString("Class2_"));
        }
        if (headIn.hasValue("Class3_")) {
            query.byField("pi.Class3_", headIn.getString("Class3_"));
        }
        if (headIn.hasValue("PartCode_")) {
            // Matches the text against either the current or the old part code, escaped by safe.
            query.byParam(String.format("(pi.Code_='%s' or pi.OldCode_='%s')", safe(headIn.getString("PartCode_")),
                    safe(headIn.getString("PartCode_"))));
        }
        // Classify_ 1 excludes classify 2, -1 excludes classify 1, and any other value must match
        // exactly, e.g. 0 gives pi.Classify_=0.
        if (headIn.hasValue("Classify_")) {
            if (headIn.getInt("Classify_") == 1)
                query.byParam("pi.Classify_<>2");
            else if (headIn.getInt("Classify_") == -1)
                query.byParam("pi.Classify_<>1");
            else
                query.byField("pi.Classify_", headIn.getInt("Classify_"));
        }
        // Only the presence of isDelphi matters; its value is never read.
        if (headIn.hasValue("isDelphi"))
            query.byParam("pi.Classify_<>1");

        if (headIn.hasValue("Marque_"))
            query.byField("pi.Marque_", headIn.getString("Marque_"));

        // 针对售后单的特殊处理
        String tb = headIn.getString("TB_");
        // For CSM document types only parts whose code equals their group number are listed.
        if (CsmCommonTools.isCsmTB(tb))
            query.byParam("pi.Code_=pi.GroupNo_");

        if (headIn.hasValue("EntrustCode_")) {
            query.byField("pi.EntrustCode_", headIn.getString("EntrustCode_"));
        }

        // 能拆分出多个物料编码时按编码查询，否则按关键字查询
        if (headIn.hasValue("SearchText_")) {
            // When the text splits into codes they are matched as a code range; otherwise the
            // keyword clause from AddSearch is used, with asterisks removed first.
            List<String> items = ObvoroCommon.stringAsList(headIn.getString("SearchText_"));
            if (items.size() > 0) {
                query.byRange("pi.Code_", items.toArray(new String[]{}));
            } else {
                String SQLCmd = TAppPartStock.AddSearch("pi", Utils.replace(headIn.getString("SearchText_"), "*", ""));
                query.byParam(Utils.copy(SQLCmd, 1, SQLCmd.length()));
            }
        }

        if (headIn.hasValue("Desc_"))
            query.byParam(String.format("pi.Desc_ like '%%%s%%'", safe(headIn.getString("Desc_"))));
        if (headIn.hasValue("Spec_"))
            query.byParam(String.format("pi.Spec_ like '%%%s%%'", safe(headIn.getString("Spec_"))));

        // 添加呼出的料号条数限制
        if (headIn.hasValue("MaxRecord_")) {
            // Caps the number of rows returned.
            query.setMaximum(headIn.getInt("MaxRecord_"));
        }

        // Any value of BomLevel_ restricts the list to level-0 parts.
        if (headIn.hasValue("BomLevel_")) {
            query.byParam("pi.BomLevel_=0 ");
        }

        // 指定了 Stock_ 时，只取库存不为0的记录
        if (headIn.hasValue("CWCode_")) {
            // The alias must match the join chosen further down: wh is the StockNum join used with
            // CWCode_, ps the PartStock join used without it.
            if (headIn.hasValue("Stock_"))
                query.byParam("wh.Stock_<>0 ");
        } else {
            if (headIn.hasValue("Stock_"))
                query.byParam("ps.Stock_<>0 ");
        }

        // Keeps only parts whose ObjType_ starts with an ObjCode_ granted to this user, e.g.
        // ObjCode_ 'A1' admits ObjType_ 'A1B2'.
        if (PdmTools.enableUserAccredit(this)) {
            query.byParam(String.format(
                    "exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", getCorpNo(), getUserCode()));
        }

        query.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,");
        query.add("pi.Desc_,pi.Spec_,pi.ReadmeUrl_,pi.Unit_,pi.Classify_,pi.Option_,");
        query.add("pi.BoxUnit_ as Unit1_,pi.BoxNum_ as Rate1_,");
        // The %s is filled with UPField, so GoodUP_ carries whichever price column was chosen
        // above.
        query.add("pi.SupCode_,pi.BomLevel_,pi.%s as GoodUP_,pi.CWCode_,", UPField);
        if (headIn.hasValue("CWCode_")) {
            query.add("wh.Stock_,");
        } else {
            query.add("ps.Stock_,");
        }
        // Safe stock comes from wh when a warehouse is given and cwctrl is on, from PartStock
        // without a warehouse, and is not selected at all with a warehouse but cwctrl off.
        if (headIn.hasValue("CWCode_") && cwctrl) {
            query.add("wh.SafeStock_,wh.UpSafeStock_,");
        } else {
            if (!headIn.hasValue("CWCode_")) {
                query.add("ps.WarnNum_ as SafeStock_,ps.MaxStock_ as UpSafeStock_,");
            }
        }
        query.add("pi.UPControl_,pi.InUP_,pi.Used_,pi.BoxCode_,pi.BoxNum_,pi.Remark_,pi.AllowDiscount_,pi.DefaultCW_");
        query.add("from %s pi ", "PartInfo");
        query.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_", "SCMSupBrand");

        if (headIn.hasValue("CWCode_")) {
            if (cwctrl) {
                // For AH, AE and AL the requested warehouse's stock is joined; other types use
                // each part's default CWCode_. Both read only the current year-month row.
                if ("AH".equals(headIn.getString("TB_")) || "AE".equals(headIn.getString("TB_"))
                        || "AL".equals(headIn.getString("TB_"))) {
                    query.add(
                            "left join %s wh on wh.CorpNo_=N'%s' and wh.YM_=%s and wh.PartCode_=pi.Code_ and wh.CWCode_=N'%s'",
                            "StockNum", getCorpNo(), new Datetime().getYearMonth(),
                            safe(headIn.getString("CWCode_")));
                } else {
                    query.add(
                            "left join %s wh on wh.CorpNo_=N'%s' and wh.YM_=%s and wh.PartCode_=pi.Code_ and wh.CWCode_=pi.CWCode_",
                            "StockNum", getCorpNo(), new Datetime().getYearMonth());
                }
                // Keeps parts whose both thresholds are set and whose stock is at or below the
                // lower one.
                if (headIn.hasValue("SafeStock_")) {
                    query.byParam("wh.SafeStock_>0");
                    query.byParam("wh.UpSafeStock_>0");
                    query.byParam("wh.Stock_<=wh.SafeStock_");
                }
            } else {
                query.add(
                        "left join %s wh on wh.CorpNo_=N'%s' and wh.YM_=%s and wh.PartCode_=pi.Code_ and wh.CWCode_=N'%s'",
                        "StockNum", getCorpNo(), new Datetime().getYearMonth(),
                        safe(headIn.getString("CWCode_")));
            }
        } else {
            // Unlike the left joins above, this inner join drops parts that have no PartStock row.
            query.add("inner join %s ps on pi.CorpNo_=ps.CorpNo_ and pi.Code_=ps.Code_", "PartStock");
            if (headIn.hasValue("SafeStock_")) {
                query.byParam("ps.WarnNum_>0 and ps.MaxStock_>0");
                query.byParam("ps.Stock_<=ps.WarnNum_");
            }
        }

        // Sorts by brand sequence first, then text columns converted to GBK so Chinese text orders
        // by its GBK encoding.
        query.setOrderText("order by br.It_,convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");
        MysqlQuery cdsTmp = query.openReadonly();

        boolean showImage = CorpConfig.showPartImage(this);
        PartInfoImage partImage = null;
        if (showImage) {
            // Distinct codes let PartInfoImage load all images in one batch instead of one lookup
            // per row.
            var partCodes = cdsTmp.records().stream().map(item -> item.getString("Code_")).distinct().toList();
            partImage = new PartInfoImage(this, partCodes);
        }

        // Repositions the result before the fetch loop.
        cdsTmp.first();
        DataSet dataOut = new DataSet();
        while (cdsTmp.fetch()) {
            dataOut.append();
            dataOut.setValue("Brand_", cdsTmp.getString("Brand_"));
            dataOut.setValue("Class1_", cdsTmp.getString("Class1_"));
            dataOut.setValue("Class2_", cdsTmp.getString("Class2_"));
            dataOut.setValue("Class3_", cdsTmp.getString("Class3_"));
            dataOut.setValue("Code_", cdsTmp.getString("Code_"));
            dataOut.setValue("Desc_", cdsTmp.getString("Desc_"));
            dataOut.setValue("Spec_", cdsTmp.getString("Spec_"));
            dataOut.setValue("ReadmeUrl_", cdsTmp.getString("ReadmeUrl_"));
            dataOut.setValue("Unit_", cdsTmp.getString("Unit_"));
            dataOut.setValue("Unit1_", cdsTmp.getString("Unit1_"));
            dataOut.setValue("Rate1_", cdsTmp.getDouble("Rate1_"));
            dataOut.setValue("Remark_", cdsTmp.getString("Remark_"));
            dataOut.setValue("AllowDiscount_", cdsTmp.getInt("AllowDiscount_"));
            dataOut.setValue("Classify_", cdsTmp.getInt("Classify_"));
            dataOut.setValue("Option_", cdsTmp.getString("Option_"));
            dataOut.setValue("DefaultCW_", cdsTmp.getString("DefaultCW_"));
            dataOut.setValue("BomLevel_", cdsTmp.getInt("BomLevel_"));
            dataOut.setValue("CWCode_", cdsTmp.getString("CWCode_"));
            dataOut.setValue("SafeStock_", cdsTmp.getString("SafeStock_"));
            dataOut.setValue("UpSafeStock_", cdsTmp.getString("UpSafeStock_"));
            dataOut.setValue("SupCode_", cdsTmp.getString("SupCode_"));

            // When the sale price is hidden GoodUP_ is not written here, so it stays unset unless
            // a later branch fills it.
            if (ShowOutUP)
                dataOut.setValue("GoodUP_", cdsTmp.getDouble("GoodUP_"));

            if (headIn.hasValue("TB_")) {
                String TB = headIn.getString("TB_");
                // These document codes show the purchase price InUP_ instead, or 0 when the
                // purchase price is hidden.
                if (TB.equals(TBType.BA.name()) || TB.equals(TBType.AD.name()) || TB.equals(TBType.AE.name())
                        || TB.equals(TBType.AM.name())) {
                    if (ShowInUP)
                        dataOut.setValue("GoodUP_", cdsTmp.getDouble("InUP_"));
                    else
                        dataOut.setValue("GoodUP_", 0);
                }
                // A second group of document codes gets the same purchase-price treatment.
                if (TB.equals(TBType.AO.name()) ||  TB.equals(TBType.BO.name())
                    || TB.equals(TBType.BI.name())) {
                    if (ShowInUP)
                        dataOut.setValue("GoodUP_", cdsTmp.getDouble("InUP_"));
                    else
                        dataOut.setValue("GoodUP_", 0);
                }
            }

            // OriUP_ records the price before the fixed-kit override below, so for kits it keeps
            // the column price while GoodUP_ takes the range price; Discount_ starts at 1.
            dataOut.setValue("OriUP_", dataOut.getDouble("GoodUP_"));
            dataOut.setValue("Discount_", 1);
            dataOut.setValue("UPControl_", cdsTmp.getInt("UPControl_"));
            dataOut.setValue("Stock_", cdsTmp.getDouble("Stock_"));
            // 关联仓的库存
            if (headIn.hasValue("LendCorpNo_"))
                dataOut.setValue("LendStock", getLendStock(dsLend, headIn.getString("LendCorpNo_"), dataOut.getString("Code_")));
            //如果是固定套装，单价为标准的套装产品单价
            if (cdsTmp.getInt("Classify_") == 1)
                dataOut.setValue("GoodUP_", SelectProduct_forOrd.buildRangePrice(cdsTmp.getString("Option_"), UPField));

            // partImage is only created when showImage is true, so this guard also keeps the call
            // from reaching a null object.
            if (showImage)
                dataOut.setValue("ImgUrl_", partImage.getPartImage(cdsTmp.getString("Code_")));
        }

        return dataOut.setState(1);
    }

    /**
     * Returns the lending corp's PartStock quantity for one part, or 0 when no row exists;
     * clearing first stops the previous row's SQL from being appended to.
     */
    private double getLendStock(MysqlQuery ds, String lendCorpNo, String partCode) {
        ds.clear();
        ds.add("select Stock_ from %s", "PartStock");
        ds.add("where CorpNo_='%s' and Code_='%s'", safe(lendCorpNo), safe(partCode));
        ds.open();
        return ds.eof() ? 0 : ds.getDouble("Stock_");
    }

    // 转义 SQL 字符串字面量中的反斜杠与单引号
    private static String safe(String value) {
        // Null is passed through so callers' format calls receive it unchanged.
        if (value == null)
            return null;
        // Example: a'b\c becomes a''b\\c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
