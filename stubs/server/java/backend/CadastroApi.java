// Stand-in for the app's backend (which cannot be had here): the endpoints of the registration update form, CEP, authorizations, CID-10, TUSS and exam indicators.
// JSON field names are the app's entity field names; its data is the "cadastro" section of stubs/server/data.json.
package backend;

final class CadastroApi {

    /** The "cadastro" section of the data file. */
    static final class Dados {
    }

    private final Store store;

    CadastroApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
    }
}
