/*
 * Prefixes a document-number cell with a status icon whose image and tooltip come from TBStatus,
 * built from the row's status column and its flow columns. When no status column is configured,
 * the cell shows only the plain number.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.admin.other.TBStatus;
import site.obvoro.common.admin.other.TBType;

public class TBNoField extends AbstractField {

    private String statusField;

    public TBNoField(UIComponent owner, String name, String tbNoField, String statusField) {
        super(owner, name, tbNoField, 6);
        this.statusField = statusField;
        this.setAlign("center");
    }

    public TBNoField(UIComponent owner, String name, String tbNoField, String statusField, int width) {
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

        // Flow list, description and reply are loaded only for RA, RB, PA and PB rows, and the
        // type is read from the TB_ column rather than from the number.
        if (TBType.RA.name().equals(record.getString("TB_")) || TBType.RB.name().equals(record.getString("TB_"))
                || TBType.PA.name().equals(record.getString("TB_"))
                || TBType.PB.name().equals(record.getString("TB_"))) {
            status.setFlowList(record.getString("FlowList_"));
            status.setDescription(record.getString("Description_"));
            status.setReply(record.getString("Reply_"));
        }
        // The icon markup goes first, so it sits before the number text.
        String img = String.format("<img src=\"%s\" title=\"%s\">", status.getImage(), status.getName());
        return img + this.getDefaultText();

    }
}
