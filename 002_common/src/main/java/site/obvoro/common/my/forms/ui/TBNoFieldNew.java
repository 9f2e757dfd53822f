/*
 * Shows the same status-icon number cell as TBNoField, but uses its own nested TBStatus, which
 * turns the numeric status plus flow columns into a label and an image URL from the ImageConfig
 * bean. getText builds a fresh status for each row and always fills the flow user. It fills flow
 * list, description and reply only for RA, RB, PA and PB rows, then reads the name and the image
 * once each.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class TBNoFieldNew extends AbstractField {

    private String statusField;

    public TBNoFieldNew(UIComponent owner, String name, String tbNoField, String statusField) {
        super(owner, name, tbNoField, 6);
        this.statusField = statusField;
        this.setAlign("center");
    }

    public TBNoFieldNew(UIComponent owner, String name, String tbNoField, String statusField, int width) {
        super(owner, name, tbNoField, width);
        this.statusField = statusField;
        this.setAlign("center");
    }

    @Override
    public String getText() {
        DataRow record = this.current();
        if (this.statusField == null || "".equals(this.statusField)) {
            return this.getDefaultText();
        }
        TBStatus status = new TBStatus(record.getInt(statusField));
        status.setFlowUser(record.getString("FlowUser_"));

        // For every other type, description, reply and flowList stay null, so the returned-draft
        // state and the first-step check in getImage never apply, and a draft with a flow user
        // always shows CHECK_ING.
        if (TBType.RA.name().equals(record.getString("TB_")) || TBType.RB.name().equals(record.getString("TB_"))
                || TBType.PA.name().equals(record.getString("TB_"))
                || TBType.PB.name().equals(record.getString("TB_"))) {
            status.setFlowList(record.getString("FlowList_"));
            status.setDescription(record.getString("Description_"));
            status.setReply(record.getString("Reply_"));
        }
        String img = String.format("<img src=\"%s\" title=\"%s\">", status.getImage(), status.getName());
        return img + this.getDefaultText();

    }

    /**
     * Holds one document's status value (by the default labels: 0 draft, 1 under approval, 2
     * effective, 3 voided) plus the flow data that refines the draft state; values above 3 give
     * null for both name and image.
     */
    public static class TBStatus {
        private int value;
        private String flowUser;
        private String flowList;
        private String description;
        private String reply;

        public TBStatus() {
        }

        public TBStatus(int value) {
            this.setValue(value);
        }

        public int getValue() {
            return value;
        }

        /**
         * Because value starts at 0, setValue(0) on a new instance returns early; any negative
         * number that differs from the current value throws.
         */
        public void setValue(int value) {
            if (this.value == value)
                return;

            if (value < 0) {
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

        /**
         * Case 0 is split by precedence: a description with no reply means returned to draft, then
         * an empty flow user means plain draft, and "(wait)" means waiting to be sent. Any other
         * user means approval in progress, which shares key getName.4 with case 1, so both show
         * the same label.
         */
        public String getName() {
            switch (value) {
                case 0:
                    if (description != null && !"".equals(description) && (reply == null || "".equals(reply))) {
                        return Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getName.1", "草稿-退件");
                    } else if (flowUser == null || "".equals(flowUser))
                        return Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getName.2", "草稿");
                    else if ("(wait)".equals(flowUser))
                        return Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getName.3", "草稿-待送签");
                    else
                        return Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getName.4", "草稿-签核中");
                case 1:
                    return Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getName.4", "草稿-签核中");
                case 2:
                    return Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getName.5", "生效");
                case 3:
                    return Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getName.6", "作废");
                default:
                    return null;
            }
        }

        /**
         * Follows getName's split of the draft state, and for drafts already under approval it
         * also reads the flow list to tell whether the first step has been signed.
         */
        public String getImage() {
            ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
            switch (value) {
                case 0:
                    if (description != null && !"".equals(description) && (reply == null || "".equals(reply))) {
                        return imageConfig.CHECK_ING_2();
                    } else if (flowUser == null || "".equals(flowUser))
                        return imageConfig.DRAFT_STATUS();
                    else if ("(wait)".equals(flowUser))
                        return imageConfig.WAIT_CHECK();
                    else {
                        if (flowList == null || "".equals(flowList))
                            return imageConfig.CHECK_ING();
                        else {
                            // flowList is parsed as JSON into a DataSet; only the first record is
                            // examined, and an empty set falls back to CHECK_ING.
                            DataSet ds = new DataSet();
                            ds.setJson(flowList);
                            ds.first();
                            if (ds.eof())
                                return imageConfig.CHECK_ING();
                            String time = ds.getString("time");
                            // An empty time on the first step selects CHECK_ING_1; any recorded
                            // time gives CHECK_ING.
                            if ("".equals(time)) // 未签核
                                return imageConfig.CHECK_ING_1();
                            else
                                return imageConfig.CHECK_ING();
                        }
                    }
                case 1:
                    return imageConfig.CHECK_ING();
                case 2:
                    return imageConfig.SURE_STATUS();
                case 3:
                    return imageConfig.CANCLE_STATUS();
                default:
                    return null;
            }
        }

        /**
         * Gives just the number, e.g. "2" for an effective document.
         */
        @Override
        public String toString() {
            return "" + value;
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
}
