// Stand-in for the framework's cn.cerc.db.core.SqlQuery, written from this program's callers.
package cn.cerc.db.core;

/**
 * A DataSet filled by an SQL command. It holds the command (sql()) and the handle; the server
 * classes (MysqlQuery ...) extend it and run the command and the row saves over JDBC.
 */
public class SqlQuery extends DataSet implements IHandle {
    private static final long serialVersionUID = 1L;
    private transient IHandle handle;
    private SqlText sql;
    private boolean active = false;
    private boolean batchSave = false;

    public SqlQuery(IHandle handle) {
        this(handle, SqlServerType.Mysql);
    }

    public SqlQuery(IHandle handle, SqlServerType serverType) {
        this.handle = handle;
        this.sql = new SqlText(serverType);
    }

    public IHandle handle() {
        return handle;
    }

    public IHandle getHandle() {
        return handle;
    }

    @Override
    public ISession getSession() {
        return handle == null ? null : handle.getSession();
    }

    @Override
    public void setSession(ISession session) {
        this.handle = new Handle(session);
    }

    public SqlText sql() {
        return sql;
    }

    public SqlQuery setSql(SqlText sql) {
        this.sql = sql;
        return this;
    }

    public String sqlText() {
        return sql.text();
    }

    public String getCommandText() {
        return sql.getCommand();
    }

    public SqlQuery add(String text) {
        sql.add(text);
        return this;
    }

    public SqlQuery add(String format, Object... args) {
        sql.add(format, args);
        return this;
    }

    public SqlWhere addWhere() {
        return new SqlWhere(sql);
    }

    public SqlWhere addWhere(DataRow dataRow) {
        return new SqlWhere(sql, dataRow);
    }

    public SqlQuery setMaximum(int maximum) {
        sql.setMaximum(maximum);
        return this;
    }

    public SqlQuery setOffset(int offset) {
        sql.setOffset(offset);
        return this;
    }

    public boolean active() {
        return active;
    }

    public SqlQuery setActive(boolean active) {
        this.active = active;
        return this;
    }

    public boolean isBatchSave() {
        return batchSave;
    }

    public SqlQuery setBatchSave(boolean batchSave) {
        this.batchSave = batchSave;
        return this;
    }

    /** Removes the rows and the command too, so the query takes a new statement (clear, add, open). */
    @Override
    public SqlQuery clear() {
        super.clear();
        sql().clear();
        return this;
    }

    /** Removes the rows only, keeping the command (for reloading it). */
    protected void clearRows() {
        super.clear();
    }

    /** Runs the command; the server class that extends this one does it. */
    public SqlQuery open() {
        throw new UnsupportedOperationException(getClass().getName() + " has no database server to open with");
    }

    public SqlQuery openReadonly() {
        open();
        setReadonly(true);
        return this;
    }

    /** Writes pending row changes; the server class that extends this one does it. */
    public void save() {
        throw new UnsupportedOperationException(getClass().getName() + " has no database server to save to");
    }
}
