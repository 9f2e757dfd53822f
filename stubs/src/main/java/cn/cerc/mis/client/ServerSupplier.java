// Stand-in for the framework's cn.cerc.mis.client.ServerSupplier, written from this program's callers.
package cn.cerc.mis.client;

import java.util.List;

// The addresses of the server a remote call goes to.
public interface ServerSupplier {
    List<String> getHosts();
}
