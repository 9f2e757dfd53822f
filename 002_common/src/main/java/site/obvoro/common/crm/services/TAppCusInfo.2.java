package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.core.CustomService;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;

@Description("客户资料")
@Component
@Scope("prototype")
@LastModified(main = "张三", name = "张三", date = "2024-03-29")
public class TAppCusInfo extends CustomService implements ApiCusInfo {

    /**
     * Returns the link card number between this corp (supplier) and vineCorp (customer), or ""
     * when vineCorp is empty, the lookup fails or no link exists, so callers never see null.
     */
    private String getCardNo(String vineCorp) {
        if (Utils.isEmpty(vineCorp))
            return "";
        // 查询本公司与客户公司之间的关联卡号
        DataSet config = CspServer.target(ApiLinkCard.class).getLinkCard(this,
                DataRow.of("SupCorpNo_", getCorpNo(), "CusCorpNo_", vineCorp));
        if (config.isFail())
            return "";
        return config.eof() ? "" : config.getString("CardNo_");
    }

    public boolean DownloadAreaDetail() {
        DataRow headIn = dataIn().head();
        BuildQuery sql = new BuildQuery(this);
        sql.byField("pa.CorpNo_", getCorpNo());
        sql.byField("pa.CusCode_", headIn.getString("CusCode_"));

        // Each optional filter is added only when the input head holds a value, so omitting a
        // field widens the query rather than matching empty.
        if (headIn.hasValue("Control_")) {
            sql.byField("pa.Control_", headIn.getBoolean("Control_"));
        }

        if (headIn.hasValue("AreaCode_")) {
            sql.byField("pa.AreaCode_", headIn.getString("AreaCode_"));
        }

        if (headIn.hasValue("Brand_")) {
            sql.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Class1_")) {
            sql.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            sql.byField("pi.Class2_", headIn.getString("Class2_"));
        }
        if (headIn.hasValue("Class3_")) {
            sql.byField("pi.Class3_", headIn.getString("Class3_"));
        }

        if (headIn.hasValue("PushMonth_")) {
            sql.byField("pi.PushMonth_", headIn.getInt("PushMonth_"));
        }
        // Without MaxRecord_ the row limit is left at whatever default BuildQuery applies.
        if (headIn.hasValue("MaxRecord_")) {
            sql.setMaximum(headIn.getInt("MaxRecord_"));
        }
        if (headIn.hasValue("SearchText_")) {
            // SearchText_ is matched across all these part fields, so one term can hit brand,
            // code, barcode or spec.
            sql.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_", "pi.Desc_",
                    "pi.PYCode_", "pi.Spec_", "pi.Barcode_", "pi.IDCode_", "pi.BoxCode_", "pi.OldBarcode_"}, headIn.getString("SearchText_"));
        }
        sql.add("select pa.CorpNo_,pi.Code_,pi.Desc_,pi.Spec_,pi.ReadmeUrl_,pi.Unit_,");
        sql.add("pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pa.CusCode_,pa.Control_");
        sql.add("from %s pa", "PartAreaD");
        // The inner join drops area rows whose part code has no PartInfo row in the same corp.
        sql.add("inner join %s pi on pa.CorpNo_=pi.CorpNo_ and pa.PartCode_=pi.Code_", "PartInfo");
        // Sorting by the gbk conversion puts Chinese brand and class names in pinyin order, not
        // Unicode order; pi.Code_ last keeps rows with equal names in a fixed order.
        sql.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        sql.open();
        dataOut().appendDataSet(sql.dataSet());
        return true;
    }
}
