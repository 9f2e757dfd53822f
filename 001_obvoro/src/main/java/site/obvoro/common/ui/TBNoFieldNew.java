/*
 * Renders a grid cell as a document number preceded by a status icon, whose image and tooltip come
 * from the row's status column. getText reads the current row and loads the numeric status and the
 * flow user into a TBStatus. For four document types it also loads the sign-off flow details, then
 * asks the TBStatus for an image path and a display name. TBStatus keeps no link back to the row
 * and works only on the values copied into it, so its setters must run before getName or getImage.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.TBType;

public class TBNoFieldNew extends AbstractField {
    /**
     * Column whose integer value drives the status. When it is null or empty, getText falls back
     * to the plain default text with no icon.
     */
    private String statusField;

    public TBNoFieldNew(UIComponent owner, String name, String tbNoField, String statusField) {
        // Same as the other constructor, with a fixed width of 6 and centre alignment.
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
        if (statusField == null || "".equals(statusField)) {
            return getDefaultText();
        } else {
            TBStatus status = new TBStatus(record.getInt(statusField));
            status.setFlowUser(record.getString("FlowUser_"));
            // Flow list, description and reply are loaded only when TB_ is RA, RB, PA or PB. For
            // any other type they stay null, so the returned-draft branch and the flow-list check
            // in TBStatus never fire, and a draft with a flow user shows the plain in-signing
            // icon.
            if (TBType.RA.name().equals(record.getString("TB_")) || TBType.RB.name().equals(record.getString("TB_"))
                    || TBType.PA.name().equals(record.getString("TB_")) || TBType.PB.name().equals(record.getString("TB_"))) {
                status.setFlowList(record.getString("FlowList_"));
                status.setDescription(record.getString("Description_"));
                status.setReply(record.getString("Reply_"));
            }
        
            // The image goes before the default text. For example, status 2 gives the effective
            // icon with its name as the title, followed by the number.
            String img = String.format("<img src=\"%s\" title=\"%s\">", status.getImage(), status.getName());
            return img + this.getDefaultText();
        }
    }

    /**
     * Holds one document's status value and the sign-off fields that split status 0 into returned,
     * waiting to be sent, in signing or plain draft.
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
            super();
            this.setValue(value);
        }

        public int getValue() {
            return value;
        }

        /**
         * An unchanged value returns early, so the default 0 is never checked. Negative values
         * throw, while values above 3 are accepted and make getName and getImage return null.
         */
        public void setValue(int value) {
            if (this.value == value) {
                return;
            }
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

        public String getName() {
            String result = null;
            switch (value) {
                case 0: // 草稿
                    // A non-empty description with an empty reply counts as returned and wins over
                    // any flow user. Otherwise a flow user of "(wait)" means waiting to be sent,
                    // any other non-empty flow user means in signing, and no flow user means plain
                    // draft.
                    if (description != null && !"".equals(description) && (reply == null || "".equals(reply))) {
                        result = "草稿-退件";
                    } else if (flowUser != null && !"".equals(flowUser)) {
                        if ("(wait)".equals(flowUser)) {
                            result = "草稿-待送签";
                        } else {
                            result = "草稿-签核中";
                        }
                    } else {
                        result = "草稿";
                    }
                    break;
                // Status 1 gets the same name as a status 0 draft that is in signing.
                case 1:
                    // 签核中
                    result = "草稿-签核中";
                    break;
                case 2:
                    // 生效
                    result = "生效";
                    break;
                case 3:
                    // 废除
                    result = "作废";
                    break;
            }
            return result;
        }

        public String getImage() {
            String result = null;
            switch (value) {
                case 0:
                    // 草稿
                    // 判斷是否存在描述與回復訊息
                    if (description != null && !"".equals(description) && (reply == null || "".equals(reply))) {
                        // 表示被退件
                        result = ImageConfig.CHECK_ING_2();
                    } else if (flowUser != null && !"".equals(flowUser)) {
                        // 会签中
                        if ("(wait)".equals(flowUser)) {
                            result = ImageConfig.WAIT_CHECK();
                        } else if (flowList == null || "".equals(flowList)) {
                            result = ImageConfig.CHECK_ING();
                        } else {
                            // 判斷有否核准否決會簽
                            DataSet ds = new DataSet();
                            // The flow list is parsed as a JSON data set and only its first record
                            // is examined. No records gives the in-signing icon, an empty time
                            // gives the alternate in-signing icon, and any other time gives the
                            // in-signing icon again.
                            ds.setJson(flowList);
                            ds.first();
                            if (ds.eof()) {
                                result = ImageConfig.CHECK_ING();
                            } else {
                                String time = ds.getString("time");
                                if ("".equals(time)) {
                                    result = ImageConfig.CHECK_ING_1();
                                } else {
                                    result = ImageConfig.CHECK_ING();
                                }
                            }
                        }
                    } else {
                        // 草稿
                        result = ImageConfig.DRAFT_STATUS();
                    }
                    break;
                case 1:
                    // 签核中
                    result = ImageConfig.CHECK_ING();
                    break;
                case 2:
                    // 生效
                    result = ImageConfig.SURE_STATUS();
                    break;
                case 3:
                    // 废除
                    result = ImageConfig.CANCLE_STATUS();
                    break;
            }
            return result;
        }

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
