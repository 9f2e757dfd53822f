// Stand-in for the framework's cn.cerc.mis.excel.output.ComplexColumn, written from this program's callers.
package cn.cerc.mis.excel.output;

/** A text column joining several fields with commas, e.g. name and specification. */
public class ComplexColumn extends Column {
    private final String[] fields;

    public ComplexColumn(String[] fields, String name, int width) {
        super(String.join("", fields), name, width);
        this.fields = fields;
    }

    @Override
    public Object getValue() {
        StringBuilder sb = new StringBuilder();
        for (String field : fields) {
            String value = getRecord().getString(field);
            if (value.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append(",");
            sb.append(value);
        }
        return sb.toString();
    }
}
