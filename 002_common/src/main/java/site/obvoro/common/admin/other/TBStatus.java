/*
 * Holds a document's status number and its approval-flow data (flow user, flow list JSON,
 * description, reply), and turns them into a localized label or an image name. For most values the
 * number alone picks the result. For the draft value 0, the text fields refine it, so callers
 * should set flowUser, flowList, description and reply before calling getName or getImage. The
 * image config comes from Spring on first use and is kept in a static field shared by every
 * instance.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class TBStatus {
    // 表定义状态值
    private int value;
    private String flowUser;
    private String flowList;
    private String description;
    private String reply;
    private static ImageConfig imageConfig;

    public TBStatus() {
    }

    public TBStatus(int TB) {
        setValue(TB);
    }

    public int getValue() {
        return value;
    }

    /**
     * Accepts any value of -1 or more; anything lower throws RuntimeException. The early return on
     * an equal value means setValue(0) on a fresh object, whose field already holds 0, does
     * nothing.
     */
    public void setValue(int value) {
        if (this.value == value)
            return;

        if (value < TBStatus.作废) {
            throw new RuntimeException("status is error: " + value);
        }
        this.value = value;
    }

    public String getFlowUser() {
        return flowUser;
    }

    public void setFlowUser(String flowUser) {
        this.flowUser = flowUser;
    }

    // 根据状态值取状态名称，以备统一调用
    public String getName() {
        switch (value) {
            case TBStatus.作废:
                return Lang.as("作废");
            case TBStatus.草稿:
                // A non-empty description with no reply marks a returned draft. This check runs
                // before the flowUser check, so it wins even when a flow user is set.
                if (description != null && !"".equals(description) && (reply == null || "".equals(reply))) {
                    return Lang.as("草稿-退件");
                }
                if (flowUser != null && !"".equals(flowUser)) {
                    // The literal "(wait)" means the draft is waiting to be sent; any other
                    // non-empty flow user means it is in approval.
                    if ("(wait)".equals(flowUser))
                        return Lang.as("草稿-待送签");
                    else
                        return Lang.as("草稿-签核中");
                } else {
                    return Lang.as("草稿");
                }
            case TBStatus.生效:
                return Lang.as("生效");
            // Values 2, 3 and 4 have no named constant but still get fixed labels; any value not
            // listed here falls through to null.
            case 2:
                return Lang.as("草稿-签核中");
            case 3:
            case 4:
                return Lang.as("待出/入库中");
        }
        return null;
    }

    // 根据状态值取状态图片名称，以备统一调用
    public String getImage() {
        // The first call on any instance looks up the Spring bean; later calls on every instance
        // reuse the cached static reference.
        if (imageConfig == null) {
            imageConfig = SpringBean.get(ImageConfig.class);
        }
        switch (value) {
            case TBStatus.作废:
                return imageConfig.CANCLE_STATUS();
            case TBStatus.草稿:
                if (description != null && !"".equals(description) && (reply == null || "".equals(reply))) {
                    // 退件
                    return imageConfig.CHECK_ING_2();
                }
                if (flowUser != null && !"".equals(flowUser)) {
                    if ("(wait)".equals(flowUser)) {
                        return imageConfig.WAIT_CHECK();
                    }
                    // The flow list is parsed as a JSON DataSet and only its first record is read.
                    // No records gives CHECK_ING, an empty "time" gives CHECK_ING_1, and any other
                    // time falls through to CHECK_ING below.
                    if (flowList != null && !"".equals(flowList)) {
                        DataSet ds = new DataSet();
                        ds.setJson(flowList);
                        ds.first();
                        if (ds.eof()) {
                            return imageConfig.CHECK_ING();
                        }
                        String time = ds.getString("time");
                        // 草稿-待签核
                        if ("".equals(time)) {
                            return imageConfig.CHECK_ING_1();
                        }
                    }
                    // 草稿-签核中
                    return imageConfig.CHECK_ING();
                } else {
                    return imageConfig.DRAFT_STATUS();
                }
            case TBStatus.生效:
                return imageConfig.SURE_STATUS();
            case 2:
                return imageConfig.CHECK_ING();
            case 3:
            case 4:
                return imageConfig.CHECK_ING();
        }
        return null;
    }

    // 草稿
    public static final int 草稿 = 0;
    // 生效
    public static final int 生效 = 1;
    // 作废
    public static final int 作废 = -1;

    @Override
    public String toString() {
        // Returns only the number, for example "-1" for the void status and "0" for a draft.
        return "" + this.value;
    }

    public String getFlowList() {
        return flowList;
    }

    public void setFlowList(String flowList) {
        this.flowList = flowList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
