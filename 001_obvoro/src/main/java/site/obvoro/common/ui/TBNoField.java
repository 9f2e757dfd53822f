/*
 * A document-number column that puts a status icon before the number. The icon's source and title
 * come from a TBStatus built from the row's status column.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.core.TBType;
import site.obvoro.common.core.other.TBStatus;

public class TBNoField extends AbstractField {
    private String statusField;

    public TBNoField(UIComponent owner, String name, String tbNoField, String statusField) {
        super(owner, name, tbNoField, 6);
        this.statusField = statusField;
        this.setAlign("center");
    }

    /**
     * Same as the constructor above, but with a caller-chosen column width instead of 6.
     */
    public TBNoField(UIComponent owner, String name, String tbNoField, String statusField, int width) {
        super(owner, name, tbNoField, width);
        this.statusField = statusField;
        this.setAlign("center");
    }

    @Override
    public String getText() {
        DataRow record = this.current();
        // With no status column configured, only the plain number is shown.
        if (statusField != null && !"".equals(statusField)) {
            var status = new TBStatus(record.getInt(statusField));
            // The flow user is read from the fixed column FlowUser_, whatever field names the
            // constructor received. Only types RA, RB, PA and PB, taken from column TB_, also load
            // flow list, description and reply.
            status.setFlowUser(record.getString("FlowUser_"));
            if (TBType.RA.name().equals(record.getString("TB_")) || TBType.RB.name().equals(record.getString("TB_"))
                    || TBType.PA.name().equals(record.getString("TB_"))
                    || TBType.PB.name().equals(record.getString("TB_"))) {
                status.setFlowList(record.getString("FlowList_"));
                status.setDescription(record.getString("Description_"));
                status.setReply(record.getString("Reply_"));
            }
            // The status name becomes the icon's hover title.
            String img = String.format("<img src=\"%s\" title=\"%s\">", status.getImage(), status.getName());
            return img + this.getDefaultText();
        } else {
            return this.getDefaultText();
        }
    }
}
