// Part of the server stand-in: the knowledge base and notices requests (issue 18).
package stubserver;

class Knowledge implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        return null;
    }
}
