/*
 * Renders a begin date and an end date as one server-side block, each with a label, a text input
 * and an icon link that opens the date dialog. The constructor resolves the dialog icon once.
 * request() fills the same HTML template twice and attaches the options that the template's ${...}
 * placeholders read: the icon, plus empty pattern, required and placeholder values so those
 * conditional attributes stay out.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.ClassConfig;
import cn.cerc.mis.core.Application;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ImageConfigImpl;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.editor.ISsrBoard;

@Deprecated
public class DateFrameField implements ISupplierBlock {
    /**
     * Fallback source for the icon property, under the same DateField class and "summer-ui"
     * section as the image-config bean lookup.
     */
    private static final ClassConfig DateConfig = new ClassConfig(DateField.class, "summer-ui");
    private String dateDialogIcon;
    private String beginTitle;
    private String beginDate;
    private String endTitle;
    private String endDate;

    public DateFrameField(String beginTitle, String endTitle, String beginDate, String endDate) {
        // The ImageConfigImpl bean is used when present; only a null bean sends the lookup to the
        // static class config, and both paths default to "".
        ImageConfigImpl imageConfig = Application.getBean(ImageConfigImpl.class);
        if (imageConfig != null) {
            this.dateDialogIcon = imageConfig.getClassProperty(DateField.class, "summer-ui", "icon", "");
        } else {
            this.dateDialogIcon = DateConfig.getClassProperty("icon", "");
        }
        this.beginTitle = beginTitle;
        this.beginDate = beginDate;
        if (endTitle != null)
            this.endTitle = endTitle;
        if (endDate != null)
            this.endDate = endDate;
    }

    @Override
    public SsrBlock request(ISsrBoard board) {
        // The first %s is the field name and the second the title; %1$s repeats the field name for
        // name, id, the ${...} value lookup and the showDateDialog argument, so each input's id
        // equals its field name.
        String template = "<li><label for=\"%s\"><em>%s</em></label>\n" +
                "    <div><input autocomplete=\"off\" name=\"%1$s\" id=\"%1$s\" type=\"text\" value=\"${%1$s}\" ${if pattern}pattern=\"${pattern}\"\n" +
                "    ${endif} ${if required}required${endif}\n" +
                "    ${if placeholder}placeholder=\"${placeholder}\" ${endif}/>\n" +
                "    <span role=\"suffix-icon\">\n" +
                "        <a href=\"javascript:showDateDialog('%1$s')\">\n" +
                "        <img src=\"${dialogIcon}\"/>\n" +
                "        </a>\n" +
                "    </span>\n" +
                "    </div>\n" +
                "</li>\n";
        // The block is keyed by the begin title, which also becomes its id.
        SsrBlock ssr = board.addBlock(beginTitle,
                String.format(template, beginDate, beginTitle) +
                        String.format(template, endDate, endTitle));
        ssr.option("dialogIcon", dateDialogIcon);
        ssr.option("pattern", "");
        ssr.option("required", "");
        ssr.option("placeholder", "");
        // Carries the begin and end field names, joined by a comma.
        ssr.option("fields", String.format("%s,%s", beginDate, endDate));
        ssr.option("option", "1");
        ssr.id(beginTitle);
        return ssr;
    }
}
