package site.obvoro.common.stock;

/**
 * One warehouse (仓别) of a choice list: its code, the name shown, and whether it is the chosen one.
 */
public class CWCode_Recoder {
    private String code;
    private String name;
    private boolean selected;

    public CWCode_Recoder(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
