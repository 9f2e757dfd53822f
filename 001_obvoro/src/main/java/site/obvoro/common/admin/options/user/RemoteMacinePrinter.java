/*
 * Per-user option recording the default device and printer for the remote print service; it
 * supplies only a title.
 */
package site.obvoro.common.admin.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class RemoteMacinePrinter implements IUserOption {

    @Override
    public String getTitle() {
        return "远程打印服务默认打印设备及打印机";
    }
}
