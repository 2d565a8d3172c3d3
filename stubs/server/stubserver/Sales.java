// Part of the server stand-in: the sales requests (issue 13).
package stubserver;

class Sales implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
