// Part of the server stand-in: the projects requests (issue 16).
package stubserver;

class Projects implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
