/*
 * Plain holder for a document type's display name and its pages for querying, for adding or
 * editing, and optionally for full-screen editing.
 */
package site.obvoro.common.core.other;

public class TBRecord {
	private String name;// 单别名称
	private String selectPage;// 单别查询页
	private String shopPage;// 新增、修改单别页
	private String shopPage2;// 全屏编辑页

	/**
	 * The three-argument form leaves shopPage2 null, so callers must treat a missing full-screen
	 * page as null.
	 */
	public TBRecord(String name, String selectPage, String shopPage) {
		this.name = name;
		this.selectPage = selectPage;
		this.shopPage = shopPage;
	}

	public TBRecord(String name, String selectPage, String shopPage,
			String shopPage2) {
		this.name = name;
		this.selectPage = selectPage;
		this.shopPage = shopPage;
		this.shopPage2 = shopPage2;
	}

	public String getShopPage() {
		return shopPage;
	}

	public void setShopPage(String shopPage) {
		this.shopPage = shopPage;
	}

	public String getSelectPage() {
		return selectPage;
	}

	public void setSelectPage(String selectPage) {
		this.selectPage = selectPage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopPage2() {
		return shopPage2;
	}

	public void setShopPage2(String shopPage2) {
		this.shopPage2 = shopPage2;
	}

}
