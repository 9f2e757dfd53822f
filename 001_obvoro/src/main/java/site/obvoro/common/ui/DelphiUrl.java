/*
 * Produces a javascript: pseudo-URL that calls a named client function with an export's service,
 * key and a parameter object. putParam collects pairs into a JSON object instead of a query
 * string, and getUrl writes the call from the function name, the export and that object.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.page.ExportFile;

import com.google.gson.JsonObject;

@Deprecated
public class DelphiUrl extends UrlRecord {
    private ExportFile export;
    private JsonObject json = new JsonObject();
    private String exportFunc;
    /**
     * Names that can serve as the exportFunc value.
     */
    public static final String Print = "print";
    public static final String PrintFile = "printFile";
    public static final String ExportFile = "exportFile";

    public DelphiUrl(String exportFunc) {
        this.exportFunc = exportFunc;
    }

    public DelphiUrl(ExportFile export) {
        this.export = export;
    }

    public DelphiUrl(ExportFile export, String exportFunc) {
        this.export = export;
        this.exportFunc = exportFunc;
    }

    @Override
    public DelphiUrl putParam(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    public String getExportFunc() {
        return exportFunc;
    }

    public DelphiUrl setExportFunc(String exportFunc) {
        this.exportFunc = exportFunc;
        return this;
    }

    @Override
    public String getUrl() {
        HtmlWriter html = new HtmlWriter();
        // Arguments are always service, key and the parameter object; with no export the first two
        // are empty strings, e.g. print('','',{'a':'1'}).
        html.print("javascript:%s(", this.exportFunc);
        if (this.export != null) {
            html.print("'%s'", this.export.getService());
            html.print(",'%s'", this.export.getKey());
        } else {
            html.print("''");
            html.print(",''");
        }

        // Every double quote in the JSON text becomes a single quote, including any inside
        // parameter values.
        html.print(",%s", this.json.toString().replaceAll("\"", "'"));
        html.print(")");
        return html.toString();
    }
}
