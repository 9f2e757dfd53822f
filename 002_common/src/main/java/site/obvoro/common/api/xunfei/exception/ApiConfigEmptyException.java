/*
 * Checked exception for a missing or empty API configuration; its message appends the config's
 * string form, or null.
 */
package site.obvoro.common.api.xunfei.exception;

import cn.cerc.db.core.Lang;

import site.obvoro.common.my.config.IApiConfig;

public class ApiConfigEmptyException extends Exception {

    private static final long serialVersionUID = 6464709601939328029L;

    public ApiConfigEmptyException(IApiConfig config) {
        super(String.format(Lang.as("Api配置为空 %s"), config));
    }

}
