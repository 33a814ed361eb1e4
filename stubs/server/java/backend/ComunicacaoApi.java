// Stand-in for the app's backend (which cannot be had here): the endpoints of the events, benefits, news, contacts, chat and document upload.
// JSON field names are the app's entity field names; its data is the "comunicacao" section of stubs/server/data.json.
package backend;

final class ComunicacaoApi {

    /** The "comunicacao" section of the data file. */
    static final class Dados {
    }

    private final Store store;

    ComunicacaoApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
    }
}
