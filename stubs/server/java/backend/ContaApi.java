// Stand-in for the app's backend (which cannot be had here): the endpoints of the account jobs (register, password recovery and changes, blocked login, contact data, LGPD term, satisfaction survey, privacy policy).
// JSON field names are the app's entity field names; its data is the "conta" section of stubs/server/data.json.
package backend;

final class ContaApi {

    /** The "conta" section of the data file. */
    static final class Dados {
    }

    private final Store store;

    ContaApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
    }
}
