/*
 * Registers a book option that supplies only its display title; storage and reading come from
 * IBookOption.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class PurSafetyRateDefault implements IBookOption {

	@Override
	public String getTitle() {
		return "设置安全库存采购线默认20%低于此值时，将会生成采购建议值";
	}
}
