/*
 * Renders three clickable marker images for one issue row. Each image reflects a boolean flag of
 * the row (type1_, type2_, type3_) by choosing the highlighted picture and adding a selected CSS
 * class. The issue key comes from a named field or a caller-supplied function, and each image's
 * onclick calls a page script with that key. Image sources come from the ImageConfig bean, which
 * is fetched on every build.
 */
package site.obvoro.common.issue.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.vcl.UIImage;

import java.util.Map;
import java.util.function.Function;

import site.obvoro.common.admin.entity.IssueApplyFlowEntity.IssueApplyTypeEnum;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity.ApplyStatusEnum;
import site.obvoro.common.my.forms.ui.config.ImageConfig;

/**
 * 标识图片列
 */
@LastModified(name = "李华", date = "2023-10-13")
public class IssueMarkFieldBuilder {
    private IssueApplyTypeEnum issueType;
    private Function<DataRow, String> issueBuildFunction;
    /**
     * Set only through issueBuild and then kept on the instance, so later plain build calls on the
     * same builder go on using the last map passed.
     */
    private Map<String, String> issueApplyStatusMap = null;

    public IssueMarkFieldBuilder(IssueApplyTypeEnum issueType, String field) {
        this.issueType = issueType;
        this.issueBuildFunction = dataRow -> dataRow.getString(field);
    }

    public IssueMarkFieldBuilder(IssueApplyTypeEnum issueType,
                                 Function<DataRow, String> issueBuildFunction) {
        this.issueType = issueType;
        this.issueBuildFunction = issueBuildFunction;
    }

    public String build(DataRow source) {
        var type1 = source.getBoolean("type1_");
        var type2 = source.getBoolean("type2_");
        var type3 = source.getBoolean("type3_");
        String issue = issueBuildFunction.apply(source);
        // 获取配置， 判断是否是已选
        ImageConfig ss = SpringBean.get(ImageConfig.class);

        UIImage collectImage = new UIImage(null).setSrc(type1 ? ss.collect_light() : ss.collect());
        collectImage.setCssProperty("onclick", String.format("typ1(this, \"%s\", \"%s\")", issueType.ordinal(), issue))
                .setCssClass(String.format("collectImage%s", type1 ? " selected" : ""));

        UIImage executeImage = new UIImage(null).setSrc(type2 ? ss.issue_mark1_light() : ss.issue_mark1());
        executeImage.setCssClass(String.format("executeImage%s", type2 ? " selected" : ""));
        // For 任务 the execute image calls execution with the key and a status label instead of the
        // type ordinal.
        if (this.issueType == IssueApplyTypeEnum.任务) {
            String status;
            if (this.issueApplyStatusMap != null) {
                // Map keys are the row's raw status_ text; a missing key puts null into the script
                // call.
                status = this.issueApplyStatusMap.get(source.getString("status_"));
            } else {
                var applyStatusEnum = source.getEnum("status_", ApplyStatusEnum.class);
                // Without a map, the label is the enum constant's name.
                status = applyStatusEnum.name();
            }
            executeImage.setCssProperty("onclick", String.format("execution(this, \"%s\", \"%s\")", issue, status));
        } else {
            executeImage.setCssProperty("onclick", String.format("type2(this,\"%s\",\"%s\")", this.issueType.ordinal(), issue));
        }

        UIImage otherImage = new UIImage(null).setSrc(type3 ? ss.issue_mark2_light() : ss.issue_mark2());
        otherImage.setCssProperty("onclick", String.format("type3(this, \"%s\", \"%s\")", this.issueType.ordinal(), issue))
                .setCssClass(String.format("otherImage%s", type3 ? " selected" : ""));

        // The three images are joined in a fixed order: collect, execute, then other.
        return collectImage.toString() + executeImage + otherImage;
    }

    public String issueBuild(DataRow source, Map<String, String> issueApplyStatusMap) {
        this.issueApplyStatusMap = issueApplyStatusMap;
        return build(source);
    }
}
