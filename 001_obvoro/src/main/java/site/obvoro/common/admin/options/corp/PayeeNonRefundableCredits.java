/*
 * Reads the monthly tax-free limit for payees as a double. The one-argument getCredits reads the
 * current book's value, the corpNo overload asks the admin service for a given company's value,
 * and the GroupToken overload chooses between the two. Each path turns blank or non-numeric text
 * into 0.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.GroupToken;
import site.obvoro.common.core.other.IBookOption;

@LastModified(name = "张三", date = "2023-12-19")
@Component
public class PayeeNonRefundableCredits implements IBookOption {

    @Override
    public String getTitle() {
        return "设置收款人每月免税额度（单位：元）";
    }

    @Override
    public String getDefault() {
        return "150000";
    }

    /**
     * 获取配置数据的code，例如：PayeeNonRefundableCredits
     *
     * @return 获取code编号
     */
    public static String getCode() {
        // Returns the bean's key; the remote lookup below sends the class simple name as Code_
        // instead.
        return Application.getBean(PayeeNonRefundableCredits.class).getKey();
    }

    /**
     * 获取收款人每月免税额度
     *
     * @param handle 配置数据
     * @return 获取每月免税额度
     */
    public static double getCredits(IHandle handle) {
        String value = Application.getBean(PayeeNonRefundableCredits.class).getValue(handle);
        // Non-numeric text is cleared so it takes the 0 branch rather than reaching parseDouble;
        // abc gives 0, 150000 gives 150000.0.
        if (Utils.isNotNumeric(value)) {
            value = null;
        }
        return Utils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }

    /**
     * 获取收款人每月免税额度
     *
     * @param handle 配置数据
     * @param corpNo 商户号
     * @return 获取每月免税额度
     */
    public static double getCredits(IHandle handle, String corpNo) {
        // Queries the central option store by company number and class simple name, using a
        // CenterToken built from the handle.
        ServiceSign call = AdminServices.TAppVineOptions.getOptionValue.callRemote(new CenterToken(handle),
                DataRow.of("CorpNo_", corpNo, "Code_", PayeeNonRefundableCredits.class.getSimpleName()));
        String value;
        // A failed call is raised to the caller, so a failure is never mistaken for a zero limit.
        if (call.isFail())
            throw new RuntimeException(call.dataOut().message());
        else {
            // No row means the company has no setting, so the default 150000 is used.
            if (call.dataOut().eof()) {
                value = Application.getBean(PayeeNonRefundableCredits.class).getDefault();
            } else {
                value = call.dataOut().getString("Value_");
                if (Utils.isNotNumeric(value))
                    value = null;
            }
        }
        return Utils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }

    /**
     * 获取收款人每月免税额度
     *
     * @param handle     配置数据
     * @param groupToken 身份信息
     * @return 获取每月免税额度
     */
    public static double getCredits(IHandle handle, GroupToken groupToken) {
        // A child company reads remotely by the token's company number, or the handle's when the
        // token has none; others read locally.
        if (groupToken.isChildCorp())
            return getCredits(handle, groupToken.getCorpNo().orElse(handle.getCorpNo()));
        else
            return getCredits(handle);
    }

}
