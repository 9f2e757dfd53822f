/*
 * Dialog page backed by the Vine004 JSP. Callers build rows in a DataSet by calling appendRecord
 * and then the setters, which write into the current record, so appendRecord must come first.
 * execute publishes the DataSet under the name dataSet before handing off to the parent page. The
 * title is stored separately as a page attribute.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.IForm;

import jakarta.servlet.ServletException;

import java.io.IOException;

import site.obvoro.common.my.forms.ui.page.JspPageDialog;

public class Vine004SwitchBook extends JspPageDialog {
   private DataSet dataSet = new DataSet();

   public Vine004SwitchBook(IForm form) {
      super(form);
      this.setJspFile("jui/vine/Vine004.jsp");
   }

   public String execute() throws ServletException, IOException {
      this.put("dataSet", this.dataSet);
      // The DataSet is put before super.execute so the JSP can read it.
      return super.execute();
   }

   public void setTitle(String title) {
      this.put("title", title);
   }

   public void appendRecord() {
      this.dataSet.append();
   }

   public void setPosition1(String position1) {
      this.dataSet.setValue("position1", position1);
   }

   public void setPosition2(String name, String position2) {
      // Phone clients get position2 alone; others get it prefixed with name. For example name
      // Size: and position2 L gives Size:L on a desktop and L on a phone.
      if (this.getForm().getClient().isPhone()) {
         this.dataSet.setValue("position2", position2);
      } else {
         this.dataSet.setValue("position2", name + position2);
      }

   }

   public void setPosition3(String name, String position3) {
      // Always concatenated, whatever the client type.
      this.dataSet.setValue("position3", name + position3);
   }

   public void setPosition4(String name, String position4) {
      this.dataSet.setValue("position4", name + position4);
   }

   public void setUrlName(String urlName) {
      this.dataSet.setValue("urlName", urlName);
   }

   public void setUrl(String url) {
      this.dataSet.setValue("url", url);
   }

   public void setParam(String param) {
      this.dataSet.setValue("param", param);
   }
}
