// Part of the server stand-in: the statistics requests (issue 19).
package stubserver;

class Statistics implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
