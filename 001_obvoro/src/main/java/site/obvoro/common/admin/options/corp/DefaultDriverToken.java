/*
 * Book option storing a token that another platform has granted, returned wrapped in an Optional.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import java.util.Optional;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class DefaultDriverToken implements IBookOption {

    @Override
    public String getTitle() {
        return "货之友授权给我方的token";
    }

    public static Optional<String> getToken(IHandle handle) {
        DefaultDriverToken bean = Application.getBean(DefaultDriverToken.class);
        // A missing bean, a null value or an empty value all give Optional.empty, so callers only
        // receive a token that passes Utils.isNotEmpty.
        if (bean == null) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(bean.getValue(handle)).filter(Utils::isNotEmpty);
        }
    }
}
