// Stand-in for the app's backend (which cannot be had here): the endpoints of the notifications, push, services shown as a form, web page or link, and the parecer host's calls.
// JSON field names are the app's entity field names; its data is the "servicosApp" section of stubs/server/data.json.
package backend;

final class ServicosApi {

    /** The "servicosApp" section of the data file. */
    static final class Dados {
    }

    private final Store store;

    ServicosApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
    }
}
