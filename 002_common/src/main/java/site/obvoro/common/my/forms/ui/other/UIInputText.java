/*
 * Writes a single text input element by hand. Its id and name both come from getId, which defaults
 * to num. The value, style and placeholder attributes are written only when set, and every
 * attribute value is escaped because the markup quotes it with single quotes.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class UIInputText extends UIComponent {
   private String value;
   private String style;
   private String placeholder;

   public UIInputText() {
      // The cast selects the UIComponent constructor overload for the null argument; the input
      // starts with no owner.
      super((UIComponent)null);
      // Changing the id later also changes the name attribute, since both are written from getId.
      this.setId("num");
   }

   public void output(HtmlWriter html) {
      html.print("<input id='%s' type='text'", escapeAttr(this.getId()));
      html.print(" name='%s'", escapeAttr(this.getId()));
      // Only null skips the attribute; an empty string is still written as value=''.
      if (this.value != null) {
         html.print(" value='%s'", escapeAttr(this.value));
      }

      if (this.style != null) {
         html.print(" style='%s'", escapeAttr(this.style));
      }

      if (this.placeholder != null) {
         html.print(" placeholder='%s'", escapeAttr(this.placeholder));
      }

      html.println(" />");
   }

   /**
    * Escaping the apostrophe matters because attributes here are single-quoted; for example
    * O'Brien becomes O&#39;Brien.
    */
   private static String escapeAttr(String text) {
      if (text == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder(text.length());
      for (char c : text.toCharArray()) {
         switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   public String getValue() {
      return this.value;
   }

   /**
    * Setters return this so calls can be chained.
    */
   public UIInputText setValue(String value) {
      this.value = value;
      return this;
   }

   public String getStyle() {
      return this.style;
   }

   public UIInputText setStyle(String style) {
      this.style = style;
      return this;
   }

   public String getPlaceholder() {
      return this.placeholder;
   }

   public UIInputText setPlaceholder(String placeholder) {
      this.placeholder = placeholder;
      return this;
   }
}
