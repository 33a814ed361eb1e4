/*
 * Wraps a Retrofit 1 REST interface so callers reach the cooperative's servers through one method
 * per operation and get each result through an asynchronous Callback. The constructor builds three
 * proxies of the same ServiceInterface, each bound to its own base URL from BuildConfig. Most
 * wrappers go through the main proxy, two go through the push proxy and three through the parecer
 * proxy. Most wrappers prepend "Bearer " to a login hash or token for the auth header and fill the
 * leading arguments with the literal 1, Globals.getCooperativaID() and Globals.getTimezone().
 * Those Globals values are read afresh on every call, so a change to that static state affects the
 * next request. Nothing is returned: results and errors arrive only through the Callback.
 */
package br.coop.unimed.cooperado.sync;

import android.text.TextUtils;

import br.coop.unimed.cooperado.BuildConfig;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralResponseEntity;
import br.coop.unimed.cooperado.entity.AutorizacaoEntity;
import br.coop.unimed.cooperado.entity.BairroEntity;
import br.coop.unimed.cooperado.entity.BeneficioEntity;
import br.coop.unimed.cooperado.entity.CEPAutocompletarEntity;
import br.coop.unimed.cooperado.entity.CIDEntity;
import br.coop.unimed.cooperado.entity.CadastroComplementarEntity;
import br.coop.unimed.cooperado.entity.CanaisAtendimentoEntity;
import br.coop.unimed.cooperado.entity.CardEntity;
import br.coop.unimed.cooperado.entity.ChatEntity;
import br.coop.unimed.cooperado.entity.CidadeIBGEEntity;
import br.coop.unimed.cooperado.entity.ContatoEntity;
import br.coop.unimed.cooperado.entity.CooperativaEntity;
import br.coop.unimed.cooperado.entity.DocumentosResponseEntity;
import br.coop.unimed.cooperado.entity.EventoEntity;
import br.coop.unimed.cooperado.entity.ExtratoAnoEntity;
import br.coop.unimed.cooperado.entity.ExtratoCompetenciaEntity;
import br.coop.unimed.cooperado.entity.ExtratoCompetenciasAnoEntity;
import br.coop.unimed.cooperado.entity.ExtratoEntity;
import br.coop.unimed.cooperado.entity.ExtratoFiltroEntity;
import br.coop.unimed.cooperado.entity.ExtratoMesAnoEntity;
import br.coop.unimed.cooperado.entity.ExtratoPlanoEntity;
import br.coop.unimed.cooperado.entity.GuiaConsultaEntity;
import br.coop.unimed.cooperado.entity.GuiaConsultaRequestEntity;
import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.entity.GuiaPlanosAtendidosEntity;
import br.coop.unimed.cooperado.entity.GuiaReportarErroEntity;
import br.coop.unimed.cooperado.entity.INSSCompetenciaEntity;
import br.coop.unimed.cooperado.entity.INSSEntity;
import br.coop.unimed.cooperado.entity.IRPFAnoBaseEntity;
import br.coop.unimed.cooperado.entity.IRPFEntity;
import br.coop.unimed.cooperado.entity.IndicadorConsultaMensalEntity;
import br.coop.unimed.cooperado.entity.IndicadorFiltroEntity;
import br.coop.unimed.cooperado.entity.IndicadorTop10FinanceiroEntity;
import br.coop.unimed.cooperado.entity.IndicadoresExamesEntity;
import br.coop.unimed.cooperado.entity.IniciarChatEntity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.entity.LogoutEntity;
import br.coop.unimed.cooperado.entity.MoedaEntity;
import br.coop.unimed.cooperado.entity.NoticiaEntity;
import br.coop.unimed.cooperado.entity.NotificacaoResponseEntity;
import br.coop.unimed.cooperado.entity.NotificacoesEntity;
import br.coop.unimed.cooperado.entity.PDFEntity;
import br.coop.unimed.cooperado.entity.ParecerPedidoEntity;
import br.coop.unimed.cooperado.entity.ParecerRegistroEntity;
import br.coop.unimed.cooperado.entity.PesquisaSatisfacaoEntity;
import br.coop.unimed.cooperado.entity.PlanoBeneficiarioEntity;
import br.coop.unimed.cooperado.entity.PontosEntity;
import br.coop.unimed.cooperado.entity.PostChatEntity;
import br.coop.unimed.cooperado.entity.PostChatOfflineEntity;
import br.coop.unimed.cooperado.entity.PostChatOfflineRespEntity;
import br.coop.unimed.cooperado.entity.PostEncerrarChatEntity;
import br.coop.unimed.cooperado.entity.PostFormSemIntegracaoEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.entity.PostRegistrarDeviceEntity;
import br.coop.unimed.cooperado.entity.PostRegistrarEntity;
import br.coop.unimed.cooperado.entity.PostResponseStringEntity;
import br.coop.unimed.cooperado.entity.ProducaoEntity;
import br.coop.unimed.cooperado.entity.QuotaParteEntity;
import br.coop.unimed.cooperado.entity.QuotaParteExtratoAporteEntity;
import br.coop.unimed.cooperado.entity.RecuperarSenhaEntity;
import br.coop.unimed.cooperado.entity.ResetarSenhaEntity;
import br.coop.unimed.cooperado.entity.TermoAceitoEntity;
import br.coop.unimed.cooperado.entity.TipoPrestadorEntity;
import br.coop.unimed.cooperado.entity.TutorialEntity;
import br.coop.unimed.cooperado.entity.URLExternaEntity;
import br.coop.unimed.cooperado.entity.UnimedEntity;
import br.coop.unimed.cooperado.entity.UnimedMaisProximaEntity;
import br.coop.unimed.cooperado.entity.UrgenciaEntity;
import br.coop.unimed.cooperado.helper.Globals;

import com.jakewharton.retrofit.Ok3Client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;

/**
 * Holds no per-request state beyond the three proxies, so one instance is reused for every call
 * and each method only assembles arguments before handing the Callback to Retrofit.
 */
public class SyncService {

    /**
     * Retrofit proxies assigned once, in the constructor: mWebService targets SERVER_URL,
     * mWebServicePush targets SERVER_PUSH_URL and mWebServiceParecer targets SERVER_PARECER_URL.
     * They share ServiceInterface, so the host a request reaches depends only on which field the
     * wrapper calls through.
     */
    private ServiceInterface mWebService, mWebServicePush, mWebServiceParecer;

    /**
     * Creating the proxies performs no network I/O; requests start only when a wrapper method is
     * called.
     */
    public SyncService(Globals globals) {
        // The sixty seconds apply separately to connecting, writing the request and reading the
        // response, so a slow server can hold a call well past one minute in total before the
        // callback's failure path runs.
        OkHttpClient okHttpClient = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // In debug builds, FULL logs request and response headers and bodies. The Bearer header and
        // the posted body of every call through this adapter therefore reach the log there.
        RestAdapter.Builder adapter = new RestAdapter.Builder()
                .setEndpoint(BuildConfig.SERVER_URL)
                .setClient(new Ok3Client(okHttpClient))
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);

        // No client is set on this builder, so push requests use the HTTP client Retrofit picks by
        // default and not the 60-second OkHttp client built above.
        RestAdapter.Builder pushAdapter = new RestAdapter.Builder()
                .setEndpoint(BuildConfig.SERVER_PUSH_URL)
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);

        // Like the push adapter, this one sets no client, so the timeouts above do not apply to
        // parecer calls either.
        RestAdapter.Builder parecerAdapter = new RestAdapter.Builder()
                .setEndpoint(BuildConfig.SERVER_PARECER_URL)
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);

        // Each create call yields a dynamic proxy that turns ServiceInterface method calls into
        // HTTP requests against that adapter's endpoint.
        mWebService = adapter.build().create(ServiceInterface.class);
        mWebServicePush = pushAdapter.build().create(ServiceInterface.class);
        mWebServiceParecer = parecerAdapter.build().create(ServiceInterface.class);
    }

    /**
     * The token only forms the Authorization value, while hashlogin goes as its own argument after
     * the timezone.
     */
    public void logout(String token, String hashlogin, Callback<LogoutEntity> callback) {
        mWebService.logout("Bearer " + token, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    /**
     * The header slot gets an empty string because no token is involved yet, and the cooperativa
     * comes from coopId instead of Globals, so the caller chooses which cooperativa the login goes
     * to.
     */
    public void login(long coopId, LoginEntity.Request request, Callback<LoginEntity> callback) {
        mWebService.login("", 1, coopId, Globals.getTimezone(), request, callback);
    }

    /**
     * The token is sent twice: once inside "Bearer " + token and again as a plain argument after
     * the timezone, ahead of mesAno and tipo.
     */
    public void producao(String token, String mesAno, String tipo, Callback<ProducaoEntity> callback) {
        mWebService.producao("Bearer " + token, 1, Globals.getCooperativaID(), Globals.getTimezone(), token, mesAno, tipo, callback);
    }

    /**
     * Unlike producao, the token goes only into the header, and the year string follows the
     * timezone directly.
     */
    public void extrato(String token, String ano, Callback<ExtratoEntity> callback) {
        mWebService.extrato("Bearer " + token, 1, Globals.getCooperativaID(), Globals.getTimezone(), ano, callback);
    }

    /**
     * Same shape as producao: the token appears in the header and again before mesAno.
     */
    public void moedas(String token, String mesAno, Callback<MoedaEntity> callback) {
        mWebService.moedas("Bearer " + token, 1, Globals.getCooperativaID(), Globals.getTimezone(), token, mesAno, callback);
    }

    /**
     * Shows the pattern most hash-based wrappers below follow: the hash forms the Bearer header
     * and is also sent as its own argument right after the timezone, followed by any filters in
     * parameter order. For example hashlogin "h1" gives the header "Bearer h1" and the argument
     * "h1".
     */
    public void beneficios(String hashlogin, Callback<BeneficioEntity> callback) {
        mWebService.beneficios("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    /**
     * Returns the list type EventoEntity.Enventos, while getEvento returns a single
     * EventoEntity.Envento selected by id.
     */
    public void eventos(String hashlogin, String cidade, Callback<EventoEntity.Enventos> callback) {
        mWebService.eventos("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, callback);
    }

    public void getEvento(String token, String id, Callback<EventoEntity.Envento> callback) {
        mWebService.evento("Bearer " + token, 1, Globals.getCooperativaID(), Globals.getTimezone(), token, id, callback);
    }

    /**
     * Mirrors eventos: a list type here and a single NoticiaEntity.Noticia from getNoticia by id.
     */
    public void noticias(String hashlogin, String cidade, Callback<NoticiaEntity.Noticias> callback) {
        mWebService.noticias("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, callback);
    }

    public void getNoticia(String token, String id, Callback<NoticiaEntity.Noticia> callback) {
        mWebService.noticia("Bearer " + token, 1, Globals.getCooperativaID(), Globals.getTimezone(), token, id, callback);
    }

    public void contatos(String hashlogin, String cidade, Callback<ContatoEntity> callback) {
        mWebService.contatos("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, callback);
    }

    /**
     * The four guia médico lookups share one shape: cidade and uf follow the hash, in that order,
     * and differ only in the endpoint and result type.
     */
    public void guiaMedicoEspecialidade(String hashlogin, String cidade, String uf, Callback<GuiaMedicoEntity> callback) {
        mWebService.guiaMedicoEspecialidades("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, uf, callback);
    }

    public void guiaMedicoAreasAtuacao(String hashlogin, String cidade, String uf, Callback<GuiaMedicoEntity> callback) {
        mWebService.guiaMedicoAreasAtuacao("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, uf, callback);
    }

    public void guiaMedicoCidade(String hashlogin, String cidade, String uf, Callback<GuiaMedicoEntity> callback) {
        mWebService.guiaMedicoCidades("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, uf, callback);
    }

    public void guiaMedicoBairro(String hashlogin, String cidade, String uf, Callback<BairroEntity> callback) {
        mWebService.guiaMedicoBairro("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, uf, callback);
    }

    /**
     * Only this rede lookup takes tipoPrestador, passed after uf.
     */
    public void redeCredenciadaEspecialidade(String hashlogin, String cidade, String uf, String tipoPrestador, Callback<GuiaMedicoEntity> callback) {
        mWebService.redeCredenciadaEspecialidades("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, uf, tipoPrestador, callback);
    }

    public void redeCredenciadaCidade(String hashlogin, String cidade, String uf, Callback<GuiaMedicoEntity> callback) {
        mWebService.redeCredenciadaCidades("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, uf, callback);
    }

    /**
     * Takes no filter besides the hash, which is sent in the header and again as an argument.
     */
    public void redeCredenciadaTipoPrestador(String hashlogin, Callback<TipoPrestadorEntity> callback) {
        mWebService.redeCredenciadaTiposPrestador("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    public void redeCredenciadaBairro(String hashlogin, String cidade, String uf, Callback<BairroEntity> callback) {
        mWebService.redeCredenciadaBairro("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, uf, callback);
    }

    /**
     * tipo picks the backend: 0 queries the guia médico and any other value the rede credenciada.
     * The branches read different arguments: id is sent only in the rede branch, tipoPrestador
     * only in the guia branch. For tipo 2 with id "7", the rede call sends "7" right after the
     * hash, then cidade, uf, bairro, especialidade and an empty string.
     */
    public void consultaGuia(int tipo, String hashlogin, String cidade, String uf, String bairro, String tipoPrestador, String id, String especialidade, Callback<GuiaConsultaEntity> callback) {
        if (tipo == 0) {
            mWebService.consultaGuiaMedico("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, uf, bairro, tipoPrestador, especialidade, callback);
        } else {
            mWebService.consultaRedeCredenciada("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, id, cidade, uf, bairro, especialidade, "", callback);
        }
    }

    /**
     * Same tipo split as consultaGuia: 0 goes to the guia médico endpoint and any other value to
     * rede credenciada, both sending hashlogin, token, id and a trailing empty string.
     */
    public void postFavorito(int tipo, String hashlogin, String token, String id, Callback<PostOkEntity> callback) {
        if (tipo == 0) {
            mWebService.guiaMedicoPostFavorito("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, token, id, "", callback);
        } else {
            mWebService.redeCredenciadaPostFavorito("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, token, id, "", callback);
        }
    }

    /**
     * With tipo 0 only the hash follows the timezone; other values send token after it as well.
     */
    public void favoritos(int tipo, String hashlogin, String token, Callback<GuiaConsultaEntity> callback) {
        if (tipo == 0) {
            mWebService.favoritosGuiaMedico("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
        } else {
            mWebService.favoritosRedecredenciada("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, token, callback);
        }
    }

    public void atualizacaoCadastral(String hashlogin, Callback<AtualizacaoCadastralEntity> callback) {
        mWebService.atualizacaoCadastral(hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    public void pontos(String hashlogin, Callback<PontosEntity> callback) {
        mWebService.pontos("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    /**
     * The header is built from response.hashLogin, so the entity must already carry the login
     * hash; a null response throws NullPointerException here before any request is made. The same
     * holds for the other wrappers below that build their header from a field of their body.
     */
    public void postAtualizacaoCadastral(AtualizacaoCadastralResponseEntity response, Callback<PostOkEntity> callback) {
        mWebService.postAtualizacaoCadastral("Bearer " + response.hashLogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), response, callback);
    }

    /**
     * cidade, uf, bairro and tipo follow the hash in that order.
     */
    public void urgencia(String hashlogin, String cidade, String uf, String bairro, String tipo, Callback<UrgenciaEntity> callback) {
        mWebService.urgencia("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, cidade, uf, bairro, tipo, callback);
    }

    public void notificacao(String hashlogin, Callback<NotificacoesEntity> callback) {
        mWebService.notificacoes("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    public void postDocumento(DocumentosResponseEntity response, Callback<PostOkEntity> callback) {
        mWebService.postDocumento("Bearer " + response.hashLogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), response, callback);
    }

    /**
     * Lida and NaoLida send the same entity type to two endpoints, so the read state is chosen by
     * which wrapper is called rather than by a field.
     */
    public void postNotificacaoLida(NotificacaoResponseEntity response, Callback<PostOkEntity> callback) {
        mWebService.postNotificacaoLida("Bearer " + response.hashLogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), response, callback);
    }

    public void postNotificacaoNaoLida(NotificacaoResponseEntity response, Callback<PostOkEntity> callback) {
        mWebService.postNotificacaoNaoLida("Bearer " + response.hashLogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), response, callback);
    }

    /**
     * Sends the hash in the header and again after the timezone, with no other filter.
     */
    public void canaisAtendimento(String hashlogin, Callback<CanaisAtendimentoEntity> callback) {
        mWebService.canaisAtendimento("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    /**
     * coopId is sent as its own argument after the hash, apart from the Globals cooperativa value
     * in the fixed slot.
     */
    public void iniciarChat(String hashlogin, long coopId, Callback<IniciarChatEntity> callback) {
        mWebService.iniciarChat("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, coopId, callback);
    }

    /**
     * Each call makes exactly one request with the secao and offset given, sent as longs after the
     * hash; any repeated fetching is up to the caller.
     */
    public void chat(String hashlogin, long secao, long offset, Callback<ChatEntity> callback) {
        mWebService.chat("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, secao, offset, callback);
    }

    /**
     * The reply type is ChatEntity rather than PostOkEntity, so the caller receives chat data back
     * from the post.
     */
    public void postMessageChat(PostChatEntity entity, Callback<ChatEntity> callback) {
        mWebService.postMessageChat("Bearer " + entity.hashLogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), entity, callback);
    }

    /**
     * Header from entity.hashLogin, same rule as the other body-based posts.
     */
    public void encerrarChat(PostEncerrarChatEntity entity, Callback<PostOkEntity> callback) {
        mWebService.encerrarChat("Bearer " + entity.hashLogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), entity, callback);
    }

    public void chatOffline(PostChatOfflineEntity entity, Callback<PostChatOfflineRespEntity> callback) {
        mWebService.chatOffline("Bearer " + entity.hashLogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), entity, callback);
    }

    /**
     * Sends an empty Authorization value; the entity carries all request data.
     */
    public void postRegistrar(PostRegistrarEntity entity, Callback<PostOkEntity> callback) {
        mWebService.postRegistrar("", 1, Globals.getCooperativaID(), Globals.getTimezone(), entity, callback);
    }

    /**
     * The fixed value 500 fills the slot where other calls pass Globals.getCooperativaID(), and
     * coopId is sent later, before email and cpf; cpf and email go in the reverse of their
     * parameter order.
     */
    public void recuperarSenha(long coopId, String cpf, String email, Callback<PostResponseStringEntity> callback) {
        mWebService.recuperarSenha("", 1, 500, Globals.getTimezone(), coopId, email, cpf, callback);
    }

    /**
     * No hash argument follows the timezone; the session travels only in the header.
     */
    public void indicadorExamesFiltros(String hashlogin, Callback<IndicadorFiltroEntity> callback) {
        mWebService.indicadorExamesFiltros("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
    }

    public void indicadorExamesConsultaMensal(String hashlogin, Callback<IndicadorConsultaMensalEntity> callback) {
        mWebService.indicadorExamesConsultaMensal("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    /**
     * tipoIndicador and mesReferencia follow the hash, in that order, and are sent unchanged.
     */
    public void indicadoresExames(String hashlogin, String tipoIndicador, String mesReferencia, Callback<IndicadoresExamesEntity> callback) {
        mWebService.indicadoresExames("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, tipoIndicador, mesReferencia, callback);
    }

    public void indicadorExamesTop10Financeiro(String hashlogin, Callback<IndicadorTop10FinanceiroEntity> callback) {
        mWebService.indicadorExamesTop10Financeiro("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    /**
     * The id travels as a long after the hash; descurtir takes the same shape with an
     * idComentario.
     */
    public void curtir(String hashlogin, long id, Callback<PostOkEntity> callback) {
        mWebService.curtir("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, id, callback);
    }

    public void descurtir(String hashlogin, long idComentario, Callback<PostOkEntity> callback) {
        mWebService.descurtir("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, idComentario, callback);
    }

    /**
     * commentId precedes the comment text, both after the hash.
     */
    public void comentar(String hashlogin, long commentId, String comment, Callback<PostOkEntity> callback) {
        mWebService.comentar("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, commentId, comment, callback);
    }

    public void deleteComentario(String hashlogin, long idComentario, Callback<PostOkEntity> callback) {
        mWebService.deleteComentario("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, idComentario, callback);
    }

    /**
     * Header only: no hash argument follows the timezone.
     */
    public void extratoCompetencias(String hashlogin, Callback<ExtratoCompetenciaEntity> callback) {
        mWebService.extratoCompetencias("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
    }

    public void extratoMesAno(String hashlogin, Callback<ExtratoFiltroEntity> callback) {
        mWebService.extratoMesAno("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    /**
     * ano follows the hash; extratoMesAno takes the same call without a year.
     */
    public void extratoPagamentosMesAno(String hashlogin, String ano, Callback<ExtratoFiltroEntity> callback) {
        mWebService.extratoPagamentosMesAno("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, ano, callback);
    }

    /**
     * ano and plano follow the hash, in that order.
     */
    public void extratoResumido(String hashlogin, String ano, String plano, Callback<ExtratoMesAnoEntity> callback) {
        mWebService.extratoResumido("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, ano, plano, callback);
    }

    /**
     * The result arrives as a PDFEntity; mesAno precedes idPlano after the hash.
     */
    public void extratoDownload(String hashlogin, String mesAno, String idPlano, Callback<PDFEntity> callback) {
        mWebService.extratoDownload("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, mesAno, idPlano, callback);
    }

    /**
     * ano, mes and inicial follow the hash in that order.
     */
    public void extratoPlano(String hashlogin, String ano, String mes, String inicial, Callback<ExtratoPlanoEntity> callback) {
        mWebService.extratoPlano("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, ano, mes, inicial, callback);
    }

    /**
     * Header only, like extratoCompetencias; irpf then takes a chosen ano together with the hash.
     */
    public void irpfAnoBase(String hashlogin, Callback<IRPFAnoBaseEntity> callback) {
        mWebService.irpfAnoBase("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
    }

    public void irpf(String hashlogin, String ano, Callback<IRPFEntity> callback) {
        mWebService.irpf("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, ano, callback);
    }

    public void autorizacoes(String hashlogin, Callback<AutorizacaoEntity> callback) {
        mWebService.autorizacoes("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, callback);
    }

    /**
     * cid10 and tuss share CIDEntity as result type and the same hash-plus-busca shape, differing
     * only in the endpoint.
     */
    public void cid10(String hashlogin, String busca, Callback<CIDEntity> callback) {
        mWebService.cid10("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, busca, callback);
    }

    public void tuss(String hashlogin, String busca, Callback<CIDEntity> callback) {
        mWebService.tuss("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), hashlogin, busca, callback);
    }

    /**
     * Sends only the literal 1, with no Authorization value and no Globals reads, so it needs
     * neither a login hash nor a stored cooperativa.
     */
    public void cooperativas(Callback<CooperativaEntity> callback) {
        mWebService.cooperativas(1, callback);
    }

    /**
     * The INSS calls send no hash argument after the timezone; INSS and INSSPDF add only ano.
     */
    public void INSSCompetencias(String hashlogin, Callback<INSSCompetenciaEntity> callback) {
        mWebService.INSSCompetencias("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
    }

    public void INSS(String hashlogin, String ano, Callback<INSSEntity> callback) {
        mWebService.INSS("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), ano, callback);
    }

    public void INSSPDF(String hashlogin, String ano, Callback<PDFEntity> callback) {
        mWebService.INSSPDF("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), ano, callback);
    }

    /**
     * Everything comes from the request: request.token forms the header and request.coopId takes
     * the place of Globals.getCooperativaID(), and no timezone is sent. A null request throws
     * NullPointerException before any request.
     */
    public void postResetarSenha(ResetarSenhaEntity.Request request, Callback<ResetarSenhaEntity.Response> callback) {
        mWebService.resetarSenha("Bearer " + request.token, 1, request.coopId, request, callback);
    }

    /**
     * tipoRequest picks one of eight lookups, each reading only some of the ids: 2 uses estadoId,
     * 3 uses cidadeId and redeId, 4 uses cidadeId and planoId, 7 uses cidadeId, and 1, 5, 6 and 8
     * use none. For example tipoRequest 4 with cidadeId "10" and planoId "20" sends those two
     * after the timezone and ignores estadoId and redeId. Any value outside 1 to 8 sends nothing,
     * so the callback is never called.
     */
    public void getGuiaMedicoNacional(String hashlogin, String estadoId, String cidadeId, String planoId, String redeId, int tipoRequest, Callback<GuiaMedicoEntity> callback) {
        switch (tipoRequest) {
            case 1:
                mWebService.guiaMedicoNacionalEstados("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
                break;

            case 2:
                mWebService.guiaMedicoNacionalCidades("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), estadoId, callback);
                break;

            case 3:
                mWebService.guiaMedicoNacionalPlanos("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), cidadeId, redeId, callback);
                break;

            case 4:

                mWebService.guiaMedicoNacionalRedesReferenciadas("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), cidadeId, planoId, callback);
                break;

            case 5:
                mWebService.guiaMedicoNacionalEspecialidades("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
                break;

            case 6:
                mWebService.guiaMedicoNacionalServicos("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
                break;

            case 7:
                mWebService.guiaMedicoNacionalRecursos("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), cidadeId, callback);
                break;

            case 8:
                mWebService.guiaMedicoNacionalQualificacoes("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
                break;
        }
    }

    /**
     * usuario is the only argument after the timezone; no hash argument is sent.
     */
    public void getGuiaMedicoNacionalPlanosBeneficiario(String hashlogin, String usuario, Callback<PlanoBeneficiarioEntity> callback) {
        mWebService.guiaMedicoNacionalPlanosBeneficiario("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), usuario, callback);
    }

    /**
     * plano, usuario and contratante follow the timezone in that order.
     */
    public void getGuiaMedicoNacionalUnimeds(String hashlogin, String plano, String usuario, String contratante, Callback<UnimedEntity> callback) {
        mWebService.guiaMedicoNacionalUnimeds("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), plano, usuario, contratante, callback);
    }

    /**
     * The search criteria travel in the GuiaConsultaRequestEntity body, not as separate arguments.
     */
    public void getGuiaMedicoNacionalPrestadores(String hashlogin, GuiaConsultaRequestEntity body, Callback<GuiaConsultaResponseEntity> callback) {
        mWebService.guiaMedicoNacionalPrestadores("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), body, callback);
    }

    /**
     * pagina is sent as given after plano and prestador, so the caller advances it to load further
     * pages.
     */
    public void getGuiaMedicoNacionalPlanosPrestador(String hashlogin, String plano, String prestador, int pagina, Callback<GuiaPlanosAtendidosEntity> callback) {
        mWebService.guiaMedicoNacionalPlanosPrestador("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), plano, prestador, pagina, callback);
    }

    /**
     * The error report travels entirely in the body; only the header carries the hash.
     */
    public void postGuiaMedicoNacionalReportarErroPrestador(String hashlogin, GuiaReportarErroEntity body, Callback<PostOkEntity> callback) {
        mWebService.guiaMedicoNacionalReportarErroPrestador("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), body, callback);
    }

    /**
     * Uses the fixed values 500 and 3 where other calls pass the cooperativa ID and their own
     * arguments, so this request does not read Globals.getCooperativaID().
     */
    public void tutorial(String hashlogin, Callback<TutorialEntity> callback) {
        mWebService.tutorial("Bearer " + hashlogin, 1, 500, Globals.getTimezone(), 3, callback);
    }

    /**
     * The only push call taking a hash: TextUtils.isEmpty turns a null or empty hashlogin into an
     * empty header, where the plain concatenation used elsewhere would yield the text "Bearer
     * null" or "Bearer ". For example null gives "" and "abc" gives "Bearer abc".
     */
    public void postRegistrarDevice(String hashlogin, PostRegistrarDeviceEntity.Resquest body, Callback<PostRegistrarDeviceEntity.Response> callback) {
        mWebServicePush.postRegistrarDevice(TextUtils.isEmpty(hashlogin) ? "" : "Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), body, callback);
    }

    /**
     * linkId follows the timezone and is sent unchanged.
     */
    public void getURLExterna(String hashlogin, String linkId, Callback<URLExternaEntity> callback) {
        mWebService.getURLExterna("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), linkId, callback);
    }

    /**
     * estadoIBGE, nomeCidade and planoId follow the timezone in that order.
     */
    public void getCidadesIBGE(String hashlogin, String estadoIBGE, String nomeCidade, String planoId, Callback<CidadeIBGEEntity> callback) {
        mWebService.cidadesIBGE("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), estadoIBGE, nomeCidade, planoId, callback);
    }

    /**
     * The form data travels in the body; the hash is only in the header.
     */
    public void postFormularioSemIntegracao(String hashlogin, PostFormSemIntegracaoEntity body, Callback<PostResponseStringEntity> callback) {
        mWebService.postFormularioSemIntegracao("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), body, callback);
    }

    public void postDadosContato(String hashlogin, CadastroComplementarEntity body, Callback<PostResponseStringEntity> callback) {
        mWebService.postDadosContato("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), body, callback);
    }

    /**
     * Sends no Authorization value; coopId fills both the cooperativa slot after the literal 1 and
     * a later argument just before cpf.
     */
    public void getEmailsRecuperarSenha(long coopId, String cpf, Callback<RecuperarSenhaEntity.Response> callback) {
        mWebService.getEmailsRecuperarSenha(1, coopId, Globals.getTimezone(), coopId, cpf, callback);
    }

    /**
     * postRecuperarSenha and postDesbloquearUsuario send the same RecuperarSenhaEntity.Request
     * type to different endpoints, so the wrapper chosen decides the operation.
     */
    public void postRecuperarSenha(String hashlogin, RecuperarSenhaEntity.Request body, Callback<PostResponseStringEntity> callback) {
        mWebService.postRecuperarSenha("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), body, callback);
    }

    public void postDesbloquearUsuario(String hashlogin, RecuperarSenhaEntity.Request body, Callback<PostResponseStringEntity> callback) {
        mWebService.postDesbloquearUsuario("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), body, callback);
    }

    /**
     * Unlike postResetarSenha, the header comes from the hashlogin argument rather than from a
     * field of the body.
     */
    public void postAlterarSenha(String hashlogin, ResetarSenhaEntity.Logado body, Callback<PostResponseStringEntity> callback) {
        mWebService.postAlterarSenha("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), body, callback);
    }

    /**
     * The three parecer wrappers go through mWebServiceParecer and send only the request body,
     * without the Bearer header, literal 1, cooperativa or timezone that the main-service calls
     * add.
     */
    public void criarPedido(String token, ParecerPedidoEntity.Request request, Callback<ParecerPedidoEntity.Response> callback) {
        mWebServiceParecer.criarPedido(request, callback);
    }

    public void cadastrarRegistro(String token, ParecerRegistroEntity.Request request, Callback<ParecerRegistroEntity.Response> callback) {
        mWebServiceParecer.cadastrarRegistro(request, callback);
    }

    public void listagemPedidosMedicos(String token, ParecerPedidoEntity.Lista.Request request, Callback<ParecerPedidoEntity.Lista> callback) {
        mWebServiceParecer.listagemPedidosMedicos(request, callback);
    }

    /**
     * ano follows the timezone; the result is the same PDFEntity type used by INSSPDF and
     * extratoDownload.
     */
    public void IRPFPDF(String hashlogin, String ano, Callback<PDFEntity> callback) {
        mWebService.IRPFPDF("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), ano, callback);
    }

    /**
     * Sends only the header and the fixed leading values, with no period filter.
     */
    public void getQuotaParteResumoPeriodos(String hashlogin, Callback<QuotaParteEntity> callback){
        mWebService.getQuotaParteResumoPeriodos("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
    }

    /**
     * idFaturaCooperadoMeses is sent unchanged after the timezone.
     */
    public void getQuotaParteExtratoAporte(String hashlogin, String idFaturaCooperadoMeses, Callback<QuotaParteExtratoAporteEntity> callback){
        mWebService.getQuotaParteExtratoAporte("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), idFaturaCooperadoMeses, callback);
    }

    /**
     * The read uses the nested Get type as its result, while postPesquisaSatisfacao sends the
     * nested Post type and gets a PesquisaSatisfacaoEntity back.
     */
    public void getPesquisaSatisfacao(String hashlogin, Callback<PesquisaSatisfacaoEntity.Get> callback){
        mWebService.getPesquisaSatisfacao("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
    }

    public void postPesquisaSatisfacao(String hashlogin, PesquisaSatisfacaoEntity.Post request, Callback<PesquisaSatisfacaoEntity> callback){
        mWebService.postPesquisaSatisfacao("Bearer " + hashlogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), request, callback);
    }

    /**
     * ano follows the timezone; extratoCompetenciasPorAno sends header and fixed values only.
     */
    public void extratoPorAno(String hashLogin, String ano, Callback<ExtratoAnoEntity> callback){
        mWebService.extratoPorAno("Bearer " + hashLogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), ano, callback);
    }

    public void extratoCompetenciasPorAno(String hashLogin, Callback<ExtratoCompetenciasAnoEntity> callback){
        mWebService.extratoCompetenciasPorAno("Bearer " + hashLogin, 1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
    }

    /**
     * Same dispatch idea as getGuiaMedicoNacional, but these calls carry no Authorization header
     * and only cases 5 and 7 add Globals values. Handled codes are 1 to 5, 7, 8 and 10; 6, 9 and
     * any other value send nothing and leave the callback uncalled. Case 2 sends cidade, case 3
     * estado, planoId and id, case 4 estado, planoId and tipoPrestador, case 7 planoId and case 10
     * estado.
     */
    public void getGuiaMedico(String token, String cidade, String estado, String planoId, String tipoPrestador, String id, int tipoRequest, Callback<GuiaMedicoEntity> callback){
        switch (tipoRequest) {
            case 1:
                mWebService.guiaMedicoEstados(1, callback);
                break;

            case 2:
                mWebService.guiaMedicoCidades(1, cidade, callback);
                break;

            case 3:
                mWebService.guiaMedicoPlanos(1, estado, planoId, id, callback);
                break;

            case 4:
                mWebService.guiaMedicoRedes(1, estado, planoId, tipoPrestador, callback);
                break;

            case 5:
                mWebService.guiaMedicoEspecialidades(1, Globals.getCooperativaID(), Globals.getTimezone(), callback);
                break;

            case 7:
                mWebService.guiaMedicoRecursos(1, Globals.getCooperativaID(), Globals.getTimezone(), planoId, callback);
                break;

            case 8:
                mWebService.guiaMedicoQualificacoes(1, callback);
                break;

            case 10:
                mWebService.guiaMedicoBairros(1, estado, callback);
                break;

        }
    }

    /**
     * planoId, estado and cidade follow the literal 1 in that order, with no header or Globals
     * values.
     */
    public void guiaMedicoUnimeds(String planoId, String estado, String cidade, Callback<UnimedMaisProximaEntity> callback){
        mWebService.guiaMedicoUnimeds(1, planoId, estado, cidade, callback);
    }

    /**
     * Sends only the literal 1 and planoId, with no Authorization value.
     */
    public void getPlanosBeneficiario(String planoId, Callback<PlanoBeneficiarioEntity> callback){
        mWebService.getPlanosBeneficiario(1, planoId, callback);
    }

    /**
     * Copies the request object's fields one by one into positional arguments, and their order
     * must match the ServiceInterface declaration: a reordering among arguments of the same type
     * still compiles but sends values under the wrong names.
     */
    public void getGuiaMedicoBuscaSimples(GuiaMedicoV3Entity.RequestSimplesV3Entity requestSimplesV3Entity, Callback<GuiaMedicoV3Entity.ResponseV3Entity> callback){
        mWebService.guiaMedicoBuscaSimples(1,
                requestSimplesV3Entity.latitude,
                requestSimplesV3Entity.longitude,
                requestSimplesV3Entity.filtro,
                requestSimplesV3Entity.raio,
                requestSimplesV3Entity.pagina,
                requestSimplesV3Entity.qtdRegistros,
                requestSimplesV3Entity.plano,
                requestSimplesV3Entity.rede,
                requestSimplesV3Entity.codUnimed,
                requestSimplesV3Entity.urgencia,
                requestSimplesV3Entity.carteirinha,
                callback);
    }

    /**
     * Extends the simple search with estado, cidade, bairro, qualificacao, tipo and servico
     * between rede and codUnimed; the same ordering rule applies.
     */
    public void getGuiaMedicoBuscaDetalhada(GuiaMedicoV3Entity.RequestDetalhadoV3Entity requestDetalhadoV3Entity, Callback<GuiaMedicoV3Entity.ResponseV3Entity> callback){
        mWebService.guiaMedicoBuscaDetalhada(1,
                requestDetalhadoV3Entity.latitude,
                requestDetalhadoV3Entity.longitude,
                requestDetalhadoV3Entity.filtro,
                requestDetalhadoV3Entity.raio,
                requestDetalhadoV3Entity.pagina,
                requestDetalhadoV3Entity.qtdRegistros,
                requestDetalhadoV3Entity.plano,
                requestDetalhadoV3Entity.rede,
                requestDetalhadoV3Entity.estado,
                requestDetalhadoV3Entity.cidade,
                requestDetalhadoV3Entity.bairro,
                requestDetalhadoV3Entity.qualificacao,
                requestDetalhadoV3Entity.tipo,
                requestDetalhadoV3Entity.servico,
                requestDetalhadoV3Entity.codUnimed,
                requestDetalhadoV3Entity.urgencia,
                requestDetalhadoV3Entity.carteirinha,
                callback);
    }

    /**
     * idPrestador is an int here, while getGuiaMedicoPrestador takes it as a String; idRegra
     * follows it.
     */
    public void getGuiaMedicoPlanosPrestador(String planoId, int idPrestador, String idRegra, Callback<GuiaPlanosAtendidosEntity> callback){
        mWebService.guiaMedicoPlanosPrestador(1,
                planoId,
                idPrestador,
                idRegra,
                callback);
    }

    public void getGuiaMedicoPrestador(String idPrestador, Callback<GuiaMedicoV3Entity.ResponseV3DetalheEntity> callback){
        mWebService.guiaMedicoPrestador(1,
                idPrestador,
                callback);
    }

    /**
     * term is sent unchanged: no trimming or length check happens here.
     */
    public void getAutoComplete(String term, Callback<GuiaMedicoEntity.AutoCompleteResponse> callback){
        mWebService.getAutoComplete(1,
                term,
                callback);
    }

    /**
     * Reads the static Globals.hashLogin at call time instead of taking a parameter, so it must be
     * set before this runs; a null value makes the header the text "Bearer null".
     */
    public void getTermoLGPDAceito(Callback<TermoAceitoEntity> callback){
        mWebService.getTermoLGPDAceito("Bearer " +
                        Globals.hashLogin,
                1,
                callback);
    }

    /**
     * Goes through the push service, unlike getTermoLGPDAceito, though both read
     * Globals.hashLogin; id follows the literal 1.
     */
    public void getAceitarTermoLGPD(String id, Callback<PostOkEntity> callback){
        mWebServicePush.getAceitarTermoLGPD("Bearer " +
                        Globals.hashLogin,
                1,
                id,
                callback);
    }

    /**
     * tipo is sent as an int after the timezone, the only argument beyond the usual leading ones.
     */
    public void getDashboardCards(String hashLogin, int tipo,  Callback<CardEntity> callback) {
        mWebService.getDashboardCards("Bearer " +
                        hashLogin,
                1,
                Globals.getCooperativaID(),
                Globals.getTimezone(),
                tipo,
                callback);
    }

    /**
     * Like the LGPD calls, the header comes from Globals.hashLogin; cep is sent as given, with no
     * formatting here.
     */
    public void getDadosCEP(String cep,  Callback<CEPAutocompletarEntity> callback) {
        mWebService.getDadosCEP("Bearer " +
                        Globals.hashLogin,
                1,
                cep,
                callback);
    }
}
