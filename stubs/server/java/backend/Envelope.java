// Stand-in for the app's backend (which cannot be had here): the {"Result", "Message", "Data"} envelope every answer
// comes in. Result values are the app's (Globals): 1 success, 0 error, 99 session expired or unknown.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Envelope {

    static final int RESULT_SUCCESS = 1;
    static final int RESULT_ERROR = 0;
    static final int RESULT_TOKEN_INVALID = 99;

    static final String MSG_SESSAO = "Sua sessão expirou. Faça login novamente.";

    private Envelope() {
    }

    static JsonObject ok(JsonElement data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", RESULT_SUCCESS);
        o.addProperty("Message", message == null ? "" : message);
        if (data != null) o.add("Data", data);
        return o;
    }

    static JsonObject ok(String data, String message) {
        JsonObject o = ok((JsonElement) null, message);
        if (data != null) o.addProperty("Data", data);
        return o;
    }

    static JsonObject erro(String message) {
        return result(RESULT_ERROR, message);
    }

    static JsonObject sessaoInvalida() {
        return result(RESULT_TOKEN_INVALID, MSG_SESSAO);
    }

    static JsonObject result(int result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", result);
        o.addProperty("Message", message);
        return o;
    }
}
