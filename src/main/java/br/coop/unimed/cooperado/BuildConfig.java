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
  public static final String SERVER_URL = "https://app.cooperativa.example/apps/Proxy/api/";
  public static final String SERVER_PARECER_URL = "https://parecer.example";
  public static final String SERVER_PUSH_URL = "https://app.cooperativa.example/apps/api/";
  public static final String URL_ESQUECI_SENHA = "https://login.cooperativa.example/auth/realms/cooperado/login-actions/reset-credentials?client_id=YOUR_CLIENT_ID";
  public static final int HOMOLOGACAO = 0;
  public static final int HOMOLOGACAO_VERSAO = 1;
}
