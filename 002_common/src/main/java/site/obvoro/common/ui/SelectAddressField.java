/*
 * Renders one address input as three linked controls: a hidden longitude/latitude input, an inner
 * StringFieldMoreDialog for the address with up to two dialog links, and a detail-address text
 * area. The outer field holds the three ids and forwards dialog, readonly, star and mark settings
 * to the inner field, so the visible input carries them. On construction it registers page script
 * that clears the detail and lonlat inputs whenever the address input is emptied. output reads all
 * three values from the current row at render time.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.mis.core.Application;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DialogField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.UIUrl;

import java.util.Optional;

import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;

/**
 * 客户地址输入框封装
 */
public class SelectAddressField extends AbstractField {
    /**
     * The three code defaults are always replaced in the constructor, which takes the address code
     * from field and the other two from its arguments.
     */
    private String sCode = "send_";// 收货地址代码
    private String sDCode = "send_detail_";// 详细地址
    private String slonlatCode = "send_lonlat_";
    private String fieldName = "";// 收货的名称
    private String detailName = "";// 详细收货的名称
    private StringFieldMoreDialog firstDialog;
    private boolean detailReadonly = true;// 详细收货地址不能编辑
    /**
     * Set during field initialization, after the superclass constructor returns and before the
     * constructor body builds the inner field, which reads it through its own getDataSet.
     */
    private Optional<DataSet> dataSet = getDataSet();// 提供给外部传入的数据源

    public SelectAddressField(UIComponent owner, String name, String field, String sDCode, String slonlatCode) {
        super(owner, "", "");
        this.setCssClass("siteLine");
        // firstDialog has no initializer, so this always builds the inner field here; it gets a
        // null owner and is rendered only through output below.
        if (this.firstDialog == null) {
            this.firstDialog = new StringFieldMoreDialog(null, name, field);
        }
        this.sDCode = sDCode;
        this.sCode = field;
        this.slonlatCode = slonlatCode;
        // Walks up the owner chain to the first UICustomPage; if there is none, no clearing script
        // is added.
        UIComponent owner2 = owner;
        while (owner2 != null) {
            if (owner2 instanceof UICustomPage) {
                UICustomPage uiCustomPage = (UICustomPage) owner2;
                // 输入框清空时，同时清空详细地址和经纬度
                uiCustomPage.addScriptCode(h -> h.println(
                        "$('#%s').on('change input',function(){\n"
                                + "    if(!$(this).val()){\n"
                                + "        $('#%s,#%s').val('');\n"
                                + "    }\n"
                                + "});\n", field, sDCode, slonlatCode));
                // Stopping at the first page adds the script once; its ids come from the
                // constructor arguments, so later setSCode or setSDCode calls do not change it.
                break;
            }
            owner2 = owner2.getOwner();
        }

    }

    public String getSCode() {
        return sCode;
    }

    public SelectAddressField setSCode(String sCode) {
        this.sCode = sCode;
        return this;
    }

    public String getSDCode() {
        return sDCode;
    }

    public SelectAddressField setSDCode(String sDCode) {
        this.sDCode = sDCode;
        return this;
    }

    /**
     * Returns the same value as getSlonlatCode; setSLonLat returns this for chaining, while
     * setSlonlatCode returns nothing.
     */
    public String getSLonLatCode() {
        return slonlatCode;
    }

    public SelectAddressField setSLonLat(String slonlatCode) {
        this.slonlatCode = slonlatCode;
        return this;
    }

    public String getSlonlatCode() {
        return slonlatCode;
    }

    public void setSlonlatCode(String slonlatCode) {
        this.slonlatCode = slonlatCode;
    }

    public String getFieldName() {
        return fieldName;
    }

    public SelectAddressField setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public String getDetailName() {
        return detailName;
    }

    public SelectAddressField setDetailName(String detailName) {
        this.detailName = detailName;
        return this;
    }

    public SelectAddressField setFirstIcon(String firstIcon) {
        this.firstDialog.setFirstIcon(firstIcon);
        return this;
    }

    public boolean isDetailReadonly() {
        return detailReadonly;
    }

    public SelectAddressField setDetailReadonly(boolean detailReadonly) {
        this.detailReadonly = detailReadonly;
        return this;
    }

    /**
     * Refreshes all three values together, each under its own code as both id and field, so the
     * hidden and detail inputs stay in step with the address.
     */
    @Override
    public void updateField() {
        // 一起更新
        super.updateValue(sCode, sCode);
        super.updateValue(sDCode, sDCode);
        super.updateValue(slonlatCode, slonlatCode);
    }

    /**
     * Sets the inner field's first dialog and the link text shown instead of an icon; without this
     * call only the standard dialog link can appear.
     */
    public SelectAddressField setFirstDialog(String dialogfun, String selectName, String... params) {
        this.firstDialog.setFirstDialog(dialogfun, params);
        this.firstDialog.setDialogName(selectName);
        return this;
    }

    /**
     * These overrides return the inner field rather than this, so a call chained after them acts
     * on the inner input.
     */
    @Override
    public AbstractField setDialog(String dialogfun) {
        return this.firstDialog.setDialog(dialogfun);
    }

    @Override
    public AbstractField setDialog(String dialogfun, String... params) {
        return this.firstDialog.setDialog(dialogfun, params);
    }

    @Override
    public AbstractField setReadonly_2(boolean readonly) {
        return this.firstDialog.setReadonly_2(readonly);
    }

    @Override
    public AbstractField setShowStar(boolean showStar) {
        return this.firstDialog.setShowStar(showStar);
    }

    public AbstractField setMark(UIText mark) {
        return this.firstDialog.setMark(mark);
    }

    public AbstractField setMark(String mark) {
        return this.firstDialog.setMark(mark);
    }

    @Override
    public void output(HtmlWriter html) {

        html.println("<ul>");
        // Escaped because it is written into a single-quoted attribute; a null value is written as
        // an empty string.
        html.println("<input type='hidden' id='%s' name='%s' value='%s' />", slonlatCode, slonlatCode,
                escapeAttribute(current().getString(slonlatCode)));
        html.println("<li>");
        if (this.firstDialog != null) {
            this.firstDialog.output(html);
        }
        html.println("</li>");

        html.println("<li>");
        // A new text area is built on each output with a null owner, filled from the current row
        // and read-only unless setDetailReadonly(false) was called.
        new TextAreaField(null, detailName, sDCode).setValue(current().getString(sDCode))
                .setReadonly_2(detailReadonly).output(html);
        html.println("</li>");
        html.println("</ul>");
    }

    /**
     * Replaces & first so the entities added by later steps are not escaped again; for example <a
     * href='x'> becomes &lt;a href=&#39;x&#39;&gt;.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * 收货地址选择
     */
    public class StringFieldMoreDialog extends StringField {
        private DialogField firstDialog;
        private String firstIcon;
        private String dialogName;

        public StringFieldMoreDialog(UIComponent owner, String name, String field) {
            super(owner, name, field);
        }

        /**
         * Builds a new DialogField bound to this input's id and adds the params in order; calling
         * it again replaces the previous one.
         */
        public AbstractField setFirstDialog(String dialogfun, String... params) {
            this.firstDialog = new DialogField(dialogfun);
            firstDialog.setInputId(this.getId());
            for (String str : params) {
                firstDialog.add(str);
            }
            return this;
        }

        @Override
        public void endOutput(HtmlWriter html) {
            // When visible, the suffix span holds up to two links: the first dialog, shown as
            // dialogName text or else as firstIcon or the configured icon, then the standard
            // dialog with its own icon or the select icon.
            UISpan span;
            if (!this.isHidden()) {
                span = new UISpan(null);
                span.setRole("suffix-icon");
                if (firstDialog != null && firstDialog.isOpen()) {
                    UIUrl firstUrl = (new UIUrl(span)).setHref(this.firstDialog.getUrl());
                    if (this.getDialogName() != null) {
                        firstUrl.setText(this.getDialogName());
                        firstUrl.setCssStyle("padding-right:0.2rem");// 文字与图标之间留出间距
                    } else {
                        String firstIcon = this.firstIcon != null ? this.firstIcon : this.getIconConfig();
                        new UIImage(firstUrl).setSrc(firstIcon);
                    }
                }
                if (this.getDialog() != null && this.getDialog().isOpen()) {
                    String icon = this.getIcon() != null ? this.getIcon() : getSelectIcon();
                    UIUrl url = (new UIUrl(span)).setHref(this.getDialog().getUrl());
                    new UIImage(url).setSrc(icon);
                }

                span.output(html);
                // The closing div is printed only when the field is visible, while the root label
                // is closed whenever one is set.
                html.print("</div>");
            }
            if (this.getRootLabel() == null || "".equals(this.getRootLabel())) {
                return;
            }
            html.print("</%s>", this.getRootLabel());
        }

        public String getDialogName() {
            return dialogName;
        }

        public void setDialogName(String dialogName) {
            this.dialogName = dialogName;
        }

        public void setFirstIcon(String firstIcon) {
            this.firstIcon = firstIcon;
        }

        /**
         * Shares the outer field's data source so the inner input reads the same data.
         */
        @Override
        public Optional<DataSet> getDataSet() {
            return SelectAddressField.this.dataSet;
        }

        /**
         * Uses the ImageConfig bean when one is registered; otherwise falls back to the icon class
         * property, empty by default.
         */
        public static String getSelectIcon() {
            String icon = "";
            ImageConfig impl = Application.getBean(ImageConfig.class);
            if (impl != null) {
                icon = impl.FrmDriverAppState_address_site();
            } else {
                icon = config.getClassProperty("icon", "");
            }
            return icon;
        }

    }

}
