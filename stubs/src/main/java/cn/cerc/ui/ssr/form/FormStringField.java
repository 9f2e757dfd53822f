// Stand-in for the framework's cn.cerc.ui.ssr.form.FormStringField, written from this program's callers.
package cn.cerc.ui.ssr.form;

import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.editor.ISsrBoard;

/**
 * A form field of one kind: text, number, date, date range, check box, or the search text with
 * its submit button (the kinds the default style hands out).
 */
public class FormStringField extends AbstractFormField<FormStringField> {

    public enum Kind {
        Text, Number, Date, DateRange, Boolean, Hidden, SearchButton, SubmitButton
    }

    private Kind kind = Kind.Text;
    private String endField = "";
    private String maxRecord = "";
    private String trueText = "";
    private String falseText = "";
    private DatetimeKindEnum datetimeKind = DatetimeKindEnum.Date;

    public FormStringField() {
    }

    public FormStringField(String title, String field) {
        super(title, field);
    }

    public FormStringField kind(Kind kind) {
        this.kind = kind;
        return this;
    }

    public FormStringField endField(String endField) {
        this.endField = endField;
        return this;
    }

    public FormStringField maxRecord(String maxRecord) {
        this.maxRecord = maxRecord;
        return this;
    }

    public FormStringField trueText(String trueText) {
        this.trueText = trueText;
        return this;
    }

    public FormStringField falseText(String falseText) {
        this.falseText = falseText;
        return this;
    }

    public FormStringField setKind(DatetimeKindEnum kind) {
        this.datetimeKind = kind;
        return this;
    }

    @Override
    public String fields() {
        return switch (kind) {
            case DateRange -> field + "," + endField;
            case SearchButton -> maxRecord.isEmpty() ? field : field + "," + maxRecord;
            default -> field;
        };
    }

    @Override
    protected String inputType() {
        return switch (kind) {
            case Number -> "number";
            case Date -> switch (datetimeKind) {
                case YearMonth -> "month";
                case Time -> "time";
                case Datetime -> "datetime-local";
                default -> "date";
            };
            default -> "text";
        };
    }

    @Override
    public SsrBlock request(ISsrBoard owner) {
        loadMapSource();
        String html;
        switch (kind) {
            case DateRange -> html = String.format("<li>%s<div><input type=\"date\" id=\"%s\" name=\"%s\" value=\"${%s}\"%s/>"
                    + "<span>/</span><input type=\"date\" id=\"%s\" name=\"%s\" value=\"${%s}\"%s/></div></li>",
                    label(), field, field, field, attrs(), endField, endField, endField, attrs());
            case Boolean -> html = String.format("<li>%s<div><input type=\"checkbox\" id=\"%s\" name=\"%s\" value=\"1\""
                    + " ${if %s}checked${endif}%s/>%s</div></li>", label(), field, field, field,
                    readonly ? " disabled" : "", trueText.isEmpty() ? "" : "<span>" + trueText + "</span>");
            case SearchButton -> {
                StringBuilder sb = new StringBuilder("<div role=\"searchTextButton\">");
                sb.append(String.format("<li>%s<div><input type=\"text\" id=\"%s\" name=\"%s\" value=\"${%s}\"%s/></div></li>",
                        label(), field, field, field, attrs()));
                if (!maxRecord.isEmpty())
                    sb.append(String.format("<li><label for=\"%s\">%s</label><div><input type=\"number\" id=\"%s\" name=\"%s\""
                            + " value=\"${%s}\"/></div></li>", maxRecord, cn.cerc.db.core.Lang.as("载入笔数"), maxRecord,
                            maxRecord, maxRecord));
                sb.append(String.format("<button type=\"submit\" name=\"submit\" value=\"search\">%s</button></div>", title));
                html = sb.toString();
            }
            case Hidden -> html = String.format("<input type=\"hidden\" id=\"%s\" name=\"%s\" value=\"${%s}\"/>",
                    field, field, field);
            case SubmitButton -> html = String.format("<div role=\"submit\"><button type=\"submit\" name=\"%s\" value=\"%s\">%s</button></div>",
                    "submit", field, title);
            default -> {
                return super.request(owner);
            }
        }
        SsrBlock block = new SsrBlock(html);
        block.id(kind == Kind.SearchButton || kind == Kind.SubmitButton ? kind.name() : title);
        block.fields(fields()).display(display);
        options.forEach(block::toMap);
        return bind(owner, block);
    }
}
