/*
 * Mutable holder of a name and three page values, each with a getter and setter and none checked
 * for null.
 */
package site.obvoro.common.admin.other;

public class TBRecord {
    private String name;
    private String selectPage;
    private String shopPage;
    private String shopPage2;

    /**
     * Leaves shopPage2 null; the four-argument constructor or setShopPage2 sets it.
     */
    public TBRecord(String name, String selectPage, String shopPage) {
        this.name = name;
        this.selectPage = selectPage;
        this.shopPage = shopPage;
    }

    /**
     * Same as the three-argument form but also stores the second shop page.
     */
    public TBRecord(String name, String selectPage, String shopPage, String shopPage2) {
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
