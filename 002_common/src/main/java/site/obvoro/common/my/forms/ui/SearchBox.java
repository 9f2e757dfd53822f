/*
 * Implemented by forms that supply their search-box page through searchBox().
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.mis.core.IPage;

public interface SearchBox {

    IPage searchBox();
}
