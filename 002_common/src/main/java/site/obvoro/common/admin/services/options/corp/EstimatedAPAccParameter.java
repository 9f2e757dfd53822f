/*
 * Holds the account code for estimated payables. Unlike the boolean options, getAccCode returns
 * the stored session value unchanged, and no check or fallback is applied here for an empty or
 * null code.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 设置应付暂估科目
 */
@LastModified(name = "张三", date = "2023-09-06")
@Component
public class EstimatedAPAccParameter implements IBookOption {

    @Override
    public String getTitle() {
        return "应付暂估科目设置";
    }

    public static String getAccCode(IHandle sess) {
        EstimatedAPAccParameter bean = Application.getBean(EstimatedAPAccParameter.class);
        return bean.getValue(sess);
    }

}
