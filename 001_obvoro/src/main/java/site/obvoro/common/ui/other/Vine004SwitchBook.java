/*
 * Collects rows for a JSP dialog page: appendRecord starts a row in a DataSet and the setters fill
 * its columns, then execute hands the set and the title to the page before rendering. The setters
 * write to the current row, so appendRecord must come first for each row.
 */
package site.obvoro.common.ui.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.IForm;

import java.io.IOException;

import javax.servlet.ServletException;

import site.obvoro.common.ui.page.JspPageDialog;

public class Vine004SwitchBook extends JspPageDialog {
	private DataSet dataSet = new DataSet();

	public Vine004SwitchBook(IForm form) {
		super(form);
		setJspFile("jui/vine/Vine004.jsp");
	}

	@Override
	public String execute() throws ServletException, IOException {
		// The set is added at execute time, so rows appended after construction are included.
		this.add("dataSet", dataSet);
		return super.execute();
	}

	public void setTitle(String title) {
		this.add("title", title);
	}

	public void appendRecord() {
		dataSet.append();
	}

	public void setPosition1(String position1) {
		dataSet.setValue("position1", position1);
	}

	/**
	 * On a phone only position2 is stored; on other clients the name is put in front, so name
	 * Dept: and value Sales give Dept:Sales.
	 */
	public void setPosition2(String name, String position2) {
		if (this.getForm().getClient().isPhone()) {
			dataSet.setValue("position2", position2);
		} else {
			dataSet.setValue("position2", name + position2);
		}
	}

	/**
	 * The name is always put in front, with no client check.
	 */
	public void setPosition3(String name, String position3) {
		dataSet.setValue("position3", name + position3);
	}

	public void setPosition4(String name, String position4) {
		dataSet.setValue("position4", name + position4);
	}

	public void setUrlName(String urlName) {
		dataSet.setValue("urlName", urlName);
	}

	public void setUrl(String url) {
		dataSet.setValue("url", url);
	}

	public void setParam(String param) {
		dataSet.setValue("param", param);
	}
}
