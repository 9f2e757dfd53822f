/*
 * Book option for a custom account-set name shown on dashboards. getValue cuts the stored name to
 * at most four characters. It returns the empty default when there is no corp number or the read
 * fails. getShortName then uses the OurInfoList short name when the result is empty.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.other.IBookOption;

@Component
public class CustomCorpNoShowName implements IBookOption {
    private static final Logger log = LoggerFactory.getLogger(CustomCorpNoShowName.class);

    @Override
    public String getTitle() {
        return "自定义看板帐套显示名称";
    }

    @Override
    public String getDefault() {
        return "";
    }

    @Override
    public String getValue(IHandle handle) {
        // Without a corp number there is no account set to read, so the lookup is skipped.
        if (Utils.isEmpty(handle.getCorpNo()))
            return this.getDefault();

        try {
            String value = IBookOption.super.getValue(handle);
            // For example, a six-character name keeps its first four characters, and shorter names
            // pass through unchanged.
            if (value.length() > 4)
                value = value.substring(0, 4);

            return value;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return this.getDefault();
        }
    }

    public static String getShortName(IHandle handle) throws ServiceExecuteException {
        CustomCorpNoShowName xx = Application.getBean(CustomCorpNoShowName.class);

        String value = xx.getValue(handle);
        if (Utils.isEmpty(value)) {
            value = OurInfoList.getShortName(handle.getCorpNo());
        }
        return value;
    }

    /**
     * Runs the same four-character cut on a sample name and logs the result.
     */
    public static void main(String[] args) {
        String value = "示例企业名称";
        if (value.length() > 4)
            value = value.substring(0, 4);

        log.info(value);
    }
}
