// Part of the server stand-in: the work orders requests (issue 15).
package stubserver;

class WorkOrders implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
