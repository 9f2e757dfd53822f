/*
 * Declares an option titled as the estimation account setting; it defines only a title and offers
 * no static accessor, unlike the payable and receivable variants.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@LastModified(name = "王五", date = "2023-09-06")
@Component
public class EstimatedAccParameter implements IBookOption {

    @Override
    public String getTitle() {
        return "暂估科目设置";
    }

}
