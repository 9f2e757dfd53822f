// Stand-in for the client interface site.obvoro.csp.api.ApiWhiteList of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

public interface ApiWhiteList {
}
