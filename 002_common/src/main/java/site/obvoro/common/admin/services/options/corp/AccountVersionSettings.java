/*
 * Book option choosing the chart-of-accounts version. Options are listed under ordinal keys, and
 * getVersion turns the stored text into a VersionEnum through Variant.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.Application;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
public class AccountVersionSettings implements FinanceIBookOption {

    /**
     * Each constant carries a file name; 未设置 carries an empty one. Reordering constants changes
     * the ordinal keys that stored values match.
     */
    public enum VersionEnum {
        未设置(""), 简易会计科目2008("acccode.xml"), 标准会计科目2022("acccode_2022.xml"), 国家标准会计科目2023("acccode_nation_standard.xml");
        private String fileName;

        VersionEnum(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }

    @Override
    public String getTitle() {
        return "设置会计科目的版本";
    }

    @Override
    public String getDefault() {
        // Matches the key that getOptions gives 标准会计科目2022, the third constant.
        return "2";
    }

    public static Map<String, String> getOptions() {
        Map<String, String> map = new HashMap<>();
        for (VersionEnum level : VersionEnum.values()) {
            // Keys are ordinal strings ("0" to "3") and labels are constant names; HashMap gives
            // no display order.
            map.put("" + level.ordinal(), level.name());
        }
        return Lang.get(VersionEnum.class, map);
    }

    public static VersionEnum getVersion(IHandle handle) {
        AccountVersionSettings os = Application.getBean(AccountVersionSettings.class);
        // Conversion from stored text to enum is left entirely to Variant.getEnum.
        Variant val = new Variant(os.getValue(handle));
        return val.getEnum(VersionEnum.class);
    }
}
