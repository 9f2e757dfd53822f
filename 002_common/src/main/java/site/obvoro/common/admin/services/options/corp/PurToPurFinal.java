/*
 * Registers a book option that supplies only its display title; reading it relies on IBookOption.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class PurToPurFinal implements IBookOption {

	@Override
	public String getTitle() {
		return "关闭手开采购自动审核";
	}
}
