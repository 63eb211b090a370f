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
                new StartMethods(server),
                new ContactsMethods(server),
                new ChatMethods(server),
                new ProfileMethods(server),
                new OldActionMethods(server),
                new PageMethods(server),
                new WeightMethods(server),
                new QrMethods(server),
                new ProjectMethods(server),
                new FaqMethods(server),
                new MedicalRoadMethods(server),
                new ServiceMethods(server),
                new HistoryMethods(server),
                new VisitMethods(server),
                new OnboardingMethods(server),
                new FileMethods(server),
        };
    }
}
