// Part of the server stand-in: the goals requests (issue 17).
package stubserver;

class Goals implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
