/*
 * Book option holding the access token granted to this side by an external freight service,
 * exposed to callers as an Optional.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import java.util.Objects;
import java.util.Optional;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class DefaultDriverToken implements IBookOption {

    @Override
    public String getTitle() {
        return "货之友授权给我方的token";
    }

    public static Optional<String> getToken(IHandle i) {
        var bean = Application.getBean(DefaultDriverToken.class);
        // A missing bean yields an empty Optional instead of a null dereference.
        if (Objects.isNull(bean)) {
            return Optional.empty();
        }
        // Null and empty strings both become Optional.empty(), so a token is present only when
        // text is stored.
        return Optional.ofNullable(bean.getValue(i)).filter(Utils::isNotEmpty);
    }
}
