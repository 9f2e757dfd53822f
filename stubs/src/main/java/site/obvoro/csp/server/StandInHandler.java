// Stand-in for one of the product's other servers' interfaces: a bean whose public methods answer that interface's calls.
package site.obvoro.csp.server;

// A method of the subclass with the interface method's name and parameter types answers it; the
// interface's other methods are answered by RecordStore.
public abstract class StandInHandler {

    public abstract Class<?> api();
}
