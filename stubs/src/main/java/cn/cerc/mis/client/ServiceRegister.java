// Stand-in for the framework's cn.cerc.mis.client.ServiceRegister, written from this program's callers.
package cn.cerc.mis.client;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

// Registers this program as a node serving the services (this program runs alone: one node).
@Component
public class ServiceRegister {
    private boolean registered;

    public boolean register() {
        registered = true;
        return registered;
    }

    public List<String> listNodes() {
        List<String> result = new ArrayList<>();
        if (registered)
            result.add("localhost");
        return result;
    }
}
