// Stand-in for the Qimen SDK's com.qimen.api.request.DeliveryorderCreateRequest, written from this program's callers.
package com.qimen.api.request;

// A delivery-order create the gateway hands in; the program only passes it on (no member is read here).
public class DeliveryorderCreateRequest {
}
