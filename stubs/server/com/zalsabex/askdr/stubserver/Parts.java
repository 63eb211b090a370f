// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

/**
 * The parts of the stand-in server. A part that serves more methods adds one line here.
 */
final class Parts {

    private Parts() {
    }

    static Methods[] create(StubServer server) {
        return new Methods[] {
                new AppInitMethods(server),
                new UserCenterMethods(server),
                new PushMethods(server),
        };
    }
}
