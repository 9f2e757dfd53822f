// Stand-in for the framework's cn.cerc.mis.client.ServiceSign, written from this program's callers.
package cn.cerc.mis.client;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.security.CustomSession;

// Names a service ("SvrX.method"); a call hands back a new sign that carries the call's dataIn and dataOut.
public class ServiceSign {
    private static final String CENTER_CORP = "000000";
    private final String id;
    private ServerOptionImpl option;
    private Class<? extends ServerOptionImpl> optionClass;
    private Set<String> properties = Set.of();
    private DataSet dataIn;
    private DataSet dataOut;
    private IHandle handle;

    public ServiceSign(String id) {
        this.id = id;
    }

    public ServiceSign(String id, ServerOptionImpl option) {
        this.id = id;
        this.option = option;
    }

    public ServiceSign(String id, Class<? extends ServerOptionImpl> optionClass) {
        this.id = id;
        this.optionClass = optionClass;
    }

    // Wraps a result that was got some other way.
    public static ServiceSign of(DataSet dataOut) {
        ServiceSign result = new ServiceSign("");
        result.dataIn = new DataSet();
        result.dataOut = dataOut;
        return result;
    }

    public String id() {
        return id;
    }

    // The dataIn field names this service works with.
    public ServiceSign setProperties(Set<String> properties) {
        this.properties = properties;
        return this;
    }

    public Set<String> properties() {
        return properties;
    }

    public ServerOptionImpl option() {
        return option;
    }

    public Class<? extends ServerOptionImpl> optionClass() {
        return optionClass;
    }

    public ServiceSign callLocal(IHandle handle) {
        return callLocal(handle, new DataSet());
    }

    public ServiceSign callLocal(IHandle handle, DataRow headIn) {
        DataSet dataIn = new DataSet();
        dataIn.head().copyValues(headIn);
        return callLocal(handle, dataIn);
    }

    public ServiceSign callLocal(IHandle handle, DataSet dataIn) {
        ServiceSign result = new ServiceSign(id);
        result.properties = properties;
        result.dataIn = dataIn;
        result.handle = handle;
        result.dataOut = LocalService.call(id, handle, dataIn);
        return result;
    }

    public ServiceSign callRemote(CorpConfigImpl config) {
        return callRemote(config, new DataSet());
    }

    public ServiceSign callRemote(CorpConfigImpl config, DataRow headIn) {
        DataSet dataIn = new DataSet();
        dataIn.head().copyValues(headIn);
        return callRemote(config, dataIn);
    }

    // Every account set is served by this program from the same database, so the service runs here.
    // A call into another account set runs under the caller's session moved to that account set; a call
    // to the center ("000000", which takes the caller's own token) or to the caller's own account set
    // runs under the caller's session.
    public ServiceSign callRemote(CorpConfigImpl config, DataSet dataIn) {
        ISession session = config.getSession();
        String corpNo = config.getCorpNo();
        if (session != null && !config.isLocal() && corpNo != null && !corpNo.isEmpty()
                && !CENTER_CORP.equals(corpNo) && !corpNo.equals(session.getCorpNo())) {
            CustomSession target = new CustomSession(session);
            target.setProperty(ISession.CORP_NO, corpNo);
            session = target;
        }
        return callLocal(new Handle(session), dataIn);
    }

    public DataSet dataIn() {
        if (dataIn == null)
            dataIn = new DataSet();
        return dataIn;
    }

    public DataSet dataOut() {
        if (dataOut == null)
            dataOut = new DataSet();
        return dataOut;
    }

    public boolean isOk() {
        return dataOut != null && dataOut.state() > 0;
    }

    public boolean isFail() {
        return !isOk();
    }

    // When the call failed, hands its message to action.
    public boolean isFail(Consumer<String> action) {
        if (isOk())
            return false;
        action.accept(message());
        return true;
    }

    // Keeps the dataIn of this call under a new export key, so an export can rerun the same query.
    public String getExportKey() {
        return new ServiceExport(handle, dataIn()).getExportKey();
    }

    public int state() {
        return dataOut().state();
    }

    public String message() {
        if (dataOut == null)
            return String.format("%s has not been called", id);
        return dataOut.message();
    }

    public boolean isOkElseThrow() throws ServiceExecuteException {
        if (isFail())
            throw new ServiceExecuteException(message());
        return true;
    }

    public DataSet getDataOutElseThrow() throws ServiceExecuteException {
        isOkElseThrow();
        return dataOut;
    }

    public DataSet elseThrow() throws ServiceExecuteException {
        return getDataOutElseThrow();
    }

    public DataRow getHeadOutElseThrow() throws ServiceExecuteException {
        return getDataOutElseThrow().head();
    }

    // Prints the ServiceSign constants of a service class, one per public service method.
    public static void buildSourceCode(Class<?> clazz) {
        String name = clazz.getSimpleName();
        Set<String> methods = new TreeSet<>();
        for (Method method : clazz.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers()))
                methods.add(method.getName());
        }
        System.out.println(String.format("    public static class %s {", name));
        for (String method : methods)
            System.out.println(String.format("        public static final ServiceSign %s = new ServiceSign(\"%s.%s\");",
                    method, name, method));
        System.out.println("    }");
    }
}
