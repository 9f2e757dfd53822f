package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.other.UrlMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The footer of a page: an operation area (a check-all box for the check boxes named
 * checkAllTargetId, and what a form puts there), then the buttons, each a link.
 */
public class UIFooter extends UIComponent {
    private final List<UrlMenu> buttons = new ArrayList<>();
    private Operation operation;
    private String checkAllTargetId;
    private boolean buttonStyle;

    /** The operation area of the footer. */
    public static class Operation extends UIComponent {
        private CheckAll checkAll;

        public Operation(UIComponent owner) {
            super(owner);
            setRootLabel("div");
            setCssClass("footerOperation");
        }

        public CheckAll getCheckAll() {
            if (checkAll == null)
                checkAll = new CheckAll();
            return checkAll;
        }
    }

    /** The check-all box of the operation area. */
    public static class CheckAll {
        private String caption = "全选";

        public String getCaption() {
            return caption;
        }

        public CheckAll setCaption(String caption) {
            this.caption = caption;
            return this;
        }
    }

    public UIFooter(UIComponent owner) {
        super(owner);
        setRootLabel("footer");
    }

    /** Adds a button leading to the url (a page or javascript:) and returns it. */
    public UrlMenu addButton(String caption, String url) {
        UrlMenu button = new UrlMenu(null);
        button.setName(caption);
        button.setUrl(url);
        buttons.add(button);
        return button;
    }

    public List<UrlMenu> getButtons() {
        return buttons;
    }

    public Operation getOperation() {
        if (operation == null)
            operation = new Operation(this);
        return operation;
    }

    public String getCheckAllTargetId() {
        return checkAllTargetId;
    }

    public UIFooter setCheckAllTargetId(String checkAllTargetId) {
        this.checkAllTargetId = checkAllTargetId;
        getOperation();
        return this;
    }

    /** Writes the buttons as buttons rather than as plain links. */
    public UIFooter setButtonStyle() {
        this.buttonStyle = true;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (buttons.isEmpty() && operation == null && getComponents().isEmpty())
            return;
        beginOutput(html);
        if (operation != null) {
            operation.beginOutput(html);
            if (checkAllTargetId != null) {
                html.print("<input type=\"checkbox\" id=\"checkAll\" onclick=\"var c=this.checked;"
                        + "document.getElementsByName('%s').forEach(function(e){e.checked=c;});\"/>", checkAllTargetId);
                html.print("<label for=\"checkAll\">%s</label>", operation.getCheckAll().getCaption());
            }
            for (UIComponent item : operation.getComponents())
                item.output(html);
            operation.endOutput(html);
        }
        for (UIComponent item : getComponents()) {
            if (item != operation && item.isVisible())
                item.output(html);
        }
        if (!buttons.isEmpty()) {
            html.print("<div class=\"%s\">", buttonStyle ? "footerButtons buttonStyle" : "footerButtons");
            for (UrlMenu button : buttons)
                button.output(html);
            html.print("</div>");
        }
        endOutput(html);
    }
}
