// Part of the server stand-in: the workbench requests (issue 10).
package stubserver;

class Workbench implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
