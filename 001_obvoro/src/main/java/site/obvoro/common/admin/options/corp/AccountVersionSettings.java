/*
 * Selects the chart-of-accounts version. Options are offered as ordinal strings mapped to enum
 * names, and the default is "0". getVersion turns the stored value back into a VersionEnum through
 * Variant, whose constant names the account file to use.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.Application;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Component
public class AccountVersionSettings implements FinanceIBookOption {
    /**
     * Declaration order matters, because getOptions keys each choice by ordinal. Inserting or
     * reordering constants changes which version an existing key means.
     */
    public enum VersionEnum {
        未设置(""),
        简易会计科目2008("acccode.xml"),
        标准会计科目2022("acccode_2022.xml"),
        国家标准会计科目2023("acccode_nation_standard.xml"),
        ;
        /**
         * The account-code file for this version. The unset constant carries an empty name.
         */
        private String fileName;

        VersionEnum(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return this.fileName;
        }
    }

    @Override
    public String getTitle() {
        return "设置会计科目的版本";
    }

    @Override
    public String getDefault() {
        // "0" is the ordinal of 未设置, so an untouched account starts with no version and an empty
        // file name.
        return "0";
    }

    public static Map<String, String> getOptions() {
        Map<String, String> map = new HashMap<>();
        // Builds keys from ordinals, for example "2" maps to 标准会计科目2022. A HashMap is used, so
        // iteration order is not the declaration order.
        for (VersionEnum level : VersionEnum.values()) {
            map.put("" + level.ordinal(), level.name());
        }
        return map;
    }

    public static VersionEnum getVersion(IHandle handle) {
        Variant val = new Variant(Application.getBean(AccountVersionSettings.class).getValue(handle));
        return val.getEnum(VersionEnum.class);
    }
}
