/*
 * Builds a phone-sized account page as one HTML template string and keeps no state between calls.
 * The single method first concatenates a style block, then appends markup in which each visible
 * label goes through Lang.as and is placed with String.format. Data values stay as ${...}
 * placeholders such as ${user_code} or ${CorpNo_}, and the markup also carries ${define ...}
 * markers and an ${if haspay}...${endif} pair. None of these are interpreted here, so the caller
 * receives them verbatim.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.Lang;

/**
 * Has no fields and no constructor logic, so an instance needs no setup before execute_phone is
 * called.
 */
public class TFrmYGTMyAccount_html {

	/**
	 * Builds its result in two stages on a local ssr: CSS first, then markup appended with +=. The
	 * order is required because the first stage opens the body element and the second closes it,
	 * so reordering or dropping either stage leaves the page with unbalanced tags.
	 */
	public String execute_phone() {
		// Opens with body and a style element whose rules select class names used by the markup
		// below, such as myAccountContain and myAccount_list, so renaming a class on only one side
		// silently loses its styling. Each list row is a flex line whose first div holds the label
		// in #333 and whose last div holds the value in #999. A link inside that last div is also
		// a flex line coloured #0473EA. Its image is sized 0.5rem by 1rem and offset by 0.625rem.
		String ssr = "    <body>\n" + "    <style>\n" + "    main {\n" + "        background: #fff;\n" + "    }\n"
				+ "    .myAccountContain {\n" + "        background: #fff;\n" + "        padding: 0 1.25rem;\n"
				+ "        line-height: 1;\n" + "        height: 100%;\n" + "    }\n"
				+ "    .myAccountContain>div {\n" + "        padding: 1rem 0;\n" + "    }\n"
				+ "    .myAccount_My,\n"
				+ "    .myAccount_Personal {\n" + "        border-bottom: 1px solid #f7f7f7;\n"
				+ "        padding-bottom: 0.875rem;\n" + "    }\n" + "    .myAccountContain>div .title {\n"
				+ "        font-size: 1rem;\n" + "        font-weight: bold;\n"
				+ "        margin-bottom: 0.875rem;\n" + "    }\n" + "    .myAccount_My .imgBox {\n"
				+ "        margin-bottom: 1rem;\n" + "    }\n" + "    .myAccount_My .imgBox img {\n"
				+ "        width: 6rem;\n" + "        height: 6rem;\n" + "    }\n" + "    .myAccount_My .updateHead {\n"
				+ "        font-size: .875rem;\n" + "        display: flex;\n" + "    }\n"
				+ "    .myAccount_My .updateHead span {\n" + "        color: #999;\n" + "    }\n"
				+ "    .myAccount_My .updateHead a {\n" + "        color: #0473EA;\n" + "    }\n"
				+ "    .myAccount_list li {\n" + "        height: 1.875rem;\n" + "        display: flex;\n"
				+ "        align-items: center;\n" + "        justify-content: space-between;\n"
				+ "        margin: 0.25rem 0;\n" + "        font-size: .875rem;\n" + "    }\n"
				+ "    .myAccount_list li>div:first-of-type {\n" + "        color: #333;\n" + "    }\n"
				+ "    .myAccount_list li>div:last-of-type {\n" + "        color: #999;\n" + "    }\n"
				+ "    .myAccount_list li>div:last-of-type>a {\n" + "        display: flex;\n"
				+ "        align-items: center;\n" + "        color: #0473EA;\n" + "    }\n"
				+ "    .myAccount_list li>div:last-of-type>a>img {\n" + "        margin-left: 0.625rem;\n"
				+ "    }\n" + "    .myAccount_list li img {\n" + "        vertical-align: bottom;\n"
				+ "        width: 0.5rem;\n" + "        height: 1rem;\n" + "    }\n" + "</style>\n";
		// Appended after the CSS. Each label is passed to Lang.as, and the result is inserted as a
		// String.format argument rather than as the pattern, so a % in a label cannot break
		// formatting. Rows for account, phone, password and pay password wrap their value in a
		// link with a placeholder href, for example ${updatePhone}, plus the ${allow_right} image.
		// Only the pay-password row sits inside ${if haspay}...${endif}; every other row is
		// unconditional. ${define form.begin} comes before the container div, and ${define
		// form.end} comes just before its closing tag.
		ssr += "    ${define form.begin}\n"
				+ "    <div class=\"myAccountContain\">\n"
				+ "        ${define 个人资料}\n" + "        <div class=\"myAccount_Personal\">\n"
				+ String.format("            <p class=\"title\">%s</p>\n", Lang.as("个人资料"))
				+ "            <ul class=\"myAccount_list\">\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("用户账号"))
				+ "                    <div>\n"
				+ "                        <a href=\"${updateUserCode}\">\n"
				+ "                            <span>${user_code}</span>\n"
				+ "                            <img src=\"${allow_right}\" alt=\"\" />\n"
				+ "                        </a>\n" + "                    </div>\n"
				+ "                </li>\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("用户名称"))
				+ "                    <div>\n"
				+ "                        <span>${Name_}</span>\n"
				+ "                    </div>\n" + "                </li>\n"
				+ "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("手机号码"))
				+ "                    <div>\n"
				+ "                        <a href=\"${updatePhone}\">\n"
				+ "                            <span>${mobile}</span>\n"
				+ "                            <img src=\"${allow_right}\" alt=\"\" />\n" + "                        </a>\n"
				+ "                    </div>\n\n" + "                </li>\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("我的QQ"))
				+ "                    <div>\n"
				+ "                        <span>${user_qq}</span>\n"
				+ "                    </div>\n" + "                </li>\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("我的密码"))
				+ "                    <div>\n" + "                        <a href=\"${updatePassword}\">\n"
				+ String.format("                            <span>%s</span>\n", Lang.as("修改"))
				+ "                            <img src=\"${allow_right}\" alt=\"\" />\n" + "                        </a>\n"
				+ "                    </div>\n" + "                </li>\n"
				+ "                ${if haspay}\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("我的支付密码"))
				+ "                    <div>\n"
				+ "                        <a href=\"${updatePayPassword}\">\n"
				+ String.format("                            <span>%s</span>\n", Lang.as("修改"))
				+ "                            <img src=\"${allow_right}\" alt=\"\" />\n" + "                        </a>\n"
				+ "                    </div>\n" + "                </li>\n" + "                ${endif}\n"
				+ "            </ul>\n" + "        </div>\n" + "        ${define 企业资料}\n"
				+ "        <div class=\"myAccount_Enterprise\">\n"
				+ String.format("            <p class=\"title\">%s</p>\n", Lang.as("企业资料"))
				+ "            <ul class=\"myAccount_list\">\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("企业编号"))
				+ "                    <div>\n" + "                        <span>${CorpNo_}</span>\n"
				+ "                    </div>\n" + "                </li>\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("企业名称"))
				+ "                    <div>\n" + "                        <span>${Name_}</span>\n"
				+ "                    </div>\n" + "                </li>\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("企业简称"))
				+ "                    <div>\n" + "                        <span>${ShortName_}</span>\n"
				+ "                    </div>\n" + "                </li>\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("企业负责人"))
				+ "                    <div>\n" + "                        <span>${Contact_}</span>\n"
				+ "                    </div>\n" + "                </li>\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("联系电话"))
				+ "                    <div>\n" + "                        <span>${Tel_}</span>\n"
				+ "                    </div>\n" + "                </li>\n" + "                <li>\n"
				+ String.format("                    <div>%s</div>\n", Lang.as("备注说明"))
				+ "                    <div>\n" + "                        <span>${Remark_}</span>\n"
				+ "                    </div>\n" + "                </li>\n" + "            </ul>\n"
				+ "        </div>\n"
				+ "        ${define form.end}\n"
				+ "    </div>\n" + "</body>\n";
		// A new String is built and returned on each call with nothing cached, so edits to labels
		// or markup take effect on the next call.
		return ssr;
	}

}
