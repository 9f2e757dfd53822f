package site.obvoro.common.trade.services;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.make.form.CorpConfig;
import site.obvoro.common.pdm.utils.PartInfoImage;

/**
 * 采购订单: only the sign of TradeServices.TAppTranDA that FrmMyODOrder calls (OrdPlanDetail, the plan
 * detail of effective sales orders, OrdH/OrdB).
 */
@Description("采购订单")
@Component
@Scope("prototype")
public class TAppTranDA extends CustomService {

    /**
     * 订单计划明细: the lines of effective sales orders, filtered by the head fields given: TBNo_ ("OD*": the
     * numbers starting with OD) and It_, TBDate_From..TBDate_To, OutDate_From..OutDate_To, CusCode_,
     * RecCode_, SalesCode_, CWCode_, Class1_..Class3_ (the part's class), Finish_ (the line's), Process_
     * (0 nothing shipped, 2 all shipped, 3 not all shipped, -1 any), NotZero_ (stock of the line's
     * warehouse this month above 0), SearchText_ (in number, part, name, spec, management number).
     * Rows: TBNo_, It_, TBDate_, CusCode_, CusName, PartCode_, Desc_, Spec_, Unit_, OutDate_, Num_, OutNum_,
     * NotFMakeNum (made short of the order: MakeNum_-InNum_), ManageNo_, MKFinish_, Finish_, FinishRemark_,
     * Remark_, CusPurNo_, CusPurIt_, CWCode_, Stock_, and PDFImageUrl_ when the firm shows part images.
     */
    public boolean OrdPlanDetail() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select b.TBNo_,b.It_,h.TBDate_,h.CusCode_,c.ShortName_ as CusName,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,");
        query.add("b.OutDate_,b.Num_,b.OutNum_,(b.MakeNum_-b.InNum_) as NotFMakeNum,h.ManageNo_,b.MKFinish_,b.Finish_,");
        query.add("b.FinishRemark_,b.Remark_,b.CusPurNo_,b.CusPurIt_,b.CWCode_,ifnull(s.Stock_,0) as Stock_");
        query.add("from %s h", "OrdH");
        query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "OrdB");
        query.add("left join %s c on c.CorpNo_=h.CorpNo_ and c.Code_=h.CusCode_", "cusinfo");
        query.add("left join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
        query.sql().addParams("left join StockNum s on s.CorpNo_=b.CorpNo_ and s.YM_=? and s.PartCode_=b.PartCode_"
                + " and s.CWCode_=b.CWCode_", List.of(Integer.parseInt(new Datetime().getYearMonth())));
        SqlWhere where = query.addWhere().eq("h.CorpNo_", getCorpNo()).eq("h.Status_", 1);
        String tbNo = headIn.getString("TBNo_");
        if (tbNo.endsWith("*"))
            where.like("h.TBNo_", tbNo.substring(0, tbNo.length() - 1), SqlWhere.LinkOptionEnum.Right);
        else if (!tbNo.isEmpty())
            where.eq("h.TBNo_", tbNo);
        if (headIn.hasValue("It_"))
            where.eq("b.It_", headIn.getInt("It_"));
        if (headIn.hasValue("TBDate_From"))
            where.gte("h.TBDate_", headIn.getFastDate("TBDate_From").toDayStart());
        if (headIn.hasValue("TBDate_To"))
            where.lte("h.TBDate_", headIn.getFastDate("TBDate_To").toDayEnd());
        if (headIn.hasValue("OutDate_From"))
            where.gte("b.OutDate_", headIn.getFastDate("OutDate_From").toDayStart());
        if (headIn.hasValue("OutDate_To"))
            where.lte("b.OutDate_", headIn.getFastDate("OutDate_To").toDayEnd());
        for (String field : new String[] { "CusCode_", "RecCode_", "SalesCode_" }) {
            if (headIn.hasValue(field))
                where.eq("h." + field, headIn.getString(field));
        }
        if (headIn.hasValue("CWCode_"))
            where.eq("b.CWCode_", headIn.getString("CWCode_"));
        for (String field : new String[] { "Class1_", "Class2_", "Class3_" }) {
            if (headIn.hasValue(field))
                where.eq("pi." + field, headIn.getString(field));
        }
        if (headIn.hasValue("Finish_"))
            where.eq("b.Finish_", headIn.getInt("Finish_"));
        switch (headIn.hasValue("Process_") ? headIn.getInt("Process_") : -1) {
        case 0 -> where.add("b.OutNum_=0");
        case 2 -> where.add("b.OutNum_>=b.Num_");
        case 3 -> where.add("b.OutNum_<b.Num_");
        default -> {
        }
        }
        if (headIn.getBoolean("NotZero_"))
            where.add("s.Stock_>0");
        if (headIn.hasValue("SearchText_")) {
            String text = headIn.getString("SearchText_").trim();
            where.AND().or().like("h.TBNo_", text, SqlWhere.LinkOptionEnum.All)
                    .like("b.PartCode_", text, SqlWhere.LinkOptionEnum.All)
                    .like("b.Desc_", text, SqlWhere.LinkOptionEnum.All)
                    .like("b.Spec_", text, SqlWhere.LinkOptionEnum.All)
                    .like("h.ManageNo_", text, SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        query.add("order by h.TBDate_,b.TBNo_,b.It_");
        query.openReadonly();
        dataOut().appendDataSet(query);
        if (CorpConfig.showPartImage(this)) {
            var partCodes = dataOut().records().stream().map(item -> item.getString("PartCode_")).distinct().toList();
            PartInfoImage images = new PartInfoImage(this, partCodes);
            for (dataOut().first(); dataOut().fetch();)
                dataOut().setValue("PDFImageUrl_", images.getPartImage(dataOut().getString("PartCode_")));
        }
        return true;
    }
}
