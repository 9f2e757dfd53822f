/*
 * Holds the account code for estimated receivables; getAccCode returns the stored session value as
 * is, with no validation or fallback, like the payable-side parameter.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 设置应收暂估科目
 */
@LastModified(name = "张三", date = "2023-09-07")
@Component
public class EstimatedARAccParameter implements IBookOption {

    @Override
    public String getTitle() {
        return "应收暂估科目设置";
    }

    public static String getAccCode(IHandle sess) {
        EstimatedARAccParameter bean = Application.getBean(EstimatedARAccParameter.class);
        return bean.getValue(sess);
    }

}
