// Stand-in for the app's backend (which cannot be had here): the endpoints of the doctor guide (V3 and legacy national guide), favourites, urgency and provider data.
// JSON field names are the app's entity field names; its data is the "guia" section of stubs/server/data.json.
package backend;

final class GuiaApi {

    /** The "guia" section of the data file. */
    static final class Dados {
    }

    private final Store store;

    GuiaApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
    }
}
