package br.coop.unimed.cooperado;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.coop.unimed.cooperado";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "producao";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "1.15.0";
  public static final String SERVER_URL = server("/apps/Proxy/api/", "https://app.cooperativa.example/apps/Proxy/api/");
  public static final String SERVER_PARECER_URL = server("/parecer", "https://parecer.example");
  public static final String SERVER_PUSH_URL = server("/apps/api/", "https://app.cooperativa.example/apps/api/");
  public static final String GEOCODE_URL = server("/maps/api/geocode/", "http://maps.google.com/maps/api/geocode/");
  public static final String URL_ESQUECI_SENHA = "https://login.cooperativa.example/auth/realms/cooperado/login-actions/reset-credentials?client_id=YOUR_CLIENT_ID";
  public static final int HOMOLOGACAO = 0;
  public static final int HOMOLOGACAO_VERSAO = 1;

  /**
   * The one local setting: the system property cooperado.server (e.g. http://127.0.0.1:8089) points every
   * host at that server, under the given path. Without it the values are the built ones.
   */
  private static String server(String path, String url) {
    String local = System.getProperty("cooperado.server");
    return local == null || local.isEmpty() ? url : local + path;
  }
}
