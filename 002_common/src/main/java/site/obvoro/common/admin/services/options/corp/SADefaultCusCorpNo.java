/*
 * Registers a book option that supplies only its display title; storage and reading come from
 * IBookOption.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class SADefaultCusCorpNo implements IBookOption {
	
	@Override
	public String getTitle() {
		return "供应商默认下游帐套";
	}
}
