/*
 * Renders a grid column that shows one part per cell: its description as a link to PartInfo by
 * part code, followed by its spec in a dark font. request registers a header block and a body
 * block on the board, with ids "head." and "body." plus the column title, and returns the body.
 * Title, sort field and width are set through the fluent ISupportGrid setters and read when
 * request builds the blocks. Prototype scope gives each column its own instance and blocks.
 */
package site.obvoro.common.manufacture;

import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.core.VuiControl;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.grid.ISupportGrid;

import javax.persistence.Column;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@LastModified(name = "王强", date = "2023-10-12")
@VuiCommonComponent()
public class GridDescSpecField extends VuiControl implements ISupportGrid {
    /**
     * Owned by this control and reused on every request call.
     */
    private SsrBlock head = new SsrBlock();
    private SsrBlock body = new SsrBlock();
    /**
     * Used both as header text and in the block ids.
     */
    @Column()
    String title = "";
    @Column()
    String field = "";
    /**
     * Width in em, put into the header style.
     */
    @Column()
    public int fieldWidth = 10;
    /**
     * Dataset field names placed into the body template.
     */
    @Column()
    String partCodeField = "";
    @Column()
    String descField = "";
    @Column()
    String specField = "";

    /**
     * The header cell calls gridSort with the sort field; ${_width} and ${_title} are filled from
     * the values put below.
     */
    @Override
    public SsrBlock request(ISsrBoard grid) {
        String headTitle = "head." + this.title;
        grid.addBlock(headTitle,
                head.text(String.format("<th style='width: ${_width}em' onclick=\"gridSort(this,'%s')\">${_title}</th>",
                        this.field)));
        head.toMap("_width", fieldWidth + "");
        head.toMap("_title", this.title);
        head.id(headTitle);
        head.display(1);

        // Example: with fields PartCode_, Desc_, Spec_, a cell links to
        // PartInfo?code=${dataset.PartCode_}, shows ${dataset.Desc_} as the link text and then
        // ${dataset.Spec_}.
        String bodyTitle = "body." + this.title;
        grid.addBlock(bodyTitle,
                body.text(String.format("<td role=\"${_field}\">\n" +
                        "    <span>\n" +
                        "        <a href=\"PartInfo?code=${dataset.%s}\" target=\"_blank\">${dataset.%s}</a>\n" +
                        "        <font style=\"color: #203346;\">${dataset.%s}</font>\n" +
                        "    </span>\n" +
                        "</td>\n", this.partCodeField, this.descField, this.specField)));
        // Passed as an option, feeding the role attribute of the cell.
        body.option("_field", this.field);
        body.id(bodyTitle);
        body.display(1);
        body.strict(false);

        // Only the body is returned; the header exists on the board only.
        return body;
    }

    @Override
    public SsrBlock block() {
        return body;
    }

    @Override
    public String title() {
        return title;
    }

    /**
     * Each setter returns this for chaining and takes effect at the next request.
     */
    @Override
    public ISupportGrid title(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String field() {
        return field;
    }

    @Override
    public ISupportGrid field(String field) {
        this.field = field;
        return this;
    }

    @Override
    public int width() {
        return fieldWidth;
    }

    @Override
    public ISupportGrid width(int width) {
        this.fieldWidth = width;
        return this;
    }
}
