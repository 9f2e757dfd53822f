// Stand-in for the framework's cn.cerc.ui.ssr.grid.SsrGridStyleDefault, written from this program's callers.
package cn.cerc.ui.ssr.grid;

import cn.cerc.db.core.Lang;
import cn.cerc.ui.ssr.core.AlginEnum;

/** Hands out the standard columns of a VuiGrid. */
public class SsrGridStyleDefault {

    public GridItField getIt() {
        return new GridItField();
    }

    public GridItField getIt(String title, int width) {
        return new GridItField().title(title).width(width);
    }

    public GridStringField getString(String title, String field, int width) {
        return new GridStringField(title, field, width);
    }

    public GridStringField getString(String title, String field) {
        return new GridStringField(title, field, 4);
    }

    public GridNumberField getNumber(String title, String field, int width) {
        return new GridNumberField(title, field, width);
    }

    public GridNumberField getNumber(String title, String field) {
        return new GridNumberField(title, field, 4);
    }

    public GridStringField getDate(String title, String field, int width) {
        return new GridStringField(title, field, width).align(AlginEnum.center);
    }

    public GridStringField getDate(String title, String field) {
        return getDate(title, field, 5);
    }

    public GridStringField getDatetime(String title, String field, int width) {
        return new GridStringField(title, field, width).align(AlginEnum.center);
    }

    public GridStringField getDatetime(String title, String field) {
        return getDatetime(title, field, 8);
    }

    public GridBooleanField getBoolean(String title, String field, int width) {
        return new GridBooleanField(title, field, width);
    }

    public GridBooleanField getBoolean(String title, String field) {
        return new GridBooleanField(title, field, 3);
    }

    /** A link column whose body block shows ${callback(url)}; the caller sets the url callback. */
    public GridStringField getOpera(int width) {
        return new GridStringField(Lang.as("操作"), "_opera_", width) {
            @Override
            protected String valueText() {
                return Lang.as("内容");
            }
        }.url(() -> "").align(AlginEnum.center);
    }
}
