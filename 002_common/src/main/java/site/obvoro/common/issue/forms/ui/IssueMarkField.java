/*
 * Renders a field label followed by three clickable mark icons for one apply number. Each icon
 * switches to its highlighted image and the "selected" class when its flag is set. The chainable
 * setters must be called before output, because output reads the flags only at render time. Each
 * icon's onclick calls a page script (typ1, type2 or type3) with the ordinal of the 任务 apply type
 * and the apply number.
 */
package site.obvoro.common.issue.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UILabel;

import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class IssueMarkField extends AbstractField {

    /**
     * Taken from the constructor's issueNo argument and written verbatim as the second argument of
     * every icon's onclick call.
     */
    private String applyNo;
    private boolean starCheck = false;
    private boolean moonCheck = false;
    private boolean sunCheck = false;

    public IssueMarkField(UIComponent owner, String name, String field, String issueNo) {
        super(owner, name, field);
        applyNo = issueNo;
    }

    @Override
    public void output(HtmlWriter html) {
        ImageConfig img = SpringBean.get(ImageConfig.class);
        // The field name is wrapped in em tags, so the label text is that name shown in emphasis.
        UILabel label = new UILabel(this).setText(String.format("<em>%s</em>", this.getName()));
        //收藏标记
        UIImage collect = new UIImage(null).setSrc(img.collect());
        if (starCheck) {
            collect.setSrc(img.collect_light());
            collect.setCssClass("selected");
        }
        collect.setCssStyle("width: 1.35rem; vertical-align: middle; margin: 0.25rem 0.25rem 0 0;cursor: pointer;");
        // The first argument is the ordinal of 任务 in IssueApplyTypeEnum, so reordering that enum
        // changes the number the page script receives.
        collect.setOnclick(String.format("typ1(this, \"%s\", \"%s\")", IssueApplyFlowEntity.IssueApplyTypeEnum.任务.ordinal(), applyNo));
        UIImage issue_mark1 = new UIImage(null).setSrc(img.issue_mark1());
        if (moonCheck) {
            issue_mark1.setSrc(img.issue_mark1_light());
            issue_mark1.setCssClass("selected");
        }
        issue_mark1.setCssStyle("width: 1.35rem; vertical-align: middle; margin: 0.25rem 0.25rem 0 0;cursor: pointer;");
        issue_mark1.setOnclick(String.format("type2(this, \"%s\", \"%s\")", IssueApplyFlowEntity.IssueApplyTypeEnum.任务.ordinal(), applyNo));
        UIImage issue_mark2 = new UIImage(null).setSrc(img.issue_mark2());
        if (sunCheck) {
            issue_mark2.setSrc(img.issue_mark2_light());
            issue_mark2.setCssClass("selected");
        }
        issue_mark2.setCssStyle("width: 1.35rem; vertical-align: middle; margin: 0.25rem 0.25rem 0 0;cursor: pointer;");
        issue_mark2.setOnclick(String.format("type3(this, \"%s\", \"%s\")", IssueApplyFlowEntity.IssueApplyTypeEnum.任务.ordinal(), applyNo));

        // The write order fixes the markup order: label, then collect, issue_mark1 and
        // issue_mark2.
        label.output(html);
        collect.output(html);
        issue_mark1.output(html);
        issue_mark2.output(html);

    }

    /**
     * Returns this so calls can be chained, e.g. setStarCheck(true).setSunCheck(false).
     */
    public IssueMarkField setStarCheck(boolean check) {
        this.starCheck = check;
        return this;
    }

    public IssueMarkField setMoonCheck(boolean check) {
        this.moonCheck = check;
        return this;
    }

    public IssueMarkField setSunCheck(boolean check) {
        this.sunCheck = check;
        return this;
    }
}
