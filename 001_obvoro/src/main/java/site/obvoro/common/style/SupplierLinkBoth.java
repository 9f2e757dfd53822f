/*
 * Renders a customer-name grid column. request registers a fixed-width header and a body cell
 * linking to the customer's CusInfo page; the cell decorates the name with an age marker, a
 * linked-customer icon and a level badge. All three body callbacks read the DataSet given to
 * setDataSet, so it must be set before rows render, and the css and levelImg callbacks throw when
 * AppDate_ is null or empty. The shown name column defaults to ShortName_ and can be changed with
 * field, but the repayment link always searches by ShortName_.
 */
package site.obvoro.common.style;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.editor.ISsrBoard;

import site.obvoro.common.core.ImageConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 适用于DataGrid中互联客户提示功能
 */
@LastModified(name = "王小明", date = "2023-09-22")
public class SupplierLinkBoth implements ISupplierBlock {
    /**
     * Both blocks are created once per instance and reused, so calling request again re-adds and
     * reconfigures these same objects.
     */
    private SsrBlock ssrHead = new SsrBlock();
    private SsrBlock ssrBody = new SsrBlock();
    private String title;
    private DataSet dataSet;

    private String field;

    public SupplierLinkBoth(String title) {
        super();
        this.title = title;
        this.field = "ShortName_";
    }

    @Override
    public SsrBlock request(ISsrBoard grid) {

        String headTitle = "head." + title;
        grid.addBlock(headTitle, ssrHead.text(String.format("<th style='width: ${_width}em'>%s</th>", title)));
        ssrHead.toMap("_width", "8");
        ssrHead.id(headTitle);
        ssrHead.display(1);

        String bodyTitle = "body." + title;
        // The VineCorp_ condition decides per row whether the link image appears, and ${%s} is
        // formatted to the configured name field.
        grid.addBlock(bodyTitle,
                ssrBody.text(String.format("<td align='left'><span class='spanImgContent'><a href='${callback(url)}'>\n"
                        + "${callback(css)} ${%s}\n" + "${if VineCorp_}\n"
                        + "<img src=\"${linkImage}\" title=\"互联客户\">\n" + "${endif}\n"
                        + "${callback(levelImg)}\n" + "</a></td>\n", field)));

        ssrBody.id(bodyTitle);
        ssrBody.onCallback("levelImg", () -> {
            // 建档日期为空则报错
            String appDate = dataSet.getString("AppDate_");
            if (appDate == null || "".equals(appDate)) {
                throw new RuntimeException("建档日期不允许为空");
            }

            String levelImg = "";
            String level = dataSet.getString("Level_");
            // An empty Level_ gives no badge at all, even with a repayment code; levels other than
            // 0, 1 and 2 give an empty badge that can still be wrapped by the repayment link
            // below.
            if ("".equals(level)) {
                return levelImg;
            }

            if ("0".equals(level)) {
                levelImg = String.format(
                        "<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>",
                        ImageConfig.specialCusLevel0(), "普通", "普通");
            } else if ("1".equals(level)) {
                levelImg = String.format(
                        "<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>",
                        ImageConfig.specialCusLevel1(), "重要", "重要");
            } else if ("2".equals(level)) {
                levelImg = String.format(
                        "<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>",
                        ImageConfig.specialCusLevel2(), "极重要", "极重要");
            }

            // A non-empty RepayCode_ wraps the badge in a link to the customer's unfinished
            // repayment plans, searching by the URL-encoded ShortName_.
            if (!"".equals(dataSet.getString("RepayCode_"))) {
                levelImg = String.format(
                        "<a href=\"FrmCusRepayPlan?SearchText_=%s&Finish_=0\" target=\"_blank\">%s</a>",
                        URLEncoder.encode(dataSet.getString("ShortName_"), StandardCharsets.UTF_8), levelImg);
            }
            return levelImg;
        });

        ssrBody.onCallback("css", () -> {
            // 建档日期为空则报错
            String appDate = dataSet.getString("AppDate_");
            if (appDate == null || "".equals(appDate)) {
                throw new RuntimeException("建档日期不允许为空");
            }

            Datetime appdate = dataSet.getDatetime("AppDate_");
            FastDate now = new FastDate();
            // 建档天数
            int days = now.subtract(Datetime.DateType.Day, appdate);
            String colorCss = "oneMonth";
            String emTitle = String.format("建档日期小于一个月(%s)", appdate.toString());

            // Worked example: 30 days or fewer stays oneMonth, 45 gives threeMonth, 90 gives
            // overThreeMonth and 400 gives overOneYear.
            if (days > 30 && days < 90) {
                colorCss = "threeMonth";
                emTitle = String.format("建档日期一至三个月(%s)", appdate.toString());
            }

            if (days >= 90 && days < 365) {
                colorCss = "overThreeMonth";
                emTitle = String.format("建档日期三个月至1年(%s)", appdate.toString());
            }

            if (days >= 365) {
                colorCss = "overOneYear";
                emTitle = String.format("建档日期大于1年(%s)", appdate.toString());
            }

            return String.format("<em 1 class=\"%s\" title='%s'>&nbsp;</em>", colorCss, emTitle);
        });

        ssrBody.option("linkImage", ImageConfig.LINK_BOTH());
        ssrBody.onCallback("url", () -> {
            UrlRecord url = new UrlRecord();
            url.setSite("CusInfo");
            url.putParam("code", dataSet.getString("Code_"));
            // subCorpNo is forwarded from the DataSet head only when the head has a value for it.
            if (dataSet.head().hasValue("subCorpNo")) {
                url.putParam("subCorpNo", dataSet.head().getString("subCorpNo"));
            }
            url.putParam("url", "TFrmCusInfo");
            return url.getUrl();
        });

        ssrBody.display(1);
        ssrBody.strict(false);
        return ssrBody;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    /**
     * The callbacks read this field lazily, so it must be set before the grid renders any row.
     */
    public SupplierLinkBoth setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }
    
    public SupplierLinkBoth field(String field) {
        this.field = field;
        return this;
    }

}
