/*
 * Renders a customer cell as HTML: a coloured age marker built from the row's AppDate_, the
 * field's default text, an interconnected-customer icon when the column named by vineCorp is
 * non-empty, and a level badge only when a level column was given. The badge turns into a
 * repayment-plan link when the repay-code column is non-empty. All values are read from the
 * current record, and a row without AppDate_ makes rendering fail.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.core.ImageConfig;

public class LinkBothField extends AbstractField {
    /**
     * Column names that are looked up in the current record. specialLevel and specialRepayCode are
     * set only by the six-argument constructor, so the four-argument form never renders a level
     * badge.
     */
    private String vineCorp;
    private String specialLevel;
    private String specialRepayCode;

    public LinkBothField(UIComponent owner, String name, String tbNoField, String vineCorp) {
        super(owner, name, tbNoField, 8);
        this.vineCorp = vineCorp;
    }

    public LinkBothField(UIComponent owner, String name, String tbNoField, String vineCorp, String level, String repayCode) {
        super(owner, name, tbNoField, 8);
        this.vineCorp = vineCorp;
        this.specialLevel = level;
        this.specialRepayCode = repayCode;
    }

    @Override
    public String getText() {
        String img = "", levelImg = "", colorSpan = "";
        // 根据建档日期显示客户的新旧程度
        String appDate = current().getString("AppDate_");
        // A missing or empty AppDate_ goes to the else branch, which throws instead of rendering.
        if (appDate != null && !"".equals(appDate)) {
            Datetime appdate = current().getDatetime("AppDate_");
            FastDate now = new FastDate();
            // Age in days from the creation date to today. The later ifs override the oneMonth
            // default, so 30 days stays oneMonth, 31 to 89 gives threeMonth, 90 to 364 gives
            // overThreeMonth and 365 or more gives overOneYear.
            int days = now.subtract(Datetime.DateType.Day, appdate);
            String colorCss = "oneMonth";
            String emTitle = String.format("建档日期小于一个月(%s)", appdate.toString());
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
            colorSpan = String.format("<em class=\"%s\" title='%s'>&nbsp;</em>", colorCss, emTitle);

            // 互联客户显示互联图标
            if (!"".equals(current().getString(vineCorp))) {
                String title = "互联客户";
                img = String.format("<img src=\"%s\" title=\"%s\">", ImageConfig.LINK_BOTH(), title);
            }
            // 特殊客户的客户级别
            if (specialLevel == null) {
                return colorSpan + getDefaultText() + img;
            } else {
                String level = current().getString(specialLevel);
                // Levels 0, 1 and 2 map to the ordinary, important and very important badges. An
                // empty level adds no badge and skips the repayment-link check.
                if (!"".equals(level)) {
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
                    // 有待还款时，点击客户级别跳转到该客户的待还款页面
                    if (!"".equals(current().getString(specialRepayCode))) {
                        // The default text is passed as SearchText_ with Finish_=0, so the page
                        // that opens lists this customer's unfinished repayments.
                        levelImg = String.format("<a href=\"FrmCusRepayPlan?SearchText_=%s&Finish_=0\" target=\"_blank\">" + levelImg + "</a>",
                                getDefaultText());
                    }
                }
                return colorSpan + getDefaultText() + img + levelImg;
            }
        } else {
            throw new RuntimeException("建档日期不允许为空");
        }

    }
}
