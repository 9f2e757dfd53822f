/*
 * Collects line-level stock document rows for the caller's corporation into dataOut, filtered by
 * the date range and the search fields in the request head. execute validates the head, then runs
 * one search per ticked document-type checkbox. Each search builds a BuildQuery with a largely
 * shared filter set and its own select, runs it read-only and appends the rows to dataOut, mostly
 * through copyToDataOut. All searches share FRecordCount and FMaxRecord, so the row cap spans the
 * whole request, and copyToDataOut records FStartRow so clearInUP can act on just the rows it
 * appended. Each search aliases its partner or warehouse code as SupCode_ and puts quantities into
 * Num_ or OutNum_ by document type, so the merged rows share columns before execute adds
 * OldBarcode_ and sorts them.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.SegmentQuery;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.Optional;

import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.entity.PartinfoEntity;

@LastModified(main = "张三", name = "张三", date = "2024-02-04")
public class SearchTranDetail extends CustomService {
    /**
     * Rows counted so far across every search in one execute call. It is never reset between
     * searches, so once it passes FMaxRecord each later search returns on its first fetched row
     * and appends nothing.
     */
    private int FRecordCount;
    /**
     * Row cap for the whole request: 100 unless the head's MaxRecord_ replaces it in execute. The
     * loops apply it only while it is above -1, so -1 or lower turns the running count off and
     * FRecordCount stays 0. With 0, the first fetched row already exceeds it and nothing is
     * appended.
     */
    private int FMaxRecord;
    /**
     * Number of rows dataOut held before the latest copyToDataOut call appended its rows.
     */
    private int FStartRow;
    /**
     * Opening-period date built from the year-month string AccInitYearMonth returns; execute
     * rejects any request date before it, and the searches use it as the earliest lower bound of
     * their date filter.
     */
    private final Datetime initDate;
    private final DataRow headIn;
    /**
     * Passed to HideHistory.isHideHistoryData in the constructor and read later with getInt as the
     * number of days back that hidden-history mode keeps; it is only read when hideHistoryData is
     * true.
     */
    private final Variant ADay = new Variant();
    private final boolean hideHistoryData;
    private final boolean enableUserAccredit;
    private final String corpNo;

    /**
     * Joins the owner service through init, then captures per-request settings once: the opening
     * date, the request head, the hide-history flag with its day count, the per-user authorization
     * switch and the corporation code. The row cap starts at 100 and the count at 0.
     */
    public SearchTranDetail(CustomService owner) {
        super.init(owner, true);
        this.FRecordCount = 0;
        this.FMaxRecord = 100;
        String initYM = AccInitYearMonth.getYearMonth(this);
        this.initDate = new Datetime(initYM);
        headIn = this.dataIn().head();
        hideHistoryData = HideHistory.isHideHistoryData(this, ADay);
        enableUserAccredit = PdmTools.enableUserAccredit(this); // 是否启用按用户授权区分业务
        corpNo = this.getCorpNo();
    }

    /**
     * Returns false with a message on the first failed check; otherwise runs the searches in the
     * fixed order below, which matters because the shared row cap is used up by earlier searches
     * first, then fills OldBarcode_ and sorts.
     */
    @Override
    public boolean execute() throws ServiceExecuteException, DataValidateException {
        ReportOptions app = new ReportOptions(this);
        // Each flag is true unless that report option is upHide; a false flag makes the searches
        // zero the matching price and amount columns after appending.
        boolean showInUP = app.getShowInUP() != UserPriceControlEnum.upHide;  //是否查看进货单价
        boolean showOutUP = app.getShowOutUP() != UserPriceControlEnum.upHide; //是否查看销售单价

        if (!headIn.hasValue("TBDate_From")) {
            dataOut().setMessage("起始时间不允许为空");
            return false;
        }

        if (!headIn.hasValue("TBDate_To")) {
            dataOut().setMessage("截止时间不允许为空");
            return false;
        }
        //起始时间不能小于期初开账的日期
        if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) < 0) {
            // Together with the check on TBDate_To, this ensures both dates are on or after
            // initDate before any search runs, so in this flow each search's date filter always
            // takes its first branch.
            dataOut().setMessage(String.format("起始时间%s小于期初开账时间%s，请重新选择起始时间！",
                    headIn.getFastDate("TBDate_From"), this.initDate));
            return false;
        }

        //截止时间不能小于期初开账的日期
        if (headIn.getFastDate("TBDate_To").compareTo(this.initDate) < 0) {
            dataOut().setMessage(String.format("截止时间%s小于期初开账时间%s，请重新选择截止时间！",
                    headIn.getFastDate("TBDate_To"), this.initDate));
            return false;
        }

        // 未填写查询内容时，查询时间范围不得超过1年
        String searchText = headIn.getString("SearchText_");
        if (Utils.isEmpty(searchText)) {
            FastDate dateFrom = headIn.getFastDate("TBDate_From");
            FastDate dateTo = headIn.getFastDate("TBDate_To");
            // The one-year limit applies only when SearchText_ is empty. subtract counts days from
            // dateFrom to dateTo: a span of 365 days passes, a span of 366 is rejected.
            if (dateTo.subtract(Datetime.DateType.Day, dateFrom) > 365) {
                dataOut().setMessage("时间查询范围不允许超过1年");
                return false;
            }
        }

        // Passes the two date field names and the value 7 to SegmentQuery once, after validation
        // and before any search builds its query.
        new SegmentQuery(this).enable("TBDate_From", "TBDate_To", 7);

        // MaxRecord_ sets both this shared cap and, inside each search, the per-query maximum
        // given to setMaximum; when it is 0 or more the whole request appends at most that many
        // rows.
        if (headIn.hasValue("MaxRecord_"))
            FMaxRecord = headIn.getInt("MaxRecord_");
        // Searches run in this order and all append to the same dataOut; BC rows come first, so
        // they take the shared cap before the others.
        if (headIn.getBoolean("chkBC"))
            search_tranb1b(showOutUP);

        if (headIn.getBoolean("chkAH")) //仓库调拨
            search_tranb3b();

        if (headIn.getBoolean("chkAL"))  //拆装
            search_trand2b(showInUP, showOutUP);

        // chkAE drives two searches: stock-count adjustment rows from search_tranhae here and AE
        // documents through search_tranc2b further down, so one tick adds rows from both tables.
        if (headIn.getBoolean("chkAE"))  //盘点调整
            search_tranhae();

        if (headIn.getBoolean("chkAB")) //采购及采购退货
        {
            // One tick runs two separate queries, one per type; inside search_trana2b the chkAB
            // flag also adds a TB_<>'BG' condition to both.
            search_trana2b(TBType.AB.name(), showInUP);
            search_trana2b(TBType.AA.name(), showInUP);
        }

        // BG goes through the same search as AB and AA; its select flips the sign of Num_ and
        // OriAmount_.
        if (headIn.getBoolean("chkBG"))
            search_trana2b(TBType.BG.name(), showInUP);

        // All the TranC2H types below share search_tranc2b; the flag passed is showInUP for AD,
        // AE, AO, BO and BI and showOutUP for BA, AM and BR.
        if (headIn.getBoolean("chkAD")) //应付
            search_tranc2b(TBType.AD.name(), showInUP);

        if (headIn.getBoolean("chkBA"))
            search_tranc2b(TBType.BA.name(), showOutUP);

        if (headIn.getBoolean("chkAM")) //其它出库退货
            search_tranc2b(TBType.AM.name(), showOutUP);

        if (headIn.getBoolean("chkBR")) //内部领料
            search_tranc2b(TBType.BR.name(), showOutUP);

        if (headIn.getBoolean("chkAE")) // 内部入库
            search_tranc2b(TBType.AE.name(), showInUP);

        if (headIn.getBoolean("chkAO")) // 委托加工退货
            search_tranc2b(TBType.AO.name(), showInUP);

        if (headIn.getBoolean("chkBO")) // 委托加工领用
            search_tranc2b(TBType.BO.name(), showInUP);

        if (headIn.getBoolean("chkBI")) // 委托外购领用
            search_tranc2b(TBType.BI.name(), showInUP);

        // BE, AG and AI share search_tranb2b and all use showOutUP.
        if (headIn.getBoolean("chkBE")) //报损单
            search_tranb2b(TBType.BE.name(), showOutUP);

        if (headIn.getBoolean("chkAG")) //销售退货单
            search_tranb2b(TBType.AG.name(), showOutUP);

        if (headIn.getBoolean("chkAI")) //无售后退货单
            search_tranb2b(TBType.AI.name(), showOutUP);

        // Runs after every search, so rows appended directly by search_tranb3b and search_tranhae
        // also get OldBarcode_. One BatchCache serves all lookups; a PartCode_ with no
        // PartinfoEntity leaves OldBarcode_ unset by this step.
        BatchCache<PartinfoEntity> findBatch = EntityQuery.findBatch(this, PartinfoEntity.class);
        this.dataOut().forEach(item -> {
            findBatch.get(item.getString("PartCode_"))
                    .ifPresent((p) -> {
                        item.setValue("OldBarcode_", p.getOldBarcode_());
                    });
        });
        // Sorting comes last, so rows from different searches interleave by document date, number,
        // line and part instead of following the order the searches ran.
        dataOut().setSort("TBDate_", "TBNo_", "It_", "PartCode_");
        return true;
    }

    /**
     * Reads TranA2H/TranA2B documents of type tb joined with supplier and part data, appends them
     * through copyToDataOut, then zeroes in-price columns on just these rows when showInUP is
     * false. Called for AB, AA and BG; chkAB and chkBG are read again here to narrow the TB_
     * condition.
     */
    private void search_trana2b(String tb, boolean showInUP) throws DataValidateException {
        boolean chkAB = headIn.getBoolean("chkAB");
        boolean chkBG = headIn.getBoolean("chkBG");

        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", this.corpNo);
        // Date rule shared by the searches: a start on or after initDate uses From..To as given; a
        // start before initDate with an end on or after it is clamped to initDate..To; with no
        // start, initDate..today is used. A range ending before initDate adds no date condition.
        if (headIn.hasValue("TBDate_From")) {
            // 起始日期大于等于初始日期
            if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
            } // 起始日期小于等于初始日期且 截止日期大于等于初始日期
            else if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) <= 0 && headIn.getFastDate("TBDate_To").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", this.initDate, headIn.getFastDate("TBDate_To"));
            }
        } else {
            f.byBetween("h.TBDate_", this.initDate, new FastDate());
        }
        // Type, Final_ and Status_ > -1 are fixed conditions on the header; only the Final_ value
        // comes from the request.
        f.byField("h.TB_", tb);
        f.byField("h.Final_", headIn.getBoolean("Final_"));
        f.byParam("h.Status_ > -1");

        if (headIn.hasValue("SearchText_")) {
            String searchText = headIn.getString("SearchText_");

            // 含空格时按品名规格模糊查询
            if (Utils.pos(" ", searchText) > 0) {
                // A space in the text switches to an ordered word match on description plus spec:
                // "red bolt" becomes concat(B.Desc_,B.Spec_) like '%red%bolt%', so both words must
                // appear in that order. safeSql runs before spaces turn into %, so quotes in the
                // text are doubled.
                f.byParam(String.format("concat(B.Desc_,B.Spec_) like '%%%s%%'", Utils.replace(safeSql(searchText), " ", "%")));
            } else {
                f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_", "B.Desc_", "B.Spec_",
                        "B.Remark_", "pi.PYCode_", "pi.Barcode_", "pi.OldBarcode_"}, searchText);
            }
        }
        if (headIn.hasValue("Desc_")) {
            // Desc_ and Spec_ are substring matches built by hand with %, after safeSql doubles
            // quotes and backslashes.
            f.byParam(String.format("b.Desc_ like '%%%s%%'", safeSql(headIn.getString("Desc_"))));
        }
        if (headIn.hasValue("Spec_")) {
            f.byParam(String.format("b.Spec_ like '%%%s%%'", safeSql(headIn.getString("Spec_"))));
        }
        if (headIn.hasValue("PartCode_")) {
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            // Class2_ and Class3_ accept a comma list, so "A,B" is split into two values for
            // byRange, while Class1_ is one exact value.
            f.byRange("pi.Class2_", headIn.getString("Class2_").split(","));
        }
        if (headIn.hasValue("Class3_")) {
            f.byRange("pi.Class3_", headIn.getString("Class3_").split(","));
        }
        // Per-query row limit, 100 by default; separate from the shared FMaxRecord count that
        // copyToDataOut applies across searches.
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        } else {
            f.setMaximum(100);
        }
        if (headIn.hasValue("Currency_")) {
            f.byField("h.Currency_", headIn.getString("Currency_"));
        }
        // Narrows the type when only one of chkAB and chkBG is ticked: only chkAB adds TB_<>'BG',
        // only chkBG adds TB_='BG'. With neither ticked the method returns before opening a query,
        // appending nothing and skipping clearInUP; execute calls this method only when one of the
        // two is ticked.
        if (!chkAB || !chkBG) {
            if (chkAB) {
                f.byParam("h.TB_<>'BG'");
            } else {
                if (chkBG) f.byParam("h.TB_='BG'");
                else {
                    return;
                }
            }
        }
        // 是否开启隐藏历史数据
        if (hideHistoryData) {
            // Hidden-history mode adds a lower bound of today minus ADay days on top of the range
            // above: with ADay 90 only documents dated within the last 90 days remain, even if
            // TBDate_From is earlier.
            f.byParam(String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt())));
        }

        if (headIn.hasValue("SearchText2_")) {
            // SearchText2_ matches supplier fields and the document number, while SearchText_
            // above matches part and line fields.
            f.byLink(new String[]{"s.Code_", "s.PYCode_", "s.ShortName_", "s.Name_", "s.Contact_", "s.Tel1_", "H.TBNo_"}, headIn.getString("SearchText2_"));
        }
        if (headIn.hasValue("CWCode_")) {
            f.byField("B.CWCode_", headIn.getString("CWCode_"));
        }
        if (enableUserAccredit) {
            // Per-user authorization keeps a part only if a UserAccredit row for this corporation
            // and user has an ObjCode_ that prefixes the part's ObjType_: ObjCode_ "01" admits
            // ObjType_ "0103" but not "0201".
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", corpNo, getUserCode()));
        }

        f.add("select H.TB_, H.SupCode_,s.ShortName_,s.Name_,H.TBNo_,H.TBDate_,H.ManageNo_,B.It_,H.Remark_,B.Remark_ as RemarkB,B.PurNo_,B.PurIt_,");
        f.add("B.PartCode_,B.Desc_,B.Spec_,pi.Unit_,B.SpareNum_,B.OriUP_,pi.PartType_,pi.Class1_,pi.Class2_,pi.Class3_,pi.InUP_,pi.EnDesc_,pi.EnSpec_,");
        f.add("(B.SpareNum_*B.OriUP_) as SpareAmount_,B.CWCode_,H.RDCode_,pi.Brand_,h.Currency_,");
        // BG rows are negated: a BG line with Num_ 5 and OriAmount_ 50 comes out as -5 and -50,
        // while AB and AA keep their sign.
        f.add("(case when H.TB_='BG' then -1 else 1 end)*Num_ as Num_,");
        f.add("(case when H.TB_='BG' then -1 else 1 end)*OriAmount_ as OriAmount_,h.UpdateDate_ ");

        f.add("from %s H ", "TranA2H");
        f.add("inner join %s B on H.CorpNo_=B.CorpNo_ and H.TBNo_=B.TBNo_ ", "TranA2B");
        // Inner joins drop any line whose supplier code or part code has no match in supinfo or
        // PartInfo for this corporation.
        f.add("inner join %s s on s.CorpNo_='%s' and H.CorpNo_=s.CorpNo_ and s.Code_=H.SupCode_ ", "supinfo", this.corpNo);
        f.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_", "PartInfo");
        MysqlQuery cdsTmp = f.openReadonly();

        // The SalesCode_ flag only makes copyToDataOut skip rows with an empty SalesCode_;
        // clearInUP follows at once, so FStartRow still marks this search's rows.
        copyToDataOut(cdsTmp, headIn.hasValue("SalesCode_"));
        clearInUP(showInUP);
    }

    /**
     * Reads BC documents from TranB1H/TranB1B with customer data, renaming the customer code to
     * SupCode_ and quantity and amount to OutNum_ and OutAmount_, then appends through
     * copyToDataOut and applies clearOutUP.
     */
    private void search_tranb1b(boolean showOutUP) throws DataValidateException {
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", this.corpNo);
        if (headIn.hasValue("TBDate_From")) {
            // 起始日期大于等于初始日期
            if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
            } // 起始日期小于等于初始日期且 截止日期大于等于初始日期
            else if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) <= 0 && headIn.getFastDate("TBDate_To").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", this.initDate, headIn.getFastDate("TBDate_To"));
            }
        } else {
            f.byBetween("h.TBDate_", this.initDate, new FastDate());
        }
        f.byField("h.TB_", TBType.BC.name());
        f.byField("h.Final_", headIn.getBoolean("Final_"));
        f.byParam("h.Status_ > -1");

        if (headIn.hasValue("SearchText_")) {
            String searchText = headIn.getString("SearchText_");

            // 含空格时按品名规格模糊查询
            if (Utils.pos(" ", searchText) > 0) {
                f.byParam(String.format("concat(B.Desc_,B.Spec_) like '%%%s%%'", Utils.replace(safeSql(searchText), " ", "%")));
            } else {
                // Here the single-term match also covers the customer code and short name.
                f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_", "B.Desc_", "B.Spec_",
                        "B.Remark_", "pi.PYCode_", "pi.Barcode_", "pi.OldBarcode_", "h.CusCode_", "s.ShortName_"}, searchText);
            }
        }
        if (headIn.hasValue("Desc_")) {
            f.byParam(String.format("b.Desc_ like '%%%s%%'", safeSql(headIn.getString("Desc_"))));
        }
        if (headIn.hasValue("Spec_")) {
            f.byParam(String.format("b.Spec_ like '%%%s%%'", safeSql(headIn.getString("Spec_"))));
        }
        if (headIn.hasValue("PartCode_")) {
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        // Here SalesCode_ filters the header's SalesCode_ in SQL as well as making copyToDataOut
        // skip rows where it is empty.
        if (headIn.hasValue("SalesCode_")) {
            f.byField("h.SalesCode_", headIn.getString("SalesCode_"));
        }

        if (headIn.hasValue("Currency_")) {
            f.byField("h.Currency_", headIn.getString("Currency_"));
        }
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            f.byRange("pi.Class2_", headIn.getString("Class2_").split(","));
        }
        if (headIn.hasValue("Class3_")) {
            f.byRange("pi.Class3_", headIn.getString("Class3_").split(","));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        } else {
            f.setMaximum(100);
        }
        // 是否开启隐藏历史数据
        if (hideHistoryData) {
            f.byParam(String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt())));
        }

        if (headIn.hasValue("SearchText2_")) {
            f.byLink(new String[]{"s.Code_", "s.PYCode_", "s.ERPCode_", "s.ShortName_", "s.Contact_", "s.Tel1_", "s.Mobile_",
                    "s.Address_", "H.TBNo_"}, headIn.getString("SearchText2_"));
        }
        if (headIn.hasValue("CWCode_")) {
            f.byField("B.CWCode_", headIn.getString("CWCode_"));
        }
        if (enableUserAccredit) {
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", corpNo, getUserCode()));
        }
        f.add("select H.TB_,H.CusCode_ as SupCode_,s.ShortName_,s.Name_,H.TBNo_,H.TBDate_,B.It_,H.SalesCode_,H.Remark_,");
        f.add("B.PartCode_,B.Desc_,B.Spec_,pi.Unit_,B.OriUP_,pi.PartType_,B.OrdNo_,pi.Class1_,pi.Class2_,pi.Class3_,");
        // A non-empty line-level ManageNo_ wins; otherwise the header value is used, with a null
        // line value treated as empty by ifnull.
        f.add("(case when ifnull(B.ManageNo_,'')<>'' then B.ManageNo_ else H.ManageNo_ end) as ManageNo_,s.CusType_,");
        f.add("B.Remark_ as RemarkB,B.Num_ as OutNum_,B.SpareNum_,(B.SpareNum_*B.OriUP_) as SpareAmount_,B.CostUP_,");
        f.add("B.OriAmount_ as OutAmount_,B.CWCode_,pi.InUP_,pi.EnDesc_,pi.EnSpec_,H.UpdateDate_,H.RDCode_,pi.Brand_");
        f.add(",h.Currency_");
        // 加上订单出库日期及逾期天数
        if ("214021".equals(this.getCorpNo())) {
            // For the one corporation code matched here, the select adds the order line's OutDate_
            // and OverdueDays_, the days from the order header date to this document's date: an
            // order dated 10 days before the document gives 10.
            f.add(",ob.OutDate_,datediff(H.TBDate_,oh.TBDate_) as OverdueDays_");
        }
        f.add("from %s H ", "TranB1H");
        f.add("inner join %s B on H.CorpNo_=B.CorpNo_ and H.TBNo_=B.TBNo_ ", "TranB1B");
        f.add("inner join %s s on s.CorpNo_='%s' and H.CorpNo_=s.CorpNo_ and s.Code_=H.CusCode_ ", "cusinfo", this.corpNo);
        f.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_", "PartInfo");
        if ("214021".equals(this.getCorpNo())) {
            // Left joins keep lines with no matching order, whose OutDate_ and OverdueDays_ come
            // back null; they are added under the same condition as the columns above, which
            // reference ob and oh.
            f.add("left join %s ob on B.CorpNo_=ob.CorpNo_ and B.OrdNo_=ob.TBNo_ and B.OrdIt_=ob.It_", "OrdB");
            f.add("left join %s oh on ob.CorpNo_=oh.CorpNo_ and ob.TBNo_=oh.TBNo_", "OrdH");
        }
        MysqlQuery cdsTmp = f.openReadonly();
        copyToDataOut(cdsTmp, headIn.hasValue("SalesCode_"));
        clearOutUP(showOutUP);
    }

    /**
     * Reads TranB2H/TranB2B documents of type tb (BE, AG or AI), joining customers for AG and
     * vipcard otherwise, appends them through copyToDataOut and applies clearOutUP.
     */
    private void search_tranb2b(String tb, boolean showOutUP) throws DataValidateException {
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", this.corpNo);
        if (headIn.hasValue("TBDate_From")) {
            // 起始日期大于等于初始日期
            if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
            } // 起始日期小于等于初始日期且 截止日期大于等于初始日期
            else if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) <= 0 && headIn.getFastDate("TBDate_To").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", this.initDate, headIn.getFastDate("TBDate_To"));
            }
        } else {
            f.byBetween("h.TBDate_", this.initDate, new FastDate());
        }
        f.byField("h.TB_", tb);
        f.byField("h.Final_", headIn.getBoolean("Final_"));
        f.byParam("h.Status_ > -1");

        if (headIn.hasValue("SearchText_")) {
            String searchText = headIn.getString("SearchText_");

            // 含空格时按品名规格模糊查询
            if (Utils.pos(" ", searchText) > 0) {
                f.byParam(String.format("concat(B.Desc_,B.Spec_) like '%%%s%%'", Utils.replace(safeSql(searchText), " ", "%")));
            } else {
                f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_", "B.Desc_", "B.Spec_",
                        "B.Remark_", "pi.PYCode_", "pi.Barcode_", "pi.OldBarcode_"}, searchText);
            }
        }
        if (headIn.hasValue("Desc_")) {
            f.byParam(String.format("b.Desc_ like '%%%s%%'", safeSql(headIn.getString("Desc_"))));
        }
        if (headIn.hasValue("Spec_")) {
            f.byParam(String.format("b.Spec_ like '%%%s%%'", safeSql(headIn.getString("Spec_"))));
        }
        if (headIn.hasValue("PartCode_")) {
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Currency_")) {
            f.byField("h.Currency_", headIn.getString("Currency_"));
        }
        if (headIn.hasValue("SalesCode_")) {
            f.byField("h.SalesCode_", headIn.getString("SalesCode_"));
        }
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            f.byRange("pi.Class2_", headIn.getString("Class2_").split(","));
        }
        if (headIn.hasValue("Class3_")) {
            f.byRange("pi.Class3_", headIn.getString("Class3_").split(","));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        } else {
            f.setMaximum(100);
        }
        // 是否开启隐藏历史数据
        if (hideHistoryData) {
            f.byParam(String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt())));
        }

        if (headIn.hasValue("SearchText2_")) {
            // The partner search columns differ by partner table: AG searches customer fields, the
            // other types search vipcard fields.
            if (tb.equals(TBType.AG.name())) // 销售退货单
                f.byLink(new String[]{"s.Code_", "s.PYCode_", "s.ERPCode_", "s.ShortName_", "s.Tel1_", "s.Mobile_", "s.Address_", "H.TBNo_"}, headIn.getString("SearchText2_"));
            else
                f.byLink(new String[]{"s.Code_", "s.PYCode_", "s.Name_", "s.Tel1_", "s.Phone_", "s.Address_", "H.TBNo_"}, headIn.getString("SearchText2_"));
        }
        if (headIn.hasValue("CWCode_")) {
            f.byField("B.CWCode_", headIn.getString("CWCode_"));
        }
        if (enableUserAccredit) {
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", corpNo, getUserCode()));
        }
        f.add("select H.TB_, H.CusCode_ as SupCode_,H.ManageNo_,H.TBNo_,H.TBDate_,B.It_,h.SalesCode_,H.Remark_,B.CWCode_,");
        // For AG the customer's short name and type are selected; for other types the card's Name_
        // doubles as ShortName_ and CusType_ is not selected.
        if (tb.equals(TBType.AG.name())) // 销售退货单
            f.add("s.ShortName_,s.Name_,s.CusType_,");
        else
            f.add("s.Name_ as ShortName_,s.Name_,");
        f.add("B.PartCode_,B.Desc_,B.Spec_,pi.Unit_,B.OriUP_,pi.PartType_,pi.Class1_,pi.Class2_,pi.Class3_,pi.InUP_,B.Remark_ as RemarkB,");
        f.add("(B.SpareNum_*B.OriUP_) as SpareAmount_,pi.EnDesc_,pi.EnSpec_,pi.Brand_,B.CostUP_,h.Currency_,");
        // AG and AI rows are negated: an AI line with Num_ 2 gives OutNum_ -2, while BE rows keep
        // their sign.
        f.add("(case when H.TB_ in ('AG', 'AI') then -1 else 1 end)*Num_ as OutNum_,H.RDCode_,");
        f.add("(case when H.TB_ in ('AG', 'AI') then -1 else 1 end)*OriAmount_ as OutAmount_,h.UpdateDate_");

        f.add("from %s H ", "TranB2H");
        f.add("inner join %s B on H.CorpNo_=B.CorpNo_ and H.TBNo_=B.TBNo_ ", "TranB2B");
        if (tb.equals(TBType.AG.name())) // 销售退货单关联客户，其余关联会员卡
            f.add("inner join %s s on s.CorpNo_='%s' and H.CorpNo_=s.CorpNo_ and s.Code_=H.CusCode_ ", "cusinfo", this.corpNo);
        else
            f.add("inner join %s s on s.CorpNo_='%s' and H.CorpNo_=s.CorpNo_ and s.Code_=H.CardNo_ ", "vipcard", this.corpNo);
        f.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_", "PartInfo");
        MysqlQuery cdsTmp = f.openReadonly();

        copyToDataOut(cdsTmp, headIn.hasValue("SalesCode_"));
        clearOutUP(showOutUP);
    }

    /**
     * Reads AH transfer lines and appends them directly rather than through copyToDataOut, so no
     * SalesName_ or lending names are added. Each line comes back once per matching warehouse
     * side, and the loop fills in the amounts.
     */
    private void search_tranb3b() {
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", this.corpNo);
        if (headIn.hasValue("TBDate_From")) {
            // 起始日期大于等于初始日期
            if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
            } // 起始日期小于等于初始日期且 截止日期大于等于初始日期
            else if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) <= 0 && headIn.getFastDate("TBDate_To").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", this.initDate, headIn.getFastDate("TBDate_To"));
            }
        } else {
            f.byBetween("h.TBDate_", this.initDate, new FastDate());
        }
        f.byField("h.TB_", TBType.AH.name());
        f.byField("h.Final_", headIn.getBoolean("Final_"));
        f.byParam("h.Status_ > -1");

        if (headIn.hasValue("SearchText_")) {
            String searchText = headIn.getString("SearchText_");
            // 含空格时按品名规格模糊查询
            if (Utils.pos(" ", searchText) > 0) {
                f.byParam(String.format("concat(B.Desc_,B.Spec_) like '%%%s%%'", Utils.replace(safeSql(searchText), " ", "%")));
            } else {
                // Only the transfer search includes B.ManageNo_ in the single-term match.
                f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_", "B.Desc_", "B.Spec_",
                        "B.Remark_", "pi.PYCode_", "pi.Barcode_", "pi.OldBarcode_", "B.ManageNo_"}, searchText);
            }
        }
        if (headIn.hasValue("Desc_")) {
            f.byParam(String.format("b.Desc_ like '%%%s%%'", safeSql(headIn.getString("Desc_"))));
        }
        if (headIn.hasValue("Spec_")) {
            f.byParam(String.format("b.Spec_ like '%%%s%%'", safeSql(headIn.getString("Spec_"))));
        }
        if (headIn.hasValue("PartCode_")) {
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            f.byRange("pi.Class2_", headIn.getString("Class2_").split(","));
        }
        if (headIn.hasValue("Class3_")) {
            f.byRange("pi.Class3_", headIn.getString("Class3_").split(","));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        } else {
            f.setMaximum(100);
        }
        // 是否开启隐藏历史数据
        if (hideHistoryData) {
            f.byParam(String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt())));
        }

        if (headIn.hasValue("SearchText2_")) {
            // SearchText2_ matches the warehouse list's code and remark or the document number.
            f.byLink(new String[]{"cw.CWCode_", "cw.Remark_", "H.TBNo_"}, headIn.getString("SearchText2_"));
        }
        if (headIn.hasValue("CWCode_")) {
            // Keeps a line if either its source or target warehouse is CWCode_; the loop below
            // then keeps only the row for that side.
            f.byParam(String.format("(b.SrcCWCode_='%s' or b.TarCWCode_='%s')", safeSql(headIn.getString("CWCode_")), safeSql(headIn.getString("CWCode_"))));
        }
        if (enableUserAccredit) {
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", corpNo, getUserCode()));
        }
        // With stockcwlist joined on either side, a line from W1 to W2 yields two rows: one for W1
        // with OutNum_ equal to the line's Num_ and Num_ 0, and one for W2 with Num_ equal to the
        // line's Num_ and OutNum_ 0. distinct merges rows that come out identical.
        f.add("select distinct H.TB_,H.TBNo_,H.TBDate_,H.ManageNo_,H.Remark_,B.It_,B.Remark_ as RemarkB,");
        f.add("B.PartCode_,B.Desc_,B.Spec_,B.OriUP_,pi.Unit_,pi.PartType_,pi.Class1_,pi.Class2_,pi.Class3_,pi.InUP_,pi.Brand_,");
        f.add("(case when cw.CWCode_=b.SrcCWCode_ then b.SrcCWCode_ else b.TarCWCode_ end) as SupCode_,");
        f.add("(case when cw.CWCode_=b.SrcCWCode_ then b.SrcCWCode_ else b.TarCWCode_ end) as CWCode_,");
        f.add("(case when cw.CWCode_=b.SrcCWCode_ then B.Num_  else 0 end) as OutNum_,pi.EnDesc_,pi.EnSpec_,");
        f.add("(case when cw.CWCode_=b.TarCWCode_ then B.Num_ else 0 end) as Num_,h.UpdateDate_,H.RDCode_");

        f.add("from %s H ", "TranB3H");
        f.add("inner join %s B on H.CorpNo_=B.CorpNo_ and H.TBNo_=B.TBNo_", "TranB3B");
        // Inner join on either warehouse drops a line only if neither of its warehouses is listed
        // in stockcwlist for this corporation.
        f.add("inner join %s cw on cw.CorpNo_='%s' and cw.CorpNo_=H.CorpNo_ and (b.SrcCWCode_=cw.CWCode_ or b.TarCWCode_=cw.CWCode_) ", "stockcwlist", this.corpNo);
        f.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_", "PartInfo");
        MysqlQuery cdsTmp = f.openReadonly();

        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // Amounts are computed here because the select has none: OriUP_ 2.5 with OutNum_ 4
            // gives OutAmount_ 10 and OriAmount_ 0 on the source row, rounded by roundTo with -2.
            cdsTmp.setValue("OriAmount_", Utils.roundTo(cdsTmp.getDouble("OriUP_") * cdsTmp.getDouble("Num_"), -2));
            cdsTmp.setValue("OutAmount_", Utils.roundTo(cdsTmp.getDouble("OriUP_") * cdsTmp.getDouble("OutNum_"), -2));

            // The cap is counted before the SalesCode_ and CWCode_ checks, so rows those checks
            // drop still use up the shared count.
            if (FMaxRecord > -1) {
                this.FRecordCount++;
                if (FRecordCount > FMaxRecord) return;
            }
            if (headIn.hasValue("SalesCode_")) {
                if ("".equals(cdsTmp.getString("SalesCode_")))
                    continue;
            }
            // Keeps only the row whose chosen side equals CWCode_: filtering on W1 for a W1 to W2
            // transfer keeps the W1 row and drops the W2 row the SQL also returned.
            if (headIn.hasValue("CWCode_")) {
                if (cdsTmp.getString("SupCode_").equals(headIn.getString("CWCode_")))
                    this.dataOut().append().current().copyValues(cdsTmp.current());
            } else {
                this.dataOut().append().current().copyValues(cdsTmp.current());
            }

        }
    }

    /**
     * Plugin hook for search_tranc2b, looked up through PluginsFactory. For AD documents it takes
     * the place of the OriAmount_ and OriUP_ columns, so any column text it adds must start with a
     * comma, since the from clause is appended right after it.
     */
    public interface SearchTranDetail_tranc2bImpl extends PluginsImpl {
        public void tranc2b_changeSearch(BuildQuery f);
    }

    /**
     * Reads TranC2H/TranC2B documents of type tb with an optional department name, lets a plugin
     * rewrite the price columns for AD, appends through copyToDataOut and then clears in-price or
     * out-price columns by type.
     */
    private void search_tranc2b(String tb, boolean showUP) throws DataValidateException {
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", this.corpNo);
        if (headIn.hasValue("TBDate_From")) {
            // 起始日期大于等于初始日期
            if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
            } // 起始日期小于等于初始日期且 截止日期大于等于初始日期
            else if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) <= 0 && headIn.getFastDate("TBDate_To").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", this.initDate, headIn.getFastDate("TBDate_To"));
            }
        } else {
            f.byBetween("h.TBDate_", this.initDate, new FastDate());
        }
        f.byField("h.TB_", tb);
        f.byField("h.Final_", headIn.getBoolean("Final_"));
        f.byParam("h.Status_ > -1");

        if (headIn.hasValue("SearchText_")) {
            String searchText = headIn.getString("SearchText_");
            // 含空格时按品名规格模糊查询
            if (Utils.pos(" ", searchText) > 0) {
                f.byParam(String.format("concat(B.Desc_,B.Spec_) like '%%%s%%'", Utils.replace(safeSql(searchText), " ", "%")));
            } else {
                f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_", "B.Desc_", "B.Spec_",
                        "B.Remark_", "pi.PYCode_", "pi.Barcode_", "pi.OldBarcode_"}, searchText);
            }
        }
        if (headIn.hasValue("Desc_")) {
            f.byParam(String.format("b.Desc_ like '%%%s%%'", safeSql(headIn.getString("Desc_"))));
        }
        if (headIn.hasValue("Spec_")) {
            f.byParam(String.format("b.Spec_ like '%%%s%%'", safeSql(headIn.getString("Spec_"))));
        }
        if (headIn.hasValue("PartCode_")) {
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Currency_")) {
            f.byField("h.Currency_", headIn.getString("Currency_"));
        }
        if (headIn.hasValue("SalesCode_")) {
            // In these documents SalesCode_ filters h.AppUser_, which the select also returns as
            // SalesCode_, so the empty check and SalesName_ lookup in copyToDataOut use AppUser_.
            f.byField("h.AppUser_", headIn.getString("SalesCode_"));
        }
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            f.byRange("pi.Class2_", headIn.getString("Class2_").split(","));
        }
        if (headIn.hasValue("Class3_")) {
            f.byRange("pi.Class3_", headIn.getString("Class3_").split(","));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        } else {
            f.setMaximum(100);
        }
        // 是否开启隐藏历史数据
        if (hideHistoryData) {
            f.byParam(String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt())));
        }

        if (headIn.hasValue("SearchText2_")) {
            // SearchText2_ matches department code and name or the document number.
            f.byLink(new String[]{"s.Code_", "s.Name_", "H.TBNo_"}, headIn.getString("SearchText2_"));
        }
        if (headIn.hasValue("CWCode_")) {
            f.byField("B.CWCode_", headIn.getString("CWCode_"));
        }
        if (enableUserAccredit) {
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", corpNo, getUserCode()));
        }

        // Looked up on every call but used only when tb is AD.
        Optional<SearchTranDetail_tranc2bImpl> pluginsOne = PluginsFactory.getPluginsOne(this, SearchTranDetail_tranc2bImpl.class);

        f.add("select H.TB_,H.DeptCode_ as SupCode_,s.Name_ as ShortName_,s.Name_,H.TBNo_,H.TBDate_,H.ManageNo_,H.Remark_,B.It_,B.Remark_ as RemarkB,");
        f.add("B.PartCode_,B.Desc_,B.Spec_,pi.Unit_,pi.PartType_,h.AppUser_ as SalesCode_,pi.Class1_,pi.Class2_,pi.Class3_,pi.InUP_,B.CWCode_,pi.Brand_,");
        // Signs by type: BR, BA, BO and BI put Num_ into OutNum_, AM puts -Num_ there, and AE, AD
        // and AO put Num_ into Num_; each row gets 0 in the other column. An AM line with Num_ 3
        // gives OutNum_ -3 and Num_ 0.
        f.add("(case when (H.TB_='BR' or H.TB_='BA' or H.TB_='BO' or H.TB_='BI') then 1 when H.TB_='AM' then -1 else 0 end)*Num_ as OutNum_,h.Currency_,");
        f.add("(case when (H.TB_='BR' or H.TB_='BA' or H.TB_='BO' or H.TB_='BI') then 1 when H.TB_='AM' then -1 else 0 end)*OriAmount_ as OutAmount_,");
        f.add("(case when (H.TB_='AE' or H.TB_='AD' or H.TB_='AO') then 1 else 0 end)*Num_ as Num_,pi.EnDesc_,pi.EnSpec_,h.UpdateDate_,H.RDCode_");

        // When the plugin runs for AD, the else branch's OriAmount_ and OriUP_ columns are not
        // added, so only what the plugin adds stands in their place.
        if (pluginsOne.isPresent() && tb.equals(TBType.AD.name())) //如果有插件则执行插件中的内容
        {
            pluginsOne.get().tranc2b_changeSearch(f);
        } else {
            f.add(",(case when (H.TB_='AE' or H.TB_='AD' or H.TB_='AO') then 1 else 0 end)*OriAmount_ as OriAmount_,B.OriUP_");
        }
        f.add("from %s H ", "TranC2H");
        f.add("inner join %s B on H.CorpNo_=B.CorpNo_ and H.TBNo_=B.TBNo_ ", "TranC2B");
        f.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_", "PartInfo");
        // Left join keeps lines without a department, whose ShortName_ and Name_ come back null;
        // lines with no matching part are already dropped by the PartInfo inner join.
        f.add("left join %s s on s.CorpNo_='%s' and H.CorpNo_=s.CorpNo_ and s.Code_=H.DeptCode_ ", "dept", this.corpNo);
        MysqlQuery cdsTmp = f.openReadonly();

        copyToDataOut(cdsTmp, headIn.hasValue("SalesCode_"));

        // The clearing follows the type: AE, AD, AO, BO and BI use clearInUP on the rows just
        // appended, the rest use clearOutUP over all rows.
        if (tb.equals(TBType.AE.name()) || tb.equals(TBType.AD.name())
                || tb.equals(TBType.AO.name()) || tb.equals(TBType.BO.name())
                || tb.equals(TBType.BI.name())) {
            clearInUP(showUP);
        } else {
            clearOutUP(showUP);
        }
    }

    /**
     * Reads stock-count adjustment rows from TranHAE, dated by AppDate_ rather than TBDate_, and
     * appends them directly with a fixed label in TBNo_; no Final_, status or hide-history
     * condition applies here.
     */
    private void search_tranhae() {
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", this.corpNo);
        if (headIn.hasValue("TBDate_From")) {
            // 起始日期大于等于初始日期
            if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) >= 0) {
                f.byBetween("h.AppDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
            } // 起始日期小于等于初始日期且 截止日期大于等于初始日期
            else if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) <= 0 && headIn.getFastDate("TBDate_To").compareTo(this.initDate) >= 0) {
                f.byBetween("h.AppDate_", this.initDate, headIn.getFastDate("TBDate_To"));
            }
        } else {
            f.byBetween("h.AppDate_", this.initDate, new FastDate());
        }
        // Only Type_ 1 rows with no document number are taken; the label written in the loop fills
        // that empty TBNo_.
        f.byParam("h.Type_=1");
        f.byParam("h.TBNo_ is null");

        if (headIn.hasValue("SearchText_")) {
            // SearchText_ here always uses byLink over part and row columns, with no
            // space-separated word match as in the other searches.
            f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_", "h.Desc_", "h.Spec_",
                    "pi.PYCode_", "pi.Barcode_", "pi.OldBarcode_"}, headIn.getString("SearchText_"));
        }
        if (headIn.hasValue("Desc_")) {
            f.byParam(String.format("h.Desc_ like '%%%s%%'", safeSql(headIn.getString("Desc_"))));
        }
        if (headIn.hasValue("Spec_")) {
            f.byParam(String.format("h.Spec_ like '%%%s%%'", safeSql(headIn.getString("Spec_"))));
        }
        if (headIn.hasValue("PartCode_")) {
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            f.byRange("pi.Class2_", headIn.getString("Class2_").split(","));
        }
        if (headIn.hasValue("Class3_")) {
            f.byRange("pi.Class3_", headIn.getString("Class3_").split(","));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        } else {
            f.setMaximum(100);
        }
        if (headIn.hasValue("CWCode_")) {
            f.byField("h.CWCode_", headIn.getString("CWCode_"));
        }
        if (headIn.hasValue("SearchText2_")) {
            // SearchText2_ is an exact warehouse code here, not a multi-field match.
            f.byField("h.CWCode_", headIn.getString("SearchText2_"));
        }
        if (enableUserAccredit) {
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", corpNo, getUserCode()));
        }
        f.add("select h.AppDate_ as TBDate_,h.TBNo_,h.It_,h.CWCode_ as SupCode_,h.Remark_,h.CWCode_,pi.EnDesc_,pi.EnSpec_,");
        f.add("h.Desc_,h.Spec_,pi.Unit_,h.Num_,h.PartCode_,pi.PartType_,pi.Class1_,pi.Class2_,pi.Class3_,pi.InUP_,pi.Brand_");
        f.add("from %s h ", "TranHAE");
        f.add("inner join %s pi on h.CorpNo_=pi.CorpNo_ and h.PartCode_=pi.Code_", "PartInfo");
        MysqlQuery cdsTmp = f.openReadonly();

        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // Same shared cap as in copyToDataOut, counted before each append.
            if (FMaxRecord > -1) {
                this.FRecordCount++;
                if (FRecordCount > FMaxRecord) return;
            }
            this.dataOut().append().current().copyValues(cdsTmp.current());
            // setValue after append writes to the new current row, replacing the empty TBNo_
            // copied from the query with the fixed label.
            this.dataOut().setValue("TBNo_", "盘点调整单");
        }
    }

    /**
     * Reads AL documents from TranD2H/TranD2B, using each line's Type_ to pick its side, appends
     * through copyToDataOut and then clears both out-price and in-price columns when hidden.
     */
    private void search_trand2b(boolean showInUP, boolean showOutUP) throws DataValidateException {
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", this.corpNo);
        if (headIn.hasValue("TBDate_From")) {
            // 起始日期大于等于初始日期
            if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
            } // 起始日期小于等于初始日期且 截止日期大于等于初始日期
            else if (headIn.getFastDate("TBDate_From").compareTo(this.initDate) <= 0 && headIn.getFastDate("TBDate_To").compareTo(this.initDate) >= 0) {
                f.byBetween("h.TBDate_", this.initDate, headIn.getFastDate("TBDate_To"));
            }
        } else {
            f.byBetween("h.TBDate_", this.initDate, new FastDate());
        }
        f.byField("h.TB_", TBType.AL.name());
        f.byField("h.Final_", headIn.getBoolean("Final_"));
        f.byParam("h.Status_ > -1");

        if (headIn.hasValue("SearchText_")) {
            String searchText = headIn.getString("SearchText_");

            // 含空格时按品名规格模糊查询
            if (Utils.pos(" ", searchText) > 0) {
                f.byParam(String.format("concat(B.Desc_,B.Spec_) like '%%%s%%'", Utils.replace(safeSql(searchText), " ", "%")));
            } else {
                f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_", "B.Desc_", "B.Spec_", "pi.PYCode_", "pi.Barcode_", "pi.OldBarcode_", "B.Remark_"}, searchText);
            }
        }
        if (headIn.hasValue("Desc_")) {
            f.byParam(String.format("b.Desc_ like '%%%s%%'", safeSql(headIn.getString("Desc_"))));
        }
        if (headIn.hasValue("Spec_")) {
            f.byParam(String.format("b.Spec_ like '%%%s%%'", safeSql(headIn.getString("Spec_"))));
        }
        if (headIn.hasValue("SalesCode_")) {
            f.byField("h.SalesCode_", headIn.getString("SalesCode_"));
        }
        if (headIn.hasValue("PartCode_")) {
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            f.byRange("pi.Class2_", headIn.getString("Class2_").split(","));
        }
        if (headIn.hasValue("Class3_")) {
            f.byRange("pi.Class3_", headIn.getString("Class3_").split(","));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        } else {
            f.setMaximum(100);
        }
        // 是否开启隐藏历史数据
        if (hideHistoryData) {
            f.byParam(String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt())));
        }

        if (headIn.hasValue("SearchText2_")) {
            // SearchText2_ matches warehouse list columns or the document number.
            f.byLink(new String[]{"cw.It_", "cw.CWCode_", "cw.Remark_", "cw.InUse_", "cw.OutUse_", "H.TBNo_"}, headIn.getString("SearchText2_"));
        }
        if (headIn.hasValue("CWCode_")) {
            // Keeps documents where either header warehouse, WHCode0_ or WHCode1_, is CWCode_.
            f.byParam(String.format("(h.WHCode0_='%s' or H.WHCode1_='%s')", safeSql(headIn.getString("CWCode_")), safeSql(headIn.getString("CWCode_"))));
        }
        if (enableUserAccredit) {
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", corpNo, getUserCode()));
        }

        // h.* brings every header column along with the line columns; distinct merges the
        // duplicate rows produced when both header warehouses match stockcwlist, since no cw
        // column is selected.
        f.add("select distinct b.TBNo_,b.It_,b.Type_,b.PartCode_,B.Desc_,B.Spec_,pi.Unit_,b.OriUP_,h.*,pi.PartType_,pi.Brand_,");
        f.add("pi.Class1_,pi.Class2_,pi.Class3_,pi.InUP_,B.Remark_ as RemarkB,pi.EnDesc_,pi.EnSpec_,h.AppUser_ as SalesCode_,");
        // b.Type_ 0 takes the WHCode0_ side and puts quantity and amount into OutNum_ and
        // OutAmount_; any other Type_ takes WHCode1_, and Type_ 1 fills Num_ and OriAmount_. A
        // Type_ 0 line with Num_ 2 gives OutNum_ 2 and Num_ 0.
        f.add("(case when b.Type_=0 then H.WHCode0_ else H.WHCode1_ end) as SupCode_,");
        f.add("(case when b.Type_=0 then H.WHCode0_ else H.WHCode1_ end) as CWCode_,");
        f.add("(case when b.Type_=0 then b.Num_ else 0 end) as OutNum_,");
        f.add("(case when b.Type_=1 then b.Num_ else 0 end) as Num_,");
        f.add("(case when b.Type_=0 then b.OriAmount_ else 0 end) as OutAmount_,");
        f.add("(case when b.Type_=1 then b.OriAmount_ else 0 end) as OriAmount_,h.UpdateDate_");

        f.add("from %s h inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranD2H", "TranD2B");
        // Only warehouses with Disable_ 0 are joined, so a document whose two warehouses are both
        // disabled in stockcwlist returns no rows.
        f.add("inner join %s cw on cw.CorpNo_=H.CorpNo_ and cw.Disable_=0 ", "stockcwlist");
        f.add(" and (h.WHCode0_=cw.CWCode_ or H.WHCode1_=cw.CWCode_) ");
        f.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_", "PartInfo");
        MysqlQuery cdsTmp = f.openReadonly();
        copyToDataOut(cdsTmp, headIn.hasValue("SalesCode_"));
        // clearOutUP runs over all rows first, then clearInUP over this search's rows; FStartRow
        // is unchanged between the two calls.
        clearOutUP(showOutUP);
        clearInUP(showInUP);
    }

    /**
     * Appends each fetched row of cdsTmp to dataOut and enriches it: SalesName_ from UserList,
     * partner names from OurInfoList for lending rows, and, for certain corporation codes, the
     * order remark in ODRemark or the order's ManageNo_. FStartRow is set first so clearInUP can
     * find the new rows.
     */
    private void copyToDataOut(MysqlQuery cdsTmp, boolean isSalesCode) throws DataValidateException {
        // Reused by getManageNo, which clears and re-queries it for each row.
        MysqlQuery ds = new MysqlQuery(this); // 取订单管理号用，在循环外创建
        FStartRow = this.dataOut().size();
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // The count rises before the SalesCode_ check, so skipped rows count toward the cap;
            // on exceeding it the method returns, keeping the rows appended so far.
            if (FMaxRecord > -1) {
                this.FRecordCount++;
                if (FRecordCount > FMaxRecord) return;
            }
            // With a SalesCode_ filter in the request, rows whose SalesCode_ is the empty string
            // are skipped.
            if (isSalesCode) {
                if ("".equals(cdsTmp.getString("SalesCode_"))) continue;
            }
            this.dataOut().append().current().copyValues(cdsTmp.current());

            String salesCode = this.dataOut().getString("SalesCode_");
            // Reads SalesCode_ back from the appended row and stores the looked-up name in
            // SalesName_ for every appended row.
            this.dataOut().setValue("SalesName_", UserList.getName(salesCode)); //增加业务员名字

            //借库单据显示借入借出公司的名称
            if (!"".equals(cdsTmp.getString("LendCorpNo_"))) {
                // A non-empty LendCorpNo_ replaces the joined ShortName_ and Name_ with that
                // corporation's names from OurInfoList.
                String corpNo = cdsTmp.getString("LendCorpNo_");
                this.dataOut().setValue("ShortName_", OurInfoList.getShortName(corpNo));
                this.dataOut().setValue("Name_", OurInfoList.getName(corpNo));
            }

            //加上销售单备注
            if (("164003".equals(this.getCorpNo()) || "214015".equals(this.getCorpNo()) || "224023".equals(getCorpNo())) && !"".equals(this.dataOut().getString("OrdNo_"))) {
                // Only for the three corporation codes in the condition and only when the row has
                // an OrdNo_; each such row costs one OrdH query through getODHRemark.
                this.dataOut().setValue("ODRemark", this.getODHRemark(this.dataOut().getString("OrdNo_")));
            }

            //取订单的管理号
            if ("194005".equals(this.getCorpNo()))
                this.dataOut().setValue("ManageNo_", this.getManageNo(ds, this.dataOut().getString("OrdNo_")));
        }
    }

    /**
     * Returns the ManageNo_ of order header ordNo for the current corporation, or "" when ordNo is
     * empty or no header matches; for the corporation that calls it, that empty result still
     * overwrites ManageNo_ on the row.
     */
    private String getManageNo(MysqlQuery ds, String ordNo) {
        if ("".equals(ordNo)) return "";
        // ds is cleared first because the same query object serves every row of copyToDataOut.
        ds.clear();
        ds.add("select ManageNo_ from %s where CorpNo_='%s' and TBNo_='%s'", "OrdH", this.getCorpNo(), ordNo);
        ds.openReadonly();
        return ds.eof() ? "" : ds.getString("ManageNo_");
    }

    /**
     * Returns the Remark_ of order header TBNo for the current corporation, or "" when TBNo is
     * empty or nothing matches; opens a fresh MysqlQuery on each call.
     */
    private String getODHRemark(String TBNo) {
        if ("".equals(TBNo))
            return "";
        MysqlQuery cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select Remark_ from %s ", "OrdH");
        cdsTranH.add("where CorpNo_='%s' and TBNo_='%s' ", this.getCorpNo(), TBNo);
        cdsTranH.openReadonly();
        return cdsTranH.eof() ? "" : cdsTranH.getString("Remark_");
    }

    // 转义拼入SQL字符串常量的反斜杠与单引号
    private static String safeSql(String value) {
        if (value == null)
            return null;
        // Example: it's becomes it''s and a\b becomes a\\b. Neither replacement introduces the
        // other's character, so the order of the two calls does not change the result.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Zeroes unit price and amounts only on the rows the calling search just appended. Rows from
     * earlier searches keep their values.
     */
    private void clearInUP(boolean FShowInUP) {
        // With prices shown nothing changes. Otherwise, with FStartRow 10 and five rows just
        // appended, rows with recNo 11 to 15 get OriUP_, OriAmount_ and SpareAmount_ set to 0, and
        // rows 1 to 10 keep theirs.
        if (!FShowInUP) {
            this.dataOut().first();
            while (!this.dataOut().eof()) {
                if (this.dataOut().recNo() > FStartRow) {
                    this.dataOut().setValue("OriUP_", 0);
                    this.dataOut().setValue("OriAmount_", 0);
                    this.dataOut().setValue("SpareAmount_", 0);
                }
                this.dataOut().next();
            }
        }
    }

    /**
     * Unlike clearInUP, this walks all of dataOut and zeroes OriUP_, OutAmount_ and SpareAmount_ on
     * every row when selling prices are hidden.
     */
    private void clearOutUP(boolean FShowOutUP) {
        if (!FShowOutUP) {
            this.dataOut().first();
            while (!this.dataOut().eof()) {
                // Covering all rows also reaches rows that search_tranb3b and search_tranhae
                // appended directly, which never pass through copyToDataOut.
                this.dataOut().setValue("OriUP_", 0);
                this.dataOut().setValue("OutAmount_", 0);
                this.dataOut().setValue("SpareAmount_", 0);
                this.dataOut().next();
            }
        }
    }
}
