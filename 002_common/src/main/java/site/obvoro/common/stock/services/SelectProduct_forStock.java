/*
 * Builds the product pick list for stock documents. Each row comes from the current corp's
 * PartInfo, filtered by whichever optional fields the request head carries. Stock comes from the
 * StockNum location row for the current year-month when CWCode_ is given, and from PartStock
 * totals otherwise. BuildQuery gathers the WHERE conditions first, then the select text and joins,
 * and runs the query read-only. Each row is then copied into a fresh DataSet, where the price is
 * picked by PriceType_ and the document type TB_. Lend stock, range pricing and images are added
 * per row before the result is returned with state 1.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;

import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.options.corp.EnableTranDetailCW;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.make.form.CorpConfig;
import site.obvoro.common.pdm.services.SelectProduct_forOrd;
import site.obvoro.common.pdm.utils.PartInfoImage;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.stock.utils.CsmCommonTools;

@LastModified(name = "王明", date = "2024-03-15")
public class SelectProduct_forStock extends Handle {

    public SelectProduct_forStock(IHandle handle) {
        super(handle);
    }

    /**
     * Every head field is optional: an absent field adds no condition, and with none at all the
     * result is every part of the current corp with Used_ below 2.
     */
    public DataSet execute(DataSet dataIn) throws DataValidateException {
        DataRow headIn = dataIn.head();
        ReportOptions app = new ReportOptions(this);
        BuildQuery f = new BuildQuery(this);
        // Prices are hidden only for the upHide setting; any other setting shows them.
        boolean ShowOutUP = app.getShowOutUP() != UserPriceControlEnum.upHide;
        boolean ShowInUP = app.getShowInUP() != UserPriceControlEnum.upHide;
        // The location-control option decides below whether the location join follows the
        // requested CWCode_ or each part's own CWCode_.
        boolean cwctrl = EnableTranDetailCW.isOn(this);

        String UPField = "ListUP_";

        // 暂时使用PriceType_的值判断该输入哪个价格
        if (headIn.hasValue("PriceType_")) {
            // PriceType_ 0 selects OutUP_, 1 selects OutUP2_ and any other value ListUP_. Without
            // PriceType_ the default ListUP_ stays. The chosen column is read as GoodUP_ and is
            // also handed to the range price builder.
            switch (headIn.getInt("PriceType_")) {
                case 0:
                    UPField = "OutUP_";
                    break;
                case 1:
                    UPField = "OutUP2_";
                    break;
                default:
                    UPField = "ListUP_";
                    break;
            }
        }

        // The lend query is created only when LendCorpNo_ is present. The row loop calls
        // getLendStock under the same condition, so the one query object is reused for every row.
        MysqlQuery dsLend = null;
        // 如果有传入借货供货客户代码，准备查询借货库存
        if (headIn.hasValue("LendCorpNo_")) {
            dsLend = new MysqlQuery(this);
        }

        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byParam("pi.Used_<2");
        if (headIn.hasValue("Brand_"))
            f.byField("pi.Brand_", headIn.getString("Brand_"));

        if (headIn.hasValue("Class1_"))
            f.byField("pi.Class1_", headIn.getString("Class1_"));

        if (headIn.hasValue("Class2_"))
            f.byField("pi.Class2_", headIn.getString("Class2_"));

        if (headIn.hasValue("Class3_"))
            f.byField("pi.Class3_", headIn.getString("Class3_"));

        // A single part code matches either the current code or the old code, and the value is
        // escaped before being placed in quotes.
        if (headIn.hasValue("PartCode_"))
            f.byParam(String.format("pi.Code_='%s' or pi.OldCode_='%s'", escapeSql(headIn.getString("PartCode_")),
                    escapeSql(headIn.getString("PartCode_"))));

        // Classify_ 1 excludes value 2, -1 excludes value 1, and any other value must match
        // exactly. For example, Classify_=3 keeps only rows with pi.Classify_=3.
        if (headIn.hasValue("Classify_")) {
            if (headIn.getInt("Classify_") == 1) {
                f.byParam("pi.Classify_<>2");
            } else if (headIn.getInt("Classify_") == -1) {
                f.byParam("pi.Classify_<>1");
            } else {
                f.byField("pi.Classify_", headIn.getInt("Classify_"));
            }
        }
        // The mere presence of isDelphi excludes Classify_ 1, whatever its value.
        if (headIn.hasValue("isDelphi"))
            f.byParam("pi.Classify_<>1");
        if (headIn.hasValue("Marque_"))
            f.byField("pi.Marque_", headIn.getString("Marque_"));

        String tb = headIn.getString("TB_");
        // For TB_ values that CsmCommonTools accepts, only rows whose Code_ equals GroupNo_ are
        // listed.
        if (CsmCommonTools.isCsmTB(tb)) {
            f.byParam("pi.Code_=pi.GroupNo_");
        }

        if (headIn.hasValue("EntrustCode_"))
            f.byField("pi.EntrustCode_", headIn.getString("EntrustCode_"));

        if (headIn.hasValue("SearchText_")) {
            // A search text that stringAsList splits into items becomes an exact code range.
            // Otherwise the asterisks are stripped, the text goes through AddSearch and the result
            // is cut with Utils.copy before it becomes a condition.
            List<String> items = ObvoroCommon.stringAsList(headIn.getString("SearchText_"));
            if (items.size() > 0) {
                f.byRange("pi.Code_", items.toArray(new String[0]));
            } else {
                String SQLCmd = TAppPartStock.AddSearch("pi",
                        Utils.replace(headIn.getString("SearchText_"), "*", ""));
                f.byParam(Utils.copy(SQLCmd, 1, SQLCmd.length()));
            }
        }
        if (headIn.hasValue("Desc_"))
            f.byParam(String.format("pi.Desc_ like '%%%s%%'", escapeSql(headIn.getString("Desc_"))));
        if (headIn.hasValue("Spec_"))
            f.byParam(String.format("pi.Spec_ like '%%%s%%'", escapeSql(headIn.getString("Spec_"))));

        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));

        if (headIn.hasValue("BomLevel_"))
            f.byParam("pi.BomLevel_=0 ");

        // 是否有仓位，有仓位用仓位库存，没有用总库存
        if (headIn.hasValue("CWCode_")) {
            // These stock filters name the wh or ps alias, so they only work together with the
            // join chosen later from the same CWCode_ test.
            if (headIn.hasValue("Stock_")) {
                f.byParam("wh.Stock_<>0 ");
            }
        } else if (headIn.hasValue("Stock_"))
            f.byParam("ps.Stock_<>0 ");

        // With user accreditation on, a part is listed only if the user holds a grant whose
        // ObjCode_ is a prefix of the part's ObjType_.
        if (PdmTools.enableUserAccredit(this)) {
            f.byParam(String.format(
                    "exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        }

        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,");
        f.add("pi.Desc_,pi.Spec_,pi.ReadmeUrl_,pi.Unit_,pi.Classify_,pi.Option_,");
        f.add("pi.BoxUnit_ as Unit1_,pi.BoxNum_ as Rate1_,");
        f.add("pi.SupCode_,pi.BomLevel_,pi.%s as GoodUP_,pi.CWCode_,", UPField);

        // The Stock_ column comes from the same alias as the join added below: wh when CWCode_ is
        // given, ps otherwise.
        if (headIn.hasValue("CWCode_")) {
            f.add("wh.Stock_,");
        } else {
            f.add("ps.Stock_,");
        }
        // 有CWCode_仓位且启用仓位管控时输出仓位安全库存，没有仓位时输出总库存的安全库存
        if (headIn.hasValue("CWCode_") && cwctrl) {
            // With CWCode_ given but location control off, no safe-stock columns are selected at
            // all.
            f.add("wh.SafeStock_,wh.UpSafeStock_,");
        } else if (!headIn.hasValue("CWCode_")) {
            f.add("ps.WarnNum_ as SafeStock_,ps.MaxStock_ as UpSafeStock_,");
        }
        f.add("pi.UPControl_,pi.InUP_,pi.Used_,pi.BoxCode_,pi.BoxNum_,pi.Remark_,pi.AllowDiscount_,pi.DefaultCW_");
        f.add("from %s pi ", "PartInfo");
        // The brand table is left-joined only so its It_ can lead the sort order; parts without a
        // brand row still appear.
        f.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_", "SCMSupBrand");

        if (headIn.hasValue("CWCode_")) {
            if (cwctrl) {

                // For TB_ AH, AE and AL the join targets the requested location. Other document
                // types join each part's own pi.CWCode_, so the requested value then only chooses
                // the wh branch.
                if ("AH".equals(headIn.getString("TB_")) || "AE".equals(headIn.getString("TB_"))
                        || "AL".equals(headIn.getString("TB_"))) {
                    f.add("left join %s wh on wh.CorpNo_=N'%s' and wh.YM_=%s "
                            + "and wh.PartCode_=pi.Code_ and wh.CWCode_=N'%s'", "StockNum", this.getCorpNo(),
                            new Datetime().getYearMonth(), escapeSql(headIn.getString("CWCode_")));
                } else {
                    f.add("left join %s wh on wh.CorpNo_=N'%s' and wh.YM_=%s "
                            + "and wh.PartCode_=pi.Code_ and wh.CWCode_=pi.CWCode_", "StockNum", this.getCorpNo(),
                            new Datetime().getYearMonth());
                }

                // Keeps only rows with both thresholds set above zero whose stock is at or below
                // SafeStock_. For example, Stock_ 3 with SafeStock_ 5 is kept.
                if (headIn.hasValue("SafeStock_")) {
                    f.byParam("wh.SafeStock_>0");
                    f.byParam("wh.UpSafeStock_>0");
                    f.byParam("wh.Stock_<=wh.SafeStock_");
                }
            } else {
                // Without location control the requested location is always used.
                f.add("left join %s wh on wh.CorpNo_=N'%s' and wh.YM_=%s and wh.PartCode_=pi.Code_ and wh.CWCode_=N'%s'",
                        "StockNum", this.getCorpNo(), new Datetime().getYearMonth(),
                        escapeSql(headIn.getString("CWCode_")));
            }
        } else {
            // This is an inner join, so parts with no PartStock row drop out of the list entirely.
            f.add("inner join %s ps on pi.CorpNo_=ps.CorpNo_ and pi.Code_=ps.Code_", "PartStock");
            if (headIn.hasValue("SafeStock_")) {
                f.byParam("ps.WarnNum_>0 and ps.MaxStock_>0");
                f.byParam("ps.Stock_<=ps.WarnNum_");
            }
        }
        // Converting text to GBK sorts Chinese values by GBK code order rather than by the
        // column's own collation.
        f.setOrderText("order by br.It_,convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),"
                + "convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),"
                + "convert(pi.Spec_ using gbk)");

        MysqlQuery cdsTmp = f.openReadonly();
        boolean showImage = CorpConfig.showPartImage(this);
        PartInfoImage partImage = null;
        // Images are loaded in one batch for the distinct codes before the loop, so each row only
        // does a lookup.
        if (showImage) {
            // 按商品编号读取商品图片
            List<String> partCodes = cdsTmp.records().stream().map(item -> item.getString("Code_")).distinct().toList();
            partImage = new PartInfoImage(this, partCodes);
        }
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

            // GoodUP_ starts from the PriceType_ column only when outbound prices are visible.
            if (ShowOutUP)
                dataOut.setValue("GoodUP_", cdsTmp.getDouble("GoodUP_"));

            if (headIn.hasValue("TB_")) {
                String TB = headIn.getString("TB_");

                // For BA, AD, AE and AM the inbound price replaces it, or 0 when inbound prices
                // are hidden.
                if (TB.equals(TBType.BA.name()) || TB.equals(TBType.AD.name()) || TB.equals(TBType.AE.name())
                        || TB.equals(TBType.AM.name())) {
                    if (ShowInUP)
                        dataOut.setValue("GoodUP_", cdsTmp.getDouble("InUP_"));
                    else
                        dataOut.setValue("GoodUP_", 0);
                }

                // For AO, BO and BI likewise the inbound price, or 0 when inbound prices are hidden.
                if (TB.equals(TBType.AO.name()) || TB.equals(TBType.BO.name()) || TB.equals(TBType.BI.name())) {
                    if (ShowInUP)
                        dataOut.setValue("GoodUP_", cdsTmp.getDouble("InUP_"));
                    else
                        dataOut.setValue("GoodUP_", 0);
                }
            }

            // OriUP_ is copied before the range price overwrite below, so for Classify_ 1 it keeps
            // the single-column price.
            dataOut.setValue("OriUP_", dataOut.getDouble("GoodUP_"));
            dataOut.setValue("Discount_", 1);
            dataOut.setValue("UPControl_", cdsTmp.getInt("UPControl_"));

            dataOut.setValue("Stock_", cdsTmp.getDouble("Stock_"));
            // 判断有供货客户代码，填入借货库存
            if (headIn.hasValue("LendCorpNo_")) {
                dataOut.setValue("LendStock",
                        getLendStock(dsLend, headIn.getString("LendCorpNo_"), dataOut.getString("Code_")));
            }

            // For Classify_ 1, GoodUP_ is replaced by a range price built from Option_ and the
            // chosen price column.
            if (cdsTmp.getInt("Classify_") == 1) {
                dataOut.setValue("GoodUP_", SelectProduct_forOrd.buildRangePrice(cdsTmp.getString("Option_"), UPField));
            }

            if (partImage != null) {
                dataOut.setValue("ImgUrl_", partImage.getPartImage(cdsTmp.getString("Code_")));
            }

        }

        return dataOut.setState(1);
    }

    /**
     * 查询供货客户代码某个商品的库存
     *
     * @param ds         查询对象
     * @param lendCorpNo 供货客户代码
     * @param partCode   商品代码
     * @return 借货库存量
     */

    private double getLendStock(MysqlQuery ds, String lendCorpNo, String partCode) {
        // The query is cleared on each call because one object serves every row; a missing
        // PartStock row gives 0.
        ds.clear();
        ds.add("select Stock_ from %s", "PartStock");
        ds.add("where CorpNo_='%s' and Code_='%s'", escapeSql(lendCorpNo), escapeSql(partCode));
        ds.open();
        return ds.eof() ? 0 : ds.getDouble("Stock_");
    }

    /**
     * Same escaping as elsewhere: backslashes and single quotes are doubled for quoted SQL
     * literals, and null passes through as null.
     */
    private static String escapeSql(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
