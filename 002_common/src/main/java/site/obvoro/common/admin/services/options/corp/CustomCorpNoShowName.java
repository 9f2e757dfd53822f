/*
 * Book option for a custom name shown for the book on dashboards. getValue cuts the stored name to
 * at most four characters and returns the empty default when there is no corp number or the lookup
 * fails. getShortName then uses the book's short name from OurInfoList whenever that result is
 * empty.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.cache.OurInfoList;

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
    public String getValue(IHandle i) {
        // Without a corp number there is no book to read, so the empty default is returned and no
        // lookup is made.
        if (Utils.isEmpty(i.getCorpNo())) {
            return this.getDefault();
        }
        try {
            var resultStr = IBookOption.super.getValue(i);
            // Keeps the first four UTF-16 chars: a six-character name keeps its first four, and
            // shorter names pass through unchanged.
            if (resultStr.length() > 4) {
                resultStr = resultStr.substring(0, 4);
            }
            return resultStr;
        } catch (Exception e) {
            // Any failure, including a null stored value reaching length(), is logged and answered
            // with the empty default.
            log.error(e.getMessage(), e);
            return this.getDefault();
        }
    }

    public static String getShortName(IHandle i) throws ServiceExecuteException {
        var list = SpringBean.get(OurInfoList.class);
        var name = Application.getBean(CustomCorpNoShowName.class).getValue(i);
        if (Utils.isEmpty(name)) {
            name = list.getShortName(i.getCorpNo());
        }
        return name;
    }

    /**
     * Standalone run of the same four-character cut on a sample name, with the result logged
     * through the class logger.
     */
    public static void main(String[] args) {
        var str = "示例科技有限公司";
        if (str.length() > 4) {
            str = str.substring(0, 4);
        }
        log.info(str);
    }

}
