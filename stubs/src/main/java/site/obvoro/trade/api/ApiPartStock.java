// Stand-in for the client interface site.obvoro.trade.api.ApiPartStock of the product's other server, written from this program's callers.
package site.obvoro.trade.api;

public interface ApiPartStock {
}
