// Stand-in for the framework's cn.cerc.ui.ssr.source.VuiDataService, written from this program's callers.
package cn.cerc.ui.ssr.source;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.ui.ssr.core.VuiComponent;

import jakarta.persistence.Column;

/**
 * Calls a service by name with the DataRow of its headIn member as head and hands the result to
 * the components bound to it: message 600 with the DataSet on success, 701 with the message on
 * failure. It calls when the canvas is ready (101) if callByInit, or when it sends 101 itself.
 */
public class VuiDataService extends VuiComponent implements IBinders {
    protected IHandle handle;
    @Column
    String service = "";
    @Column
    String service_name = "";
    @Column
    String success_message = "";
    @Column
    boolean callByInit = true;
    private final Binders binders = new Binders(this);
    private final Binder<ISupplierDataRow> headIn = new Binder<>(this, ISupplierDataRow.class);
    private DataSet dataIn = new DataSet();
    private DataSet dataSet = new DataSet();

    @Override
    public Binders binders() {
        return binders;
    }

    public Binder<ISupplierDataRow> headIn() {
        return headIn;
    }

    public String service() {
        return service;
    }

    public String serviceDesc() {
        return service_name;
    }

    public VuiDataService service(String service, String serviceDesc) {
        this.service = service;
        this.service_name = serviceDesc;
        return this;
    }

    public boolean callByInit() {
        return callByInit;
    }

    public VuiDataService callByInit(boolean callByInit) {
        this.callByInit = callByInit;
        return this;
    }

    public DataSet dataIn() {
        return dataIn;
    }

    public DataSet dataSet() {
        return dataSet;
    }

    /** Runs the call; subclasses choose how (a remote token, for example). */
    protected ServiceSign callService(DataSet dataIn) {
        return new ServiceSign(service).callLocal(handle, dataIn);
    }

    /** Calls the service and sends the result to the bound components. */
    public boolean execute() {
        dataIn = new DataSet();
        headIn.target().ifPresent(source -> {
            DataRow row = source.dataRow();
            if (row != null)
                dataIn.head().copyValues(row);
        });
        ServiceSign svr = callService(dataIn);
        if (svr.isFail()) {
            dataSet = new DataSet().setMessage(svr.message()).setError();
            binders.sendMessage(this, 701, svr.message(), null);
            if (canvas() != null)
                canvas().sendMessage(this, 701, svr.message(), null);
            return false;
        }
        dataSet = svr.dataOut();
        binders.sendMessage(this, 600, dataSet, null);
        return true;
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 3 -> {
                if (msgData instanceof IHandle item)
                    handle = item;
            }
            case 5 -> headIn.targetId(properties().path("headIn").asText(headIn.targetId())).init();
            case 101 -> {
                if ((sender == this || callByInit) && !service.isEmpty() && handle != null)
                    execute();
            }
            default -> {
            }
        }
    }
}
