// Stand-in for the framework's cn.cerc.mis.excel.input.ColumnValidateException, written from this program's callers.
package cn.cerc.mis.excel.input;

/** Raised when a cell of an imported sheet does not fit its column; row and column count from zero. */
public class ColumnValidateException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int row;
    private final int col;

    public ColumnValidateException(String message, int row, int col) {
        super(message);
        this.row = row;
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }
}
