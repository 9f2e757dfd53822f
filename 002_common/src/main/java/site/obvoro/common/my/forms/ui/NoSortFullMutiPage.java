/*
 * Extends FullMutiPage so that buildHead returns an empty ColumnHead, with blank title and markup,
 * for every field.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.ui.grid.ColumnHead;
import cn.cerc.ui.grid.FullMutiPage;

public class NoSortFullMutiPage extends FullMutiPage {

    @Override
    public ColumnHead buildHead(String field) {
        return new ColumnHead("", "");
    }

}
