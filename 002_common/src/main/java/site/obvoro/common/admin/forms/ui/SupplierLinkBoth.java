/*
 * Renders a customer short-name column that links to CusInfo. Each cell shows an age-coloured
 * marker from AppDate_, a link image when VineCorp_ is set, and a rating badge from Level_.
 * request formats the head and body templates into this instance's own SsrBlock objects, registers
 * them on the board, and wires callbacks. field is read only while request builds the template, so
 * it must be set before request runs. The callbacks dereference dataSet when they run, so
 * setDataSet must be called before the grid renders.
 */
package site.obvoro.common.admin.forms.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.editor.ISsrBoard;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@LastModified(name = "张三", date = "2023-09-22")
public class SupplierLinkBoth implements ISupplierBlock {
    /**
     * Both blocks are created with the supplier and are the same objects that request fills and
     * registers, so one instance serves a single grid.
     */
    private SsrBlock ssrHead = new SsrBlock();
    private SsrBlock ssrBody = new SsrBlock();
    private String title;
    private DataSet dataSet;
    private String field = "ShortName_";

    public SupplierLinkBoth(String title) {
        this.title = title;
    }

    @Override
    public SsrBlock request(ISsrBoard grid) {
        // 桌面端表格
        String headTitle = "head." + title;
        // The header has no sort handler, and its width is fixed at 8em through the _width map
        // value.
        grid.addBlock(headTitle, ssrHead.text(String.format("<th style='width: ${_width}em'>%s</th>", title)));
        ssrHead.toMap("_width", "8");
        ssrHead.id(headTitle);
        ssrHead.display(1);
        String bodyTitle = "body." + title;
        // The body cell is an anchor to the url callback containing the age marker, the field
        // value, the link image only when VineCorp_ holds a value, and the rating badge.
        grid.addBlock(bodyTitle,
                ssrBody.text(String.format("<td align='left'><span class='spanImgContent'><a href='${callback(url)}'>\n" +
                        "${callback(css)} ${%s}\n" +
                        "${if VineCorp_}\n" +
                        "<img src=\"${linkImage}\" title=\"%s\">\n" +
                        "${endif}\n" +
                        "${callback(levelImg)}\n" +
                        "</a></td>\n", field, Lang.as("互联客户"))));
        ssrBody.id(bodyTitle);
        var imageConfig = SpringBean.get(ImageConfig.class);
        // Throws RuntimeException when AppDate_ is null or empty, the same check as the css
        // callback. An empty Level_ returns "". Levels "0", "1" and "2" pick an icon and a label.
        // A non-empty RepayCode_ then wraps the result in a new-tab link to FrmCusRepayPlan,
        // filtered by the UTF-8 URL-encoded ShortName_ with Finish_=0.
        ssrBody.onCallback("levelImg", () -> {
            // 评级信息
            String appDate = dataSet.getString("AppDate_");
            if (appDate == null || "".equals(appDate)) {
                throw new RuntimeException(Lang.as("建档日期不允许为空"));
            }
            String levelImg = "";
            var level = dataSet.getString("Level_");
            if (!"".equals(level)) {
                if ("0".equals(level)) {
                    levelImg = String.format("<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>",
                            imageConfig.specialCusLevel0(), Lang.as("普通"), Lang.as("普通"));
                } else if ("1".equals(level)) {
                    levelImg = String.format("<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>",
                            imageConfig.specialCusLevel1(), Lang.as("重要"), Lang.as("重要"));
                } else if ("2".equals(level)) {
                    levelImg = String.format("<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>",
                            imageConfig.specialCusLevel2(), Lang.as("极重要"), Lang.as("极重要"));
                }
                if (!"".equals(dataSet.getString("RepayCode_"))) {
                    // 有还款计划时，评级信息链接到还款计划
                    levelImg = String.format("<a href=\"FrmCusRepayPlan?SearchText_=%s&Finish_=0\" target=\"_blank\">%s</a>",
                            URLEncoder.encode(dataSet.getString("ShortName_"), StandardCharsets.UTF_8), levelImg);
                }
            }

            return levelImg;
        });
        ssrBody.onCallback("css", () -> {
            //建档日期颜色提醒
            String appDate = dataSet.getString("AppDate_");
            if (appDate == null || "".equals(appDate)) {
                throw new RuntimeException(Lang.as("建档日期不允许为空"));
            }
            var appdate = dataSet.getDatetime("AppDate_");
            var now = new FastDate();
            // days is today minus AppDate_ in whole days, which picks the CSS band. Up to 30 days,
            // including negatives, is oneMonth; 31–89 is threeMonth; 90–364 is overThreeMonth; 365
            // or more is overOneYear. For example, 30 days stays oneMonth and 90 becomes
            // overThreeMonth.
            var days = now.subtract(Datetime.DateType.Day, appdate);
            String colorCss = "oneMonth";
            String titile = String.format(Lang.as("建档日期小于一个月(%s)"), appdate.toString());
            if (days > 30 && days < 90) {
                //大于30天，小于90天
                colorCss = "threeMonth";
                titile = String.format(Lang.as("建档日期一至三个月(%s)"), appdate.toString());
            }
            if (days >= 90 && days < 365) {
                colorCss = "overThreeMonth";
                titile = String.format(Lang.as("建档日期三个月至1年(%s)"), appdate.toString());
            }
            if (days >= 365) {
                colorCss = "overOneYear";
                titile = String.format(Lang.as("建档日期大于1年(%s)"), appdate.toString());
            }
            return String.format("<em class=\"%s\" title='%s'>&nbsp;</em>", colorCss, titile);
        });
        // Fills ${linkImage} for the VineCorp_ image.
        ssrBody.option("linkImage", imageConfig.LINK_BOTH());
        // Builds the CusInfo link with code=Code_ and url=TFrmCusInfo. subCorpNo is added from the
        // DataSet head only when the head has that value.
        ssrBody.onCallback("url", () -> {
            UrlRecord url = new UrlRecord();
            url.setSite("CusInfo");
            url.putParam("code", dataSet.getString("Code_"));
            if (dataSet.head().hasValue("subCorpNo")) {
                url.putParam("subCorpNo", dataSet.head().getString("subCorpNo"));
            }
            url.putParam("url", "TFrmCusInfo");
            return url.getUrl();
        });
        ssrBody.display(1);
        // 字段是否严格检查，关闭时，将不会检查字段是否存在
        ssrBody.strict(false);
        return ssrBody;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public SupplierLinkBoth setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    /**
     * Chooses which DataSet field supplies the shown name, and returns this for chaining.
     */
    public SupplierLinkBoth field(String field) {
        this.field = field;
        return this;
    }
}
