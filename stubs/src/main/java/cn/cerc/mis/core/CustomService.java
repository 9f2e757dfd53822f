// Stand-in for the framework's cn.cerc.mis.core.CustomService, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Variant;

import org.springframework.beans.factory.annotation.Autowired;

// An old-style service: each public boolean method reads dataIn(), fills dataOut() and reports by its
// result and message.
public abstract class CustomService implements IService, IHandle {
    private ISession session;
    private DataSet dataIn;
    private DataSet dataOut;
    private String message = "";
    private String funcCode;
    // The names of the system tables, for the services' own SQL (the bean when the service is one).
    @Autowired(required = false)
    protected ISystemTable systemTable = Application.getSystemTable();

    @Override
    public DataSet _call(IHandle handle, DataSet dataIn, Variant function) {
        if (handle != null && handle != this)
            this.setSession(handle.getSession());
        this.dataIn = dataIn;
        this.dataOut = new DataSet();
        this.funcCode = function.getString();
        return LocalService.invoke(this, this, dataIn, this.dataOut, this.funcCode);
    }

    // Sets up a helper service on its owner's session; with refData it works on the owner's dataIn and dataOut.
    public void init(CustomService owner, boolean refData) {
        this.setSession(owner.getSession());
        if (owner.systemTable != null)
            this.systemTable = owner.systemTable;
        if (refData) {
            this.dataIn = owner.dataIn();
            this.dataOut = owner.dataOut();
        }
    }

    // The work of a helper service on the data it shares with its owner (see init).
    public void process() {
    }

    // The default function of a service.
    public boolean execute() throws Exception {
        return fail(String.format("%s.execute is not implemented", getClass().getSimpleName()));
    }

    public DataSet dataIn() {
        if (dataIn == null)
            dataIn = new DataSet();
        return dataIn;
    }

    public void setDataIn(DataSet dataIn) {
        this.dataIn = dataIn;
    }

    public DataSet dataOut() {
        if (dataOut == null)
            dataOut = new DataSet();
        return dataOut;
    }

    public void setDataOut(DataSet dataOut) {
        this.dataOut = dataOut;
    }

    public String getMessage() {
        return message;
    }

    public String message() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public boolean fail(String message) {
        setMessage(message);
        return false;
    }

    public boolean fail(String format, Object... args) {
        return fail(String.format(format, args));
    }

    public String getFuncCode() {
        return funcCode;
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }
}
