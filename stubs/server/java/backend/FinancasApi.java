// Stand-in for the app's backend (which cannot be had here): the endpoints of the finance jobs (statements, charts, PDFs, INSS, IRPF, quota-parte, production, points, UTM).
// JSON field names are the app's entity field names; its data is the "financas" section of stubs/server/data.json.
package backend;

final class FinancasApi {

    /** The "financas" section of the data file. */
    static final class Dados {
    }

    private final Store store;

    FinancasApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
    }
}
