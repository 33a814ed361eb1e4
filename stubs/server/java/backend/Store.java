// Stand-in for the app's backend (which cannot be had here): the data read from stubs/server/data.json plus the state
// that requests change (sessions, registered devices). Everything lives in memory and is lost when the server stops.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class Store {

    /** A logged-in member, found by the hash the login handed out. */
    static final class Session {
        final String hash;
        final Model.Membro membro;
        final String login;
        final Instant inicio = Instant.now();

        Session(String hash, Model.Membro membro, String login) {
            this.hash = hash;
            this.membro = membro;
            this.login = login;
        }
    }

    /** A device registered for push; pessoaId 0 when it registered without a session. */
    static final class Device {
        final String deviceToken;
        final String appToken;
        final long pessoaId;
        final Instant atualizado = Instant.now();

        Device(String deviceToken, String appToken, long pessoaId) {
            this.deviceToken = deviceToken;
            this.appToken = appToken;
            this.pessoaId = pessoaId;
        }
    }

    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");

    final Model.DataFile data;
    final File filesDir;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(File dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            this.data = new Gson().fromJson(r, Model.DataFile.class);
        } catch (JsonParseException e) {
            throw new IOException("Malformed " + dataFile + ": " + e.getMessage(), e);
        }
        if (data == null) throw new IOException("Empty data file " + dataFile);
        this.filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        validate();
    }

    /** Fails on data the answers could not be built from, so a bad edit shows at start and not mid-test. */
    private void validate() {
        Set<Long> coops = new HashSet<>();
        for (Model.Cooperativa c : data.cooperativas) {
            if (!coops.add(c.coopId)) throw new IllegalStateException("Duplicate coopId " + c.coopId);
            for (int id : c.servicosMenu)
                if (servico(id) == null) throw new IllegalStateException("Cooperative " + c.coopId + " names unknown service " + id);
            if (c.logo != null && file(c.logo) == null) throw new IllegalStateException("Missing logo file " + c.logo);
        }
        Set<Long> pessoas = new HashSet<>();
        for (Model.Membro m : data.membros) {
            if (!pessoas.add(m.pessoaId)) throw new IllegalStateException("Duplicate pessoaId " + m.pessoaId);
            if (cooperativa(m.coopId) == null) throw new IllegalStateException("Member " + m.pessoaId + " has unknown coopId " + m.coopId);
            if (!Formats.cpfValido(m.cpf)) throw new IllegalStateException("Member " + m.pessoaId + " has a CPF failing the check digits: " + m.cpf);
            if (m.senha == null || m.senha.isEmpty()) throw new IllegalStateException("Member " + m.pessoaId + " has no password");
        }
        for (Model.TutorialPage p : data.tutorial)
            if (file(p.imagem) == null) throw new IllegalStateException("Missing tutorial file " + p.imagem);
    }

    // ---- catalogue ---------------------------------------------------------------------------------------------

    Model.Servico servico(int id) {
        for (Model.Servico s : data.servicos)
            if (s.id == id) return s;
        return null;
    }

    Model.Cooperativa cooperativa(long coopId) {
        for (Model.Cooperativa c : data.cooperativas)
            if (c.coopId == coopId) return c;
        return null;
    }

    /**
     * The member of the cooperative whose CPF or CRM is the given login. Punctuation is ignored, so "111.444.777-35",
     * "11144477735", "123456" and "CRM-SP 123456" all work. A CRM number is unique only within a state, hence within a
     * cooperative, so the cooperative is part of the key.
     */
    Model.Membro membro(long coopId, String login) {
        String digits = Formats.onlyDigits(login);
        if (digits.isEmpty()) return null;
        for (Model.Membro m : data.membros) {
            if (m.coopId != coopId) continue;
            if (digits.equals(Formats.onlyDigits(m.cpf)) || digits.equals(Formats.onlyDigits(m.crm))) return m;
        }
        return null;
    }

    // ---- sessions ----------------------------------------------------------------------------------------------

    Session novaSessao(Model.Membro membro, String login) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder hash = new StringBuilder();
        for (byte x : b) hash.append(String.format("%02x", x));
        Session s = new Session(hash.toString(), membro, login);
        sessions.put(s.hash, s);
        return s;
    }

    Session sessao(String hash) {
        return hash == null ? null : sessions.get(hash);
    }

    void encerrarSessao(String hash) {
        sessions.remove(hash);
    }

    int sessoesAtivas() {
        return sessions.size();
    }

    // ---- devices -----------------------------------------------------------------------------------------------

    void registrarDevice(String deviceToken, String appToken, long pessoaId) {
        devices.put(deviceToken, new Device(deviceToken, appToken, pessoaId));
    }

    Device removerDevice(String deviceToken) {
        return deviceToken == null ? null : devices.remove(deviceToken);
    }

    Map<String, Long> donosDevices() {
        Map<String, Long> m = new LinkedHashMap<>();
        for (Device d : devices.values()) m.put(d.deviceToken, d.pessoaId);
        return m;
    }

    // ---- files -------------------------------------------------------------------------------------------------

    /** The file of that name under stubs/server/files, or null (also for names that could leave the folder). */
    File file(String name) {
        if (name == null || !FILE_NAME.matcher(name).matches() || name.contains("..")) return null;
        File f = new File(filesDir, name);
        return f.isFile() ? f : null;
    }

    String fileBase64(String name) throws IOException {
        File f = file(name);
        return f == null ? null : Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
    }

    /** The entry of the latest month (competencia is yyyy-MM, so text order is month order), or null. */
    static Model.Lancamento ultimo(List<Model.Lancamento> lancamentos) {
        Model.Lancamento u = null;
        if (lancamentos != null)
            for (Model.Lancamento l : lancamentos)
                if (u == null || l.competencia.compareTo(u.competencia) > 0) u = l;
        return u;
    }
}
