// Stand-in for the framework's cn.cerc.mis.core.FormSign, written from this program's callers.
package cn.cerc.mis.core;

// A form address "FormId.method": id is the form, value the method (execute when none).
public class FormSign {
    private final String id;
    private final String value;

    public FormSign(String sign) {
        int point = sign.indexOf('.');
        if (point > 0) {
            this.id = sign.substring(0, point);
            this.value = sign.substring(point + 1);
        } else {
            this.id = sign;
            this.value = "execute";
        }
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
