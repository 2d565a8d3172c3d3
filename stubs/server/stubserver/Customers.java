// Part of the server stand-in: the customers requests (issue 12).
package stubserver;

class Customers implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
