/*
 * Declares the general estimated-account setting as a book option with only a title; no static
 * accessor reads it here.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 设置暂估科目
 */
@LastModified(name = "张三", date = "2023-09-06")
@Component
public class EstimatedAccParameter implements IBookOption {

    @Override
    public String getTitle() {
        return "暂估科目设置";
    }
}
