/*
 * Supplies the static-file version string for each update-frequency group. The low and high groups
 * share one value, and any other group gets an empty string.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.ui.page.StaticFileGroup;
import cn.cerc.ui.page.StaticFileVersionImpl;

import org.springframework.stereotype.Component;

@Component
public class StaticFileVersion implements StaticFileVersionImpl {

    public String getVersion(StaticFileGroup group) {
        return switch (group) {
        case 低频更新 -> "220709.1"; 
        case 中频更新 -> "230109.1";
        case 高频更新 -> "220709.1"; 
        default -> "";
        };
    }
}
