/*
 * Lays out label/value pairs from a single DataRow as two-column Block112 rows. addRow reads each
 * field's value from the row given to the constructor and keeps only rows where at least one side
 * has a value. output writes the stored blocks in the order they were added.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.phone.Block112;

import java.util.ArrayList;
import java.util.List;

public class UITabelPair extends UIComponent {
    private List<Block112> list;
    private DataRow record;

    public UITabelPair(DataRow record) {
        super(null);
        this.list = new ArrayList<>();
        this.record = record;
    }

    @Override
    public void output(HtmlWriter html) {
        for (Block112 block112 : list) {
            block112.output(html);
        }
    }

    /**
     * 添加一行
     *
     * @param left 左侧字段
     * @return 自身
     */
    public UITabelPair addRow(AbstractField left) {
        return addRow(left, null);
    }

    /**
     * 添加一行，左右两侧都无值时不添加
     *
     * @param left  左侧字段
     * @param right 右侧字段
     * @return 自身
     */
    public UITabelPair addRow(AbstractField left, AbstractField right) {
        // Nothing is added unless at least one side is non-null and has a value in the record.
        if (!(left != null && record.hasValue(left.getField()))
                && !(right != null && record.hasValue(right.getField()))) {
            return this;
        }

        Block112 block112 = new Block112(null);
        if (left != null && record.hasValue(left.getField())) {
            // A field named Qty with value 3 gives <i>Qty：</i><i>3</i>. A side without a value
            // keeps empty text and gets css class hide, so a one-sided row still uses the
            // two-column block.
            block112.setLeftText(String.format("<i>%s：</i><i>%s</i>", left.getName(), record.getString(left.getField())));
        } else {
            block112.setLeftText("");
            block112.getLeft().setCssClass("hide");
        }
        if (right != null && record.hasValue(right.getField())) {
            block112.setRightText("<i>%s：</i><i>%s</i>", right.getName(), record.getString(right.getField()));
        } else {
            block112.setRightText("");
            block112.getRight().setCssClass("hide");
        }
        list.add(block112);
        return this;
    }

}
