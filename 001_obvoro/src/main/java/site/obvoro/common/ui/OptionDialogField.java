/*
 * Renders the suffix of an option field as a span with role suffix-icon. When a dialog function is
 * set, the span holds a link to that JavaScript function and shows the search icon. The call's
 * arguments are the stored params, each in double quotes, or the field's own id when no params
 * were given. endOutput then prints a closing div.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.core.ImageConfig;

public class OptionDialogField extends OptionField {
    private String dialog;
    private List<String> params = new ArrayList<>();

    public OptionDialogField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    @Override
    public OptionDialogField setDialog(String dialogfun) {
        this.dialog = dialogfun;
        return this;
    }

    @Override
    public OptionDialogField setDialog(String dialogfun, String... params) {
        this.dialog = dialogfun;
        // Params build up across calls, so a second setDialog with params appends to the first set
        // instead of replacing it.
        for (String param : params) {
            this.params.add(param);
        }
        return this;
    }

    @Override
    public void endOutput(HtmlWriter html) {
        UISpan searchIcon = new UISpan(null);
        searchIcon.setRole("suffix-icon");
        // When no dialog is set, the span is printed with no link and no icon.
        if (dialog != null) {
            StringBuilder build = new StringBuilder();
            build.append("javascript:");
            build.append(dialog);
            build.append("(");
            // Example: dialog "pick" with params "a" and "b" gives javascript:pick("a","b"). The
            // counter i leaves out the comma after the last param. With no params the href is
            // javascript:pick("<field id>").
            if (params.size() > 0) {
                int i = 0;
                for (String param : params) {
                    build.append("\"");
                    build.append(param);
                    build.append("\"");
                    if (i != params.size() - 1) {
                        build.append(",");
                    }
                    i++;
                }
            } else {
                build.append("\"");
                build.append(this.getId());
                build.append("\"");
            }
            build.append(")");

            UIUrl uiUrl = new UIUrl(searchIcon).setHref(build.toString());

            new UIImage(uiUrl).setSrc(ImageConfig.SEARCH_ICON());
        }
        searchIcon.output(html);
        html.print("</div>");
    }
}
