/*
 * Boolean user option that, when on, lists newly scanned barcode lines first in wholesale and
 * retail sales; isOn is true only for exactly "on".
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class SetTBSortAgain extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "在批发、零售销售时，扫描条码添加明细后，商品倒序排序（最新扫描的显示在最上方）";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(SetTBSortAgain.class)
                .getValue(handle));
    }

    /**
     * Fixed index 21, distinct from the other option indexes here.
     */
    @Override
    public int getIndex() {
        return 21;
    }
}
