// Part of the server stand-in: the assignments requests (issue 14).
package stubserver;

class Assignments implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
