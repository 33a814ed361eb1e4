// Stand-in for the app's backend (which cannot be had here): the Brazilian formats its answers use
// (money, month, date, CPF) and the CPF check-digit rule.
package backend;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

final class Formats {

    static final ZoneId DEFAULT_ZONE = ZoneId.of("America/Sao_Paulo");
    private static final Locale PT_BR = new Locale("pt", "BR");

    private Formats() {
    }

    static String onlyDigits(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray())
            if (c >= '0' && c <= '9') b.append(c);
        return b.toString();
    }

    /** True when the 11 digits pass both CPF check digits (and are not all the same digit). */
    static boolean cpfValido(String cpf) {
        String d = onlyDigits(cpf);
        if (d.length() != 11 || d.chars().distinct().count() == 1) return false;
        return digito(d, 9) == d.charAt(9) - '0' && digito(d, 10) == d.charAt(10) - '0';
    }

    private static int digito(String d, int n) {
        int soma = 0;
        for (int i = 0; i < n; i++) soma += (d.charAt(i) - '0') * (n + 1 - i);
        int r = soma % 11;
        return r < 2 ? 0 : 11 - r;
    }

    static String cpfFormatado(String cpf) {
        String d = onlyDigits(cpf);
        if (d.length() != 11) return cpf;
        return d.substring(0, 3) + "." + d.substring(3, 6) + "." + d.substring(6, 9) + "-" + d.substring(9);
    }

    /** 18432.55 -> "R$ 18.432,55"; negatives as "- R$ 10,00". */
    static String moeda(double valor) {
        DecimalFormat f = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(PT_BR));
        return (valor < 0 ? "- R$ " : "R$ ") + f.format(Math.abs(valor));
    }

    /** "2025-04" -> "04/2025". */
    static String competencia(String yyyyMm) {
        if (yyyyMm == null) return null;
        return YearMonth.parse(yyyyMm).format(DateTimeFormatter.ofPattern("MM/yyyy"));
    }

    /** "1984-07-22" -> "22/07/1984". */
    static String data(String isoDate) {
        if (isoDate == null) return null;
        return LocalDate.parse(isoDate).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The time zone the app sends in X-FusoHorarioId, or São Paulo when missing or unknown. */
    static ZoneId zona(String fusoHorarioId) {
        if (fusoHorarioId == null || fusoHorarioId.isBlank()) return DEFAULT_ZONE;
        try {
            return ZoneId.of(fusoHorarioId.trim());
        } catch (DateTimeException e) {
            return DEFAULT_ZONE;
        }
    }

    /** "Bom dia" before noon, "Boa tarde" until 18h, "Boa noite" after, in the given zone. */
    static String saudacao(ZoneId zona) {
        int hora = ZonedDateTime.now(zona).getHour();
        if (hora >= 5 && hora < 12) return "Bom dia";
        if (hora >= 12 && hora < 18) return "Boa tarde";
        return "Boa noite";
    }
}
