/*
 * Maximum time, in minutes, allowed for merchant drop-shipping; the title is HTML and wraps a red
 * note that the O2O module must be enabled.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 商家代发允许的最大时间，以分钟为单位
 */
@Component
public class OnlineToOfflineMaxScale implements IBookOption {

    @Override
    public String getTitle() {
        return String.format("商家代发允许的最大时间，按分钟计（%s需启用O2O模组%s）", "<font color=red>", Lang.as("</font>"));
    }
}
