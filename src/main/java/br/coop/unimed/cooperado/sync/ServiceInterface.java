/*
 * Declares the app's backend HTTP API as a Retrofit 1 interface: a RestAdapter builds the
 * implementation, and each void method sends one request and passes the parsed reply, or the
 * failure, to the Callback given as its last argument instead of returning it. Most methods take
 * Authorization, X-AppId, X-CoopId and X-FusoHorarioId as header parameters, so callers supply
 * those values on every call; some methods take fewer headers or none. Query parameters become URL
 * pairs in declaration order, and each @Body object is serialized by the adapter's converter. A
 * few method names are overloaded, so the argument list decides which path is hit.
 */
package br.coop.unimed.cooperado.sync;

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
import br.coop.unimed.cooperado.entity.GeocodeEntity;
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

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit 1 only accepts interfaces here. With an asynchronous Callback the request runs on the
 * adapter's HTTP executor, and success or failure is delivered on its callback executor, which on
 * Android defaults to the main thread. A null String header or query value is skipped rather than
 * sent empty. Primitive int and long values can never be null, so they are always written, for
 * example appId 3 and coopId 12 as X-AppId: 3 and X-CoopId: 12.
 */
public interface ServiceInterface {

	/**
	 * competencia is the only query key. A null competencia produces a bare /Medico/INSS request
	 * with no query string.
	 */
	@GET("/Medico/INSS")
	public void INSS(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("competencia") String competencia, Callback<INSSEntity> response);

	/**
	 * Only the shared headers identify this request. A null token or fusoHorarioId leaves that
	 * header out entirely instead of sending an empty value.
	 */
	@GET("/Medico/INSSCompetencias")
	public void INSSCompetencias(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<INSSCompetenciaEntity> response);

	/**
	 * Takes the same headers and competencia key as INSS, but the reply is converted into
	 * PDFEntity. The Callback's type parameter, not the path, decides the conversion target.
	 */
	@GET("/Medico/INSSPDF")
	public void INSSPDF(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("competencia") String competencia, Callback<PDFEntity> response);

	/**
	 * ano is typed String, so any formatting or padding of the year is done by the caller before
	 * the call.
	 */
	@GET("/Medico/IRPFPDF")
	public void IRPFPDF(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("ano") String ano, Callback<PDFEntity> response);

	/**
	 * Only the annotation's key, hashLogin, reaches the URL. The Java parameter name hashlogin has
	 * no effect, so renaming it is harmless, but changing the key string changes the request.
	 */
	@GET("/Medico/AtualizacaoCadastral")
	public void atualizacaoCadastral(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<AtualizacaoCadastralEntity> response);

	/**
	 * Although the path is under /Beneficiario, this call takes the same header and hashLogin
	 * arguments as the /Medico reads.
	 */
	@GET("/Beneficiario/Autorizacoes")
	public void autorizacoes(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<AutorizacaoEntity> response);

	/**
	 * Plain read: the shared headers plus hashLogin, with the reply parsed into BeneficioEntity.
	 */
	@GET("/Medico/Beneficios")
	public void beneficios(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<BeneficioEntity> response);

	/**
	 * Declares no Authorization or X- headers, so anything the server needs must travel inside the
	 * ParecerRegistroEntity.Request body. The reply is parsed into the nested Response type of the
	 * same entity.
	 */
	@POST("/registro/cadastrarRegistro")
	public void cadastrarRegistro(@Body ParecerRegistroEntity.Request request, Callback<ParecerRegistroEntity.Response> response);

	/**
	 * GET with no body, so every input is in the headers and the hashLogin query value.
	 */
	@GET("/Medico/CanaisAtendimento")
	public void canaisAtendimento(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<CanaisAtendimentoEntity> response);

	/**
	 * atendimentoId and postId are primitive longs, so both keys appear in every URL. A caller
	 * with no meaningful value still has to pass some number, 0 included, because there is no null
	 * to omit them. For example, 15 and 0 give atendimentoId=15&postId=0.
	 */
	@GET("/Medico/Chat")
	public void chat(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("atendimentoId") long atendimentoId,
			@Query("postId") long postId, Callback<ChatEntity> response);

	/**
	 * Sends the message as a PostChatOfflineEntity body and expects PostChatOfflineRespEntity
	 * back. postMessageChat uses a different body type and gets a ChatEntity instead.
	 */
	@POST("/Medico/PostMessageChatOffline")
	public void chatOffline(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body PostChatOfflineEntity postChatOffline, Callback<PostChatOfflineRespEntity> response);

	/**
	 * codigoNome is a String query value that Retrofit URL-encodes, so spaces or accented letters
	 * are escaped rather than breaking the URL. tuss uses the same key and the same CIDEntity
	 * result on a different path.
	 */
	@GET("/Medico/CID")
	public void cid10(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashLogin, @Query("codigoNome") String codigoNome,
			Callback<CIDEntity> response);

	/**
	 * latitude and longitude are Strings, so the caller chooses the decimal format. Any of cidade,
	 * latitude or longitude left null is dropped, so one call can send a name only or coordinates
	 * only.
	 */
	@GET("/Beneficiario/CidadesIBGE")
	public void cidadesIBGE(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("cidade") String cidade, @Query("latitude") String latitude,
			@Query("longitude") String longitude, Callback<CidadeIBGEEntity> response);

	/**
	 * Despite adding data, this is a GET, so descricao travels URL-encoded in the query string
	 * rather than in a body. Its length is therefore subject to URL length limits along the way.
	 */
	@GET("/Medico/ComentarNoticia")
	public void comentar(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("noticiaId") long noticiaId,
			@Query("descricao") String descricao, Callback<PostOkEntity> response);

	/**
	 * Each null filter among cidadeId, bairro, especialidadeId, areaAtuacaoId and nome is omitted,
	 * so any combination can be sent. For example, only cidadeId and nome set gives
	 * ?hashLogin=..&cidadeId=..&nome=.. in that order.
	 */
	@GET("/GuiaMedico/Medicos")
	public void consultaGuiaMedico(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("cidadeId") String cidadeId,
			@Query("bairro") String bairro, @Query("especialidadeId") String especialidadeId, @Query("areaAtuacaoId") String areaAtuacaoId,
			@Query("nome") String nome, Callback<GuiaConsultaEntity> response);

	/**
	 * exibeLocalAtendimento is a String, not a Boolean, so the caller supplies the exact text the
	 * server expects. Like the other filters, it is dropped when null.
	 */
	@GET("/RedeCredenciada/PrestadoresAgenda")
	public void consultaRedeCredenciada(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("tipoPrestador") String tipoPrestador,
			@Query("cidadeId") String cidadeId, @Query("bairro") String bairro, @Query("especialidadeId") String especialidadeId,
			@Query("nome") String nome, @Query("exibeLocalAtendimento") String exibeLocalAtendimento, Callback<GuiaConsultaEntity> response);

	/**
	 * Besides the headers, only hashLogin and cidade are sent, and a null cidade is left out.
	 */
	@GET("/Medico/Contato")
	public void contatos(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("cidade") String cidade,
			Callback<ContatoEntity> response);

	/**
	 * Sends only X-AppId, so building this request needs no token, coopId or time zone value.
	 */
	@GET("/Medico/Cooperativas")
	public void cooperativas(@Header("X-AppId") int appId, Callback<CooperativaEntity> response);

	/**
	 * Like cadastrarRegistro, it carries no headers and sends everything in the
	 * ParecerPedidoEntity.Request body, under the /pedido path.
	 */
	@POST("/pedido/cadastrarPedido")
	public void criarPedido(@Body ParecerPedidoEntity.Request request, Callback<ParecerPedidoEntity.Response> response);

	/**
	 * curtir and descurtir take identical arguments and differ only in path. Calling one in place
	 * of the other compiles without complaint, but it hits the opposite endpoint.
	 */
	@GET("/Medico/CurtirNoticia")
	public void curtir(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("noticiaId") long noticiaId,
			Callback<PostOkEntity> response);

	/**
	 * comentarioId is a long written in decimal into the URL. The removal is requested through a
	 * GET with no body.
	 */
	@GET("/Medico/DeleteComentarioNoticia")
	public void deleteComentario(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("comentarioId") long comentarioId,
			Callback<PostOkEntity> response);

	/**
	 * Mirror of curtir: same headers, hashLogin and noticiaId key, with only the path changed.
	 */
	@GET("/Medico/DescurtirNoticia")
	public void descurtir(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("noticiaId") long noticiaId,
			Callback<PostOkEntity> response);

	/**
	 * Ends a chat by POSTing a PostEncerrarChatEntity body, while iniciarChat opens one through a
	 * GET with canalId in the query.
	 */
	@POST("/Medico/EncerrarChat")
	public void encerrarChat(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body PostEncerrarChatEntity postEncerrarChat, Callback<PostOkEntity> response);

	/**
	 * eventoId is a String here, while ids such as noticiaId in curtir are longs. The reply type
	 * is the nested EventoEntity.Envento, used as the name stands.
	 */
	@GET("/Medico/Evento")
	public void evento(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("eventoId") String eventoId,
			Callback<EventoEntity.Envento> response);

	/**
	 * dtInicio is an unformatted String, so whatever date format the server expects must be
	 * produced by the caller. A null value omits the filter.
	 */
	@GET("/Medico/Eventos")
	public void eventos(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("dtInicio") String dtInicio,
			Callback<EventoEntity.Enventos> response);

	/**
	 * Uses the same competencia key as extratoPorAno. The two differ in path and in result type,
	 * ExtratoEntity versus ExtratoAnoEntity.
	 */
	@GET("/Medico/Extrato")
	public void extrato(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("competencia") String competencia, Callback<ExtratoEntity> response);

	/**
	 * Takes no query parameters; the reply is parsed into ExtratoCompetenciaEntity.
	 */
	@GET("/Medico/ExtratoCompetencias")
	public void extratoCompetencias(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<ExtratoCompetenciaEntity> response);

	/**
	 * Like extratoCompetencias, it has no query, but it hits a different path and its reply is
	 * parsed into ExtratoCompetenciasAnoEntity.
	 */
	@GET("/Medico/ExtratoCompetenciasPorAno")
	public void extratoCompetenciasPorAno(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<ExtratoCompetenciasAnoEntity> response);

	/**
	 * Sends the same hashLogin, mesAno and titulo keys as extratoResumido, so one set of arguments
	 * serves both. This one's reply is parsed into PDFEntity.
	 */
	@GET("/Medico/ExtratoDownload")
	public void extratoDownload(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashLogin, @Query("mesAno") String mesAno,
			@Query("titulo") String titulo, Callback<PDFEntity> response);

	/**
	 * Returns ExtratoFiltroEntity, the same type as extratoPagamentosMesAno, so one Callback
	 * implementation can handle either reply. This one sends no mesAno.
	 */
	@GET("/Medico/ExtratoMesAno")
	public void extratoMesAno(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<ExtratoFiltroEntity> response);

	/**
	 * Adds mesAno to the extratoMesAno arguments. A null mesAno makes this request carry the same
	 * query as extratoMesAno, though on a different path.
	 */
	@GET("/Medico/ExtratoPagamentosMesAno")
	public void extratoPagamentosMesAno(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("mesAno") String mesAno,
			Callback<ExtratoFiltroEntity> response);

	/**
	 * competenciaInicial and competenciaFinal are sent as given. Nothing here checks their order
	 * or format, so that is up to the caller.
	 */
	@GET("/Beneficiario/Extrato")
	public void extratoPlano(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("carteira") String carteira,
			@Query("competenciaInicial") String competenciaInicial, @Query("competenciaFinal") String competenciaFinal,
			Callback<ExtratoPlanoEntity> response);

	/**
	 * Sends competencia like extrato, but to /Medico/ExtratoPorAno, and the reply is parsed into
	 * ExtratoAnoEntity.
	 */
	@GET("/Medico/ExtratoPorAno")
	public void extratoPorAno(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("competencia") String competencia, Callback<ExtratoAnoEntity> response);

	/**
	 * Same arguments as extratoDownload. The reply is parsed into ExtratoMesAnoEntity rather than
	 * a PDF payload.
	 */
	@GET("/Medico/ExtratoResumido")
	public void extratoResumido(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("mesAno") String mesAno,
			@Query("titulo") String titulo, Callback<ExtratoMesAnoEntity> response);

	/**
	 * Favorites read for /GuiaMedico. It takes only hashLogin, with no tipoPrestador, unlike
	 * favoritosRedecredenciada.
	 */
	@GET("/GuiaMedico/Favoritos")
	public void favoritosGuiaMedico(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<GuiaConsultaEntity> response);

	/**
	 * Adds tipoPrestador to the favorites query. A null tipoPrestador is omitted, leaving only
	 * hashLogin.
	 */
	@GET("/RedeCredenciada/Favoritos")
	public void favoritosRedecredenciada(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("tipoPrestador") String tipoPrestador,
			Callback<GuiaConsultaEntity> response);

	/**
	 * Sends no Authorization or X- headers. The host that /json is joined to is set on the
	 * RestAdapter, not here, so which server answers depends on how the adapter used for this call
	 * is built. latlng is encoded normally, so a comma between the two numbers is escaped.
	 */
	@GET("/json")
	public void geocode(@Query("latlng") String latlng, @Query("sensor") String sensor, Callback<GeocodeEntity> response);

	/**
	 * This uses the same path as geocode. The two requests differ only in sending address instead
	 * of latlng as the query key. The caller sends the address already URL-encoded.
	 */
	@GET("/json")
	public void geocodeAddress(@Query(value = "address", encodeValue = false) String address, @Query("sensor") String sensor, Callback<GeocodeEntity> response);

	/**
	 * Sends only the token and X-AppId, with no X-CoopId or X-FusoHorarioId. termoId goes in the
	 * query of a GET.
	 */
	@GET("/Medico/AceitarTermoLGPD")
	public void getAceitarTermoLGPD(@Header("Authorization") String token, @Header("X-AppId") int appId, @Query("termoId") String termoId,
			Callback<PostOkEntity> response);

	/**
	 * GuiaMedicoV3 calls send X-AppId without a token. Each call is a separate asynchronous
	 * request, so when several are in flight their callbacks may arrive in a different order than
	 * the calls were made. A caller that shows only the latest results has to match each reply to
	 * its filtro.
	 */
	@GET("/GuiaMedicoV3/AutoComplete")
	public void getAutoComplete(@Header("X-AppId") int appId, @Query("filtro") String filtro, Callback<GuiaMedicoEntity.AutoCompleteResponse> response);

	/**
	 * cep is a String, so a code that starts with zero keeps its leading digit, which an integer
	 * type would drop.
	 */
	@GET("/Aplicativo/CEP")
	public void getDadosCEP(@Header("Authorization") String token, @Header("X-AppId") int appId, @Query("cep") String cep,
			Callback<CEPAutocompletarEntity> response);

	/**
	 * servicoId is an int here but a String in getURLExterna, so a caller holding one form must
	 * convert it for the other.
	 */
	@GET("/Medico/Dashboard/cards")
	public void getDashboardCards(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("servicoId") int servicoId, Callback<CardEntity> response);

	/**
	 * coopId is sent twice, as the X-CoopId header and as the coopId query value, from two
	 * separate parameters that may differ. No Authorization header is declared, so no token is
	 * needed to build this request.
	 */
	@GET("/Medico/getemailsrecuperarsenha")
	public void getEmailsRecuperarSenha(@Header("X-AppId") int appId, @Header("X-CoopId") long coopId, @Header("X-FusoHorarioId") String fusoHorarioId,
			@Query("coopId") long queryCoopId, @Query("login") String login, Callback<br.coop.unimed.cooperado.entity.RecuperarSenhaEntity.Response> response);

	/**
	 * The reply is the nested PesquisaSatisfacaoEntity.Get, while postPesquisaSatisfacao sends the
	 * nested Post type and gets the outer entity back.
	 */
	@GET("/Medico/PesquisaSatisfacao")
	public void getPesquisaSatisfacao(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<PesquisaSatisfacaoEntity.Get> response);

	/**
	 * The V3 variant sends only X-AppId. guiaMedicoNacionalPlanosBeneficiario takes the same
	 * carteiraCPF and returns the same PlanoBeneficiarioEntity, but with the full header set.
	 */
	@GET("/GuiaMedicoV3/PlanosBeneficiario")
	public void getPlanosBeneficiario(@Header("X-AppId") int appId, @Query("carteiraCPF") String carteiraCPF, Callback<PlanoBeneficiarioEntity> response);

	/**
	 * periodoId is a String query key. The reply is parsed into QuotaParteExtratoAporteEntity.
	 */
	@GET("/Medico/QuotaParte/ExtratoAporte")
	public void getQuotaParteExtratoAporte(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("periodoId") String periodoId, Callback<QuotaParteExtratoAporteEntity> response);

	/**
	 * Takes no query parameters, so only the shared headers vary between calls.
	 */
	@GET("/Medico/QuotaParte/ResumoPeriodos")
	public void getQuotaParteResumoPeriodos(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<QuotaParteEntity> response);

	/**
	 * Like getAceitarTermoLGPD, it sends only the token and X-AppId.
	 */
	@GET("/Medico/TermoLGPDAceito")
	public void getTermoLGPDAceito(@Header("Authorization") String token, @Header("X-AppId") int appId, Callback<TermoAceitoEntity> response);

	/**
	 * servicoId is a String here, unlike the int servicoId of getDashboardCards.
	 */
	@GET("/URLExterna/URLExternaServico")
	public void getURLExterna(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("servicoId") String servicoId, Callback<URLExternaEntity> response);

	/**
	 * Query pairs follow parameter order: hashLogin, nome, cidadeId. Any of them left null is
	 * skipped.
	 */
	@GET("/GuiaMedico/AreasAtuacao")
	public void guiaMedicoAreasAtuacao(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("nome") String nome,
			@Query("cidadeId") String cidadeId, Callback<GuiaMedicoEntity> response);

	/**
	 * The Java name differs by one letter from guiaMedicoBairros. This one hits the authorized
	 * /GuiaMedico/Bairros and yields BairroEntity, while the other hits /GuiaMedicoV3/Bairros with
	 * X-AppId only and yields GuiaMedicoEntity.
	 */
	@GET("/GuiaMedico/Bairros")
	public void guiaMedicoBairro(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("cidadeId") String cidadeId,
			@Query("nome") String nome, Callback<BairroEntity> response);

	/**
	 * Only X-AppId and cidadeId are sent.
	 */
	@GET("/GuiaMedicoV3/Bairros")
	public void guiaMedicoBairros(@Header("X-AppId") int appId, @Query("cidadeId") String cidadeId, Callback<GuiaMedicoEntity> response);

	/**
	 * Adds estado, cidade, bairro, qualificacao, tipo and servico to the guiaMedicoBuscaSimples
	 * parameter set. Each null value is omitted, so the caller fills only the filters in use.
	 * urgencia is a Boolean object: false is sent as urgencia=false, while null sends nothing.
	 * pagina and qtdRegistros are Strings, so "2" and "20" become pagina=2&qtdRegistros=20.
	 */
	@GET("/GuiaMedicoV3/BuscaDetalhada")
	public void guiaMedicoBuscaDetalhada(@Header("X-AppId") int appId, @Query("latitude") String latitude, @Query("longitude") String longitude,
			@Query("filtro") String filtro, @Query("raio") String raio, @Query("pagina") String pagina, @Query("qtdRegistros") String qtdRegistros,
			@Query("plano") String plano, @Query("rede") String rede, @Query("estado") String estado, @Query("cidade") String cidade,
			@Query("bairro") String bairro, @Query("qualificacao") String qualificacao, @Query("tipo") String tipo, @Query("servico") String servico,
			@Query("codUnimed") String codUnimed, @Query("urgencia") Boolean urgencia, @Query("carteirinha") String carteirinha, Callback<GuiaMedicoV3Entity.ResponseV3Entity> response);

	/**
	 * Returns the same GuiaMedicoV3Entity.ResponseV3Entity as guiaMedicoBuscaDetalhada, so one
	 * Callback class can serve both searches.
	 */
	@GET("/GuiaMedicoV3/BuscaSimples")
	public void guiaMedicoBuscaSimples(@Header("X-AppId") int appId, @Query("latitude") String latitude, @Query("longitude") String longitude,
			@Query("filtro") String filtro, @Query("raio") String raio, @Query("pagina") String pagina, @Query("qtdRegistros") String qtdRegistros,
			@Query("plano") String plano, @Query("rede") String rede, @Query("codUnimed") String codUnimed, @Query("urgencia") Boolean urgencia,
			@Query("carteirinha") String carteirinha, Callback<GuiaMedicoV3Entity.ResponseV3Entity> response);

	/**
	 * Two overloads share this name. This one takes only appId and uf, while the other adds token,
	 * coop, time zone, hashLogin and nome. Java picks an overload by the argument list, so adding
	 * or removing arguments at a call site silently switches both path and header set.
	 */
	@GET("/GuiaMedicoV3/Cidades")
	public void guiaMedicoCidades(@Header("X-AppId") int appId, @Query("uf") String uf, Callback<GuiaMedicoEntity> response);

	/**
	 * The authorized /GuiaMedico overload of guiaMedicoCidades. Query order is hashLogin, nome,
	 * uf.
	 */
	@GET("/GuiaMedico/Cidades")
	public void guiaMedicoCidades(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("nome") String nome, @Query("uf") String uf,
			Callback<GuiaMedicoEntity> response);

	/**
	 * This V3 overload sends X-CoopId and X-FusoHorarioId but no token, and no query at all.
	 */
	@GET("/GuiaMedicoV3/Especialidades")
	public void guiaMedicoEspecialidades(@Header("X-AppId") int appId, @Header("X-CoopId") long coopId, @Header("X-FusoHorarioId") String fusoHorarioId,
			Callback<GuiaMedicoEntity> response);

	/**
	 * Overload with the token plus hashLogin, nome and cidadeId, on the /GuiaMedico path.
	 */
	@GET("/GuiaMedico/Especialidades")
	public void guiaMedicoEspecialidades(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("nome") String nome,
			@Query("cidadeId") String cidadeId, Callback<GuiaMedicoEntity> response);

	/**
	 * Needs only X-AppId. Its national twin, guiaMedicoNacionalEstados, uses the full header set.
	 */
	@GET("/GuiaMedicoV3/Estados")
	public void guiaMedicoEstados(@Header("X-AppId") int appId, Callback<GuiaMedicoEntity> response);

	/**
	 * Same uf key as the V3 guiaMedicoCidades, but with the full headers.
	 */
	@GET("/GuiaMedicoNacional/Cidades")
	public void guiaMedicoNacionalCidades(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("uf") String uf, Callback<GuiaMedicoEntity> response);

	/**
	 * Header-only request with no query.
	 */
	@GET("/GuiaMedicoNacional/Especialidades")
	public void guiaMedicoNacionalEspecialidades(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<GuiaMedicoEntity> response);

	/**
	 * Header-only request; the reply is a GuiaMedicoEntity.
	 */
	@GET("/GuiaMedicoNacional/Estados")
	public void guiaMedicoNacionalEstados(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<GuiaMedicoEntity> response);

	/**
	 * cdUnimed and redeId are Strings, and either is dropped when null.
	 */
	@GET("/GuiaMedicoNacional/Planos")
	public void guiaMedicoNacionalPlanos(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("cdUnimed") String cdUnimed, @Query("redeId") String redeId,
			Callback<GuiaMedicoEntity> response);

	/**
	 * National twin of getPlanosBeneficiario, with the same key and the same result type.
	 */
	@GET("/GuiaMedicoNacional/PlanosBeneficiario")
	public void guiaMedicoNacionalPlanosBeneficiario(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("carteiraCPF") String carteiraCPF, Callback<PlanoBeneficiarioEntity> response);

	/**
	 * pagina is a primitive int, so it is always sent, and there is no qtdRegistros here. The V3
	 * twin, guiaMedicoPlanosPrestador, also sends qtdRegistros as a String.
	 */
	@GET("/GuiaMedicoNacional/PlanosPrestador")
	public void guiaMedicoNacionalPlanosPrestador(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("cdUnimed") String cdUnimed, @Query("prestadorId") String prestadorId,
			@Query("pagina") int pagina, Callback<GuiaPlanosAtendidosEntity> response);

	/**
	 * The national provider search sends its filters as a GuiaConsultaRequestEntity body, not as
	 * query keys as the V3 searches do. It is parsed into GuiaConsultaResponseEntity.
	 */
	@POST("/GuiaMedicoNacional/Prestadores")
	public void guiaMedicoNacionalPrestadores(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body GuiaConsultaRequestEntity request, Callback<GuiaConsultaResponseEntity> response);

	/**
	 * Header-only list request.
	 */
	@GET("/GuiaMedicoNacional/Qualificacoes")
	public void guiaMedicoNacionalQualificacoes(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<GuiaMedicoEntity> response);

	/**
	 * Takes cdUnimed only. The V3 guiaMedicoRecursos sends the same key without a token.
	 */
	@GET("/GuiaMedicoNacional/Recursos")
	public void guiaMedicoNacionalRecursos(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("cdUnimed") String cdUnimed, Callback<GuiaMedicoEntity> response);

	/**
	 * Sends cdUnimed and planoId.
	 */
	@GET("/GuiaMedicoNacional/RedesReferenciadas")
	public void guiaMedicoNacionalRedesReferenciadas(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("cdUnimed") String cdUnimed, @Query("planoId") String planoId,
			Callback<GuiaMedicoEntity> response);

	/**
	 * POSTs a GuiaReportarErroEntity body and expects a PostOkEntity.
	 */
	@POST("/GuiaMedicoNacional/ReportarErroPrestador")
	public void guiaMedicoNacionalReportarErroPrestador(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body GuiaReportarErroEntity guiaReportarErro, Callback<PostOkEntity> response);

	/**
	 * Header-only list request.
	 */
	@GET("/GuiaMedicoNacional/Servicos")
	public void guiaMedicoNacionalServicos(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<GuiaMedicoEntity> response);

	/**
	 * cidadeId, latitude and longitude are all optional Strings, each skipped when null.
	 */
	@GET("/GuiaMedicoNacional/Unimeds")
	public void guiaMedicoNacionalUnimeds(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("cidadeId") String cidadeId, @Query("latitude") String latitude, @Query("longitude") String longitude,
			Callback<UnimedEntity> response);

	/**
	 * cidadeId, cdUnimed and redeId follow the same skip-on-null rule. Only X-AppId is sent as a
	 * header.
	 */
	@GET("/GuiaMedicoV3/Planos")
	public void guiaMedicoPlanos(@Header("X-AppId") int appId, @Query("cidadeId") String cidadeId, @Query("cdUnimed") String cdUnimed,
			@Query("redeId") String redeId, Callback<GuiaMedicoEntity> response);

	/**
	 * Both pagina and qtdRegistros are sent, the first as an int that is always present, the
	 * second as a String that may be omitted.
	 */
	@GET("/GuiaMedicoV3/PlanosPrestador")
	public void guiaMedicoPlanosPrestador(@Header("X-AppId") int appId, @Query("prestadorId") String prestadorId, @Query("pagina") int pagina,
			@Query("qtdRegistros") String qtdRegistros, Callback<GuiaPlanosAtendidosEntity> response);

	/**
	 * Mixes query keys with a raw String body. The String passes through the adapter's converter
	 * like any other body, so with a JSON converter it arrives as a quoted JSON string, not as
	 * bare text.
	 */
	@POST("/GuiaMedico/PostFavorito")
	public void guiaMedicoPostFavorito(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("prestadorId") String prestadorId,
			@Query("operacao") String operacao, @Body String token_push, Callback<PostOkEntity> response);

	/**
	 * The key here is idPrestador, while other calls use prestadorId.
	 */
	@GET("/GuiaMedicoV3/Prestador")
	public void guiaMedicoPrestador(@Header("X-AppId") int appId, @Query("idPrestador") String idPrestador, Callback<GuiaMedicoV3Entity.ResponseV3DetalheEntity> response);

	/**
	 * Needs only X-AppId.
	 */
	@GET("/GuiaMedicoV3/Qualificacoes")
	public void guiaMedicoQualificacoes(@Header("X-AppId") int appId, Callback<GuiaMedicoEntity> response);

	/**
	 * V3 call with coop and time zone headers but no token. cdUnimed is sent when not null.
	 */
	@GET("/GuiaMedicoV3/Recursos")
	public void guiaMedicoRecursos(@Header("X-AppId") int appId, @Header("X-CoopId") long coopId, @Header("X-FusoHorarioId") String fusoHorarioId,
			@Query("cdUnimed") String cdUnimed, Callback<GuiaMedicoEntity> response);

	/**
	 * cidadeId, cdUnimed and planoId are each omitted when null.
	 */
	@GET("/GuiaMedicoV3/Redes")
	public void guiaMedicoRedes(@Header("X-AppId") int appId, @Query("cidadeId") String cidadeId, @Query("cdUnimed") String cdUnimed,
			@Query("planoId") String planoId, Callback<GuiaMedicoEntity> response);

	/**
	 * The city key here is cdCidade, not the cidadeId used elsewhere.
	 */
	@GET("/GuiaMedicoV3/Unimeds")
	public void guiaMedicoUnimeds(@Header("X-AppId") int appId, @Query("uf") String uf, @Query("cdCidade") String cdCidade,
			@Query("cdUnimed") String cdUnimed, Callback<UnimedMaisProximaEntity> response);

	/**
	 * Headers plus hashLogin; the reply is parsed into IndicadorConsultaMensalEntity.
	 */
	@GET("/Medico/IndicadorExamesConsultaMensal")
	public void indicadorExamesConsultaMensal(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<IndicadorConsultaMensalEntity> response);

	/**
	 * The path segment is lower-case indicadoresExames, unlike the capitalized IndicadoresExames
	 * of indicadoresExames.
	 */
	@GET("/Medico/indicadoresExamesFiltros")
	public void indicadorExamesFiltros(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<IndicadorFiltroEntity> response);

	/**
	 * The Java name says Top10, but the path is IndicadorMedicoTopExamesFinanceiro. Only the
	 * annotation decides the URL.
	 */
	@GET("/Medico/IndicadorMedicoTopExamesFinanceiro")
	public void indicadorExamesTop10Financeiro(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<IndicadorTop10FinanceiroEntity> response);

	/**
	 * competencia and especialidade are optional Strings after hashLogin.
	 */
	@GET("/Medico/IndicadoresExames")
	public void indicadoresExames(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("competencia") String competencia,
			@Query("especialidade") String especialidade, Callback<IndicadoresExamesEntity> response);

	/**
	 * canalId is a primitive long, so it is always present in the query.
	 */
	@GET("/Medico/IniciarChat")
	public void iniciarChat(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("canalId") long canalId,
			Callback<IniciarChatEntity> response);

	/**
	 * Takes hashLogin and ano. irpfAnoBase takes neither.
	 */
	@GET("/Medico/IRPF")
	public void irpf(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("ano") String ano, Callback<IRPFEntity> response);

	/**
	 * Header-only request; the reply is parsed into IRPFAnoBaseEntity.
	 */
	@GET("/Medico/IRPFAnoBase")
	public void irpfAnoBase(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, Callback<IRPFAnoBaseEntity> response);

	/**
	 * Sends no headers. The body type is ParecerPedidoEntity.Lista.Request, nested inside the
	 * reply type Lista.
	 */
	@POST("/pedido/listagemPedidosMedicos")
	public void listagemPedidosMedicos(@Body ParecerPedidoEntity.Lista.Request request, Callback<ParecerPedidoEntity.Lista> response);

	/**
	 * The credentials go in the LoginEntity.Request body, not the URL. An Authorization parameter
	 * is still declared, and a null token simply omits it.
	 */
	@POST("/Medico/Logar")
	public void login(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body LoginEntity.Request request, Callback<LoginEntity> response);

	/**
	 * deviceToken goes in the query of a GET and is skipped when null.
	 */
	@GET("/Medico/Logout")
	public void logout(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("deviceToken") String deviceToken, Callback<LogoutEntity> response);

	/**
	 * The Java name moedas and the path /Medico/Utm differ. Only the annotation sets the URL.
	 */
	@GET("/Medico/Utm")
	public void moedas(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("competencia") String competencia,
			Callback<MoedaEntity> response);

	/**
	 * The Java parameter is named id, but the key sent is noticiaId, as in noticias.
	 */
	@GET("/Medico/Noticia")
	public void noticia(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("noticiaId") String id,
			Callback<NoticiaEntity.Noticia> response);

	/**
	 * Same arguments as noticia; only the path and the result type, NoticiaEntity.Noticias,
	 * differ.
	 */
	@GET("/Medico/Noticias")
	public void noticias(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("noticiaId") String id,
			Callback<NoticiaEntity.Noticias> response);

	/**
	 * Headers plus hashLogin only.
	 */
	@GET("/Medico/Notificacoes")
	public void notificacoes(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<NotificacoesEntity> response);

	/**
	 * Headers plus hashLogin only; the reply is parsed into PontosEntity.
	 */
	@GET("/Medico/Pontos")
	public void pontos(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<PontosEntity> response);

	/**
	 * The body is ResetarSenhaEntity.Logado, while resetarSenha sends ResetarSenhaEntity.Request.
	 */
	@POST("/Medico/AlterarSenha")
	public void postAlterarSenha(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body ResetarSenhaEntity.Logado request, Callback<PostResponseStringEntity> response);

	/**
	 * POSTs an AtualizacaoCadastralResponseEntity body and expects a PostOkEntity.
	 */
	@POST("/Medico/PostAtualizacaoCadastral")
	public void postAtualizacaoCadastral(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body AtualizacaoCadastralResponseEntity atualizacaoCadastralResponse, Callback<PostOkEntity> response);

	/**
	 * The path is lower-case postDadosContato; the body is a CadastroComplementarEntity.
	 */
	@POST("/Medico/postDadosContato")
	public void postDadosContato(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body CadastroComplementarEntity request, Callback<PostResponseStringEntity> response);

	/**
	 * Shares its body type and reply type with postRecuperarSenha. Only the path separates the
	 * two.
	 */
	@POST("/Medico/postDesbloquearUsuario")
	public void postDesbloquearUsuario(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body RecuperarSenhaEntity.Request request, Callback<PostResponseStringEntity> response);

	/**
	 * POSTs a DocumentosResponseEntity body and expects a PostOkEntity.
	 */
	@POST("/Medico/PostDocumento")
	public void postDocumento(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body DocumentosResponseEntity documentosResponse, Callback<PostOkEntity> response);

	/**
	 * Lives under /Beneficiario and replies with PostResponseStringEntity.
	 */
	@POST("/Beneficiario/PostFormularioSemIntegracao")
	public void postFormularioSemIntegracao(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body PostFormSemIntegracaoEntity postFormSemIntegracao, Callback<PostResponseStringEntity> response);

	/**
	 * The reply is a ChatEntity, the same type chat returns, so one Callback class can handle
	 * both.
	 */
	@POST("/Medico/PostMessageChat")
	public void postMessageChat(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body PostChatEntity postChat, Callback<ChatEntity> response);

	/**
	 * postNotificacaoLida and postNotificacaoNaoLida send the same NotificacaoResponseEntity body.
	 * Only the path decides which state is requested.
	 */
	@POST("/Medico/PostNotificacaoLida")
	public void postNotificacaoLida(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body NotificacaoResponseEntity notificacaoResponse, Callback<PostOkEntity> response);

	/**
	 * Twin of postNotificacaoLida, differing only in path.
	 */
	@POST("/Medico/PostNotificacaoNaoLida")
	public void postNotificacaoNaoLida(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body NotificacaoResponseEntity notificacaoResponse, Callback<PostOkEntity> response);

	/**
	 * Sends the nested Post type and receives the outer PesquisaSatisfacaoEntity.
	 */
	@POST("/Medico/PostPesquisaSatisfacao")
	public void postPesquisaSatisfacao(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body PesquisaSatisfacaoEntity.Post post, Callback<PesquisaSatisfacaoEntity> response);

	/**
	 * Same arguments and types as postDesbloquearUsuario, on a different path.
	 */
	@POST("/Medico/postRecuperarSenha")
	public void postRecuperarSenha(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body RecuperarSenhaEntity.Request request, Callback<PostResponseStringEntity> response);

	/**
	 * The path /Medico/Post is generic; the body is a PostRegistrarEntity.
	 */
	@POST("/Medico/Post")
	public void postRegistrar(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body PostRegistrarEntity request, Callback<PostOkEntity> response);

	/**
	 * The nested body type is spelled Resquest and is used as it stands.
	 */
	@POST("/Push/PostRegistrarDevice")
	public void postRegistrarDevice(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Body PostRegistrarDeviceEntity.Resquest request, Callback<br.coop.unimed.cooperado.entity.PostRegistrarDeviceEntity.Response> response);

	/**
	 * dtInicio and dtFim are unformatted Strings; either is omitted when null.
	 */
	@GET("/Medico/Producao")
	public void producao(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("dtInicio") String dtInicio,
			@Query("dtFim") String dtFim, Callback<ProducaoEntity> response);

	/**
	 * Like getEmailsRecuperarSenha, it sends coopId both as a header and as a query value. email
	 * and matricula are optional query keys.
	 */
	@GET("/Medico/RecuperarSenha")
	public void recuperarSenha(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("coopId") long queryCoopId, @Query("email") String email,
			@Query("matricula") String matricula, Callback<PostResponseStringEntity> response);

	/**
	 * Same arguments as guiaMedicoBairro, on the /RedeCredenciada path.
	 */
	@GET("/RedeCredenciada/Bairros")
	public void redeCredenciadaBairro(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("cidadeId") String cidadeId,
			@Query("nome") String nome, Callback<BairroEntity> response);

	/**
	 * Same arguments as the authorized guiaMedicoCidades overload, on the /RedeCredenciada path.
	 */
	@GET("/RedeCredenciada/Cidades")
	public void redeCredenciadaCidades(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("nome") String nome, @Query("uf") String uf,
			Callback<GuiaMedicoEntity> response);

	/**
	 * Adds tipoPrestador before nome and cidadeId in the query.
	 */
	@GET("/RedeCredenciada/Especialidades")
	public void redeCredenciadaEspecialidades(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("tipoPrestador") String tipoPrestador,
			@Query("nome") String nome, @Query("cidadeId") String cidadeId, Callback<GuiaMedicoEntity> response);

	/**
	 * Same shape as guiaMedicoPostFavorito, including the raw String body that goes through the
	 * converter.
	 */
	@POST("/RedeCredenciada/PostFavorito")
	public void redeCredenciadaPostFavorito(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("prestadorId") String prestadorId,
			@Query("operacao") String operacao, @Body String token_push, Callback<PostOkEntity> response);

	/**
	 * Headers plus hashLogin; the reply is parsed into TipoPrestadorEntity.
	 */
	@GET("/RedeCredenciada/TiposPrestador")
	public void redeCredenciadaTiposPrestador(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, Callback<TipoPrestadorEntity> response);

	/**
	 * coopId is a String here, so a null value drops X-CoopId entirely. No X-FusoHorarioId is
	 * declared.
	 */
	@POST("/Medico/ResetarSenha")
	public void resetarSenha(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") String coopId,
			@Body ResetarSenhaEntity.Request request, Callback<br.coop.unimed.cooperado.entity.ResetarSenhaEntity.Response> response);

	/**
	 * Uses the same codigoNome key and CIDEntity result as cid10, only on /Medico/TUSS.
	 */
	@GET("/Medico/TUSS")
	public void tuss(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashLogin, @Query("codigoNome") String codigoNome,
			Callback<CIDEntity> response);

	/**
	 * tipoDevice is a primitive int, so it is always present in the query.
	 */
	@GET("/Medico/Tutorial")
	public void tutorial(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("tipoDevice") int tipoDevice, Callback<TutorialEntity> response);

	/**
	 * The coordinate keys here are lat and lon, not the latitude and longitude used by other
	 * calls. uf and nomeCidade are optional Strings.
	 */
	@GET("/RedeCredenciada/Urgencia")
	public void urgencia(@Header("Authorization") String token, @Header("X-AppId") int appId, @Header("X-CoopId") long coopId,
			@Header("X-FusoHorarioId") String fusoHorarioId, @Query("hashLogin") String hashlogin, @Query("nomeCidade") String nomeCidade,
			@Query("uf") String uf, @Query("lat") String lat, @Query("lon") String lon, Callback<UrgenciaEntity> response);
}
