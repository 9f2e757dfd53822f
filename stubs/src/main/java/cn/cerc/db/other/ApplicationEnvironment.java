// Stand-in for the framework's cn.cerc.db.other.ApplicationEnvironment, written from this program's callers.
package cn.cerc.db.other;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

// Facts about the machine and process this program runs in.
public class ApplicationEnvironment {

    public static String hostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    // The first non-loopback IPv4 address of this machine, else 127.0.0.1.
    public static String hostIP() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface item = interfaces.nextElement();
                if (item.isLoopback() || !item.isUp())
                    continue;
                Enumeration<InetAddress> addresses = item.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address.getAddress().length == 4)
                        return address.getHostAddress();
                }
            }
        } catch (SocketException e) {
            // fall through to loopback
        }
        return "127.0.0.1";
    }

    public static Map<String, String> getenv() {
        return new TreeMap<>(System.getenv());
    }

    public static Properties properties() {
        return System.getProperties();
    }
}
