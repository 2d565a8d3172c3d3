// Part of the server stand-in: the schedules requests (issue 11).
package stubserver;

class Schedules implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
