/*
 * Pairs a TBType with its title, read once at construction, and two table names that stay null
 * until their setters run.
 */
package site.obvoro.common.admin.other;

public class TBInformation {
    private final TBType type;
    private final String name;
    private String tableH;
    private String tableB;

    public TBInformation(TBType type) {
        this.type = type;
        // name is copied from type.title() here and is final, so it is not refreshed afterwards.
        this.name = type.title();
    }

    public TBType getType() {
        return type;
    }

    public String getTableH() {
        return tableH;
    }

    public void setTableH(String tableH) {
        this.tableH = tableH;
    }

    public String getTableB() {
        return tableB;
    }

    public void setTableB(String tableB) {
        this.tableB = tableB;
    }

    public String getName() {
        return name;
    }

}
