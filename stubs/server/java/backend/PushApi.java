// Stand-in for the app's backend (which cannot be had here): the push host's endpoints. JSON field names are the app's
// (PostRegistrarDeviceEntity.Resquest in, PostRegistrarDeviceEntity.Response out).
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;

import static backend.ApiRequest.str;

final class PushApi {

    private final Store store;

    PushApi(Store store) {
        this.store = store;
    }

    /**
     * POST /Push/PostRegistrarDevice, body {deviceToken, appToken}. Stores the device (the app's install UUID) with its
     * push token, for the member of the session, or for nobody when the app registers without one. Registering the
     * same deviceToken again replaces the earlier entry.
     */
    JsonObject registrarDevice(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        String deviceToken = str(b, "deviceToken");
        String appToken = str(b, "appToken");
        if (deviceToken == null || deviceToken.isBlank()) return Envelope.erro("Informe o identificador do dispositivo (deviceToken).");
        if (appToken == null || appToken.isBlank()) return Envelope.erro("Informe o token de push (appToken).");

        long pessoaId = req.session != null ? req.session.membro.pessoaId : 0;
        store.registrarDevice(deviceToken.trim(), appToken.trim(), pessoaId);
        return Envelope.ok(deviceToken.trim(), "Dispositivo registrado com sucesso.");
    }
}
