/*
 * User option with only a title, for the default remote printing device and printer.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class RemoteMacinePrinter implements IUserOption {

    @Override
    public String getTitle() {
        return "远程打印服务默认打印设备及打印机";
    }
}
