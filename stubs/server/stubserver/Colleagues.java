// Part of the server stand-in: the colleagues requests (issue 9).
package stubserver;

class Colleagues implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
