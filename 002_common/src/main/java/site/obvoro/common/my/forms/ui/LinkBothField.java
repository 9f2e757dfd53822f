/*
 * Grid field that renders a customer cell as an age badge, the default text, an optional link icon
 * and an optional level badge. The age badge's color comes from AppDate_, the record's filing
 * date. The link icon appears when the vineCorp column is non-empty. When a level column was
 * given, the level badge may be wrapped in a link to the repayment plan. A row without AppDate_
 * throws instead of rendering.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class LinkBothField extends AbstractField {
    /**
     * Names of columns read from the current row; level and repay stay null with the short
     * constructor.
     */
    private String vineCorp;
    private String specialLevel;
    private String specialRepayCode;

    public LinkBothField(UIComponent owner, String name, String tbNoField, String vineCorp) {
        super(owner, name, tbNoField, 8);
        this.vineCorp = vineCorp;
    }

    public LinkBothField(UIComponent owner, String name, String tbNoField, String vineCorp,
                         String level, String repayCode) {
        super(owner, name, tbNoField, 8);
        this.vineCorp = vineCorp;
        this.specialLevel = level;
        this.specialRepayCode = repayCode;
    }


    @Override
    public String getText() {
        // 显示颜色标 互联 特殊标识 ，如果还款不为空，可以点击图标跳转到对应的还款计划
        String img = "";
        String levelImg = "";
        String colorSpan = "";
        String appDate = this.current().getString("AppDate_");
        if (appDate != null && !"".equals(appDate)) {
            Datetime appdate = this.current().getDatetime("AppDate_");
            FastDate now = new FastDate();

            // Day difference between today and AppDate_ selects the badge: 30 or fewer is
            // oneMonth, 31–90 threeMonth, 91–365 overThreeMonth, above 365 overOneYear. E.g. 100
            // days gives overThreeMonth.
            int days = now.subtract(Datetime.DateType.Day, appdate);

            String colorCss = "oneMonth";
            String emTitle = String.format(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.2", "建档日期小于一个月(%s)"), appdate.toString());
            if (days > 30 && days <= 90) {
                colorCss = "threeMonth";
                emTitle = String.format(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.3", "建档日期一至三个月(%s)"), appdate.toString());
            }
            if (days > 90 && days <= 365) {
                colorCss = "overThreeMonth";
                emTitle = String.format(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.4", "建档日期三个月至1年(%s)"), appdate.toString());
            }
            if (days > 365) {
                colorCss = "overOneYear";
                emTitle = String.format(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.5", "建档日期大于1年(%s)"), appdate.toString());
            }
            ImageConfig imageConfig = SpringBean.get(ImageConfig.class);

            colorSpan = String.format("<em class=\"%s\" title='%s'>&nbsp;</em>", colorCss, emTitle);

            if (!"".equals(this.current().getString(vineCorp))) {
                String title = Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.6", "互联客户");
                img = String.format("<img src=\"%s\" title=\"%s\">", imageConfig.LINK_BOTH(), title);
            }

            // With no level column configured, rendering stops before the level badge.
            if (this.specialLevel == null) {
                return colorSpan + this.getDefaultText() + img;
            }

            // Level "0", "1" and "2" each map to their own icon and label; other non-empty values
            // add no badge.
            String level = this.current().getString(this.specialLevel);
            if (!"".equals(level)) {
                if ("0".equals(level)) {
                    levelImg = String.format("<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\">" +
                                    "<span>%s</span></span>", imageConfig.specialCusLevel0(),
                            Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.7", "普通"), Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.7", "普通"));
                } else if ("1".equals(level)) {
                    levelImg = String.format("<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\">" +
                                    "<span>%s</span></span>", imageConfig.specialCusLevel1(),
                            Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.8", "重要"), Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.8", "重要"));
                } else if ("2".equals(level)) {
                    levelImg = String.format("<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\">" +
                                    "<span>%s</span></span>", imageConfig.specialCusLevel2(),
                            Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.9", "极重要"), Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.9", "极重要"));
                }
                // When the repay column is non-empty, the level part links to FrmCusRepayPlan,
                // searching by this cell's default text with Finish_=0.
                if (!"".equals(this.current().getString(specialRepayCode))) {
                    levelImg = String.format("<a href=\"FrmCusRepayPlan?SearchText_=%s&Finish_=0\" target=\"_blank\">" + levelImg + "</a>", this.getDefaultText());
                }

            }

            return colorSpan + this.getDefaultText() + img + levelImg;
        } else {
            // Empty or null AppDate_ raises a RuntimeException, so every displayed row must carry
            // a filing date.
            throw new RuntimeException(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getText.1", "建档日期不允许为空"));
        }
    }


}
