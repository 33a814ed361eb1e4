/*
 * Static helpers that check and normalize user-typed form values: CPF numbers, phone numbers,
 * postal codes, numeric strings, e-mail addresses, birth dates, file type strings and
 * accent-insensitive text search. Most checks first pass the input through
 * removeCaracteresEspeciais, so masked input such as "(11) 3333-4444" is reduced to its digits.
 * They then test the length and call IsMatch with a pattern built from that length. The class
 * holds no state, so its methods can be called in any order.
 */
package br.coop.unimed.cooperado.helper;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.InputMismatchException;
import java.util.regex.Pattern;

public class Validacao {

    /**
     * Remove caracteres especiais e espaços da string
     *
     * @param value Para aplicar a máscara
     * @return String sem máscara
     */
    public static String removeCaracteresEspeciais(String value) {
        // Null or empty input is returned as is, so a null argument comes back null.
        if (TextUtils.isEmpty(value))
            return value;

        // Entries are regular expressions because replaceAll takes a regex, which is why ".", "(",
        // ")", "|" and "\" are escaped; each pass removes every occurrence, e.g. "(11) 3333-4444"
        // becomes "1133334444".
        String[] caracteresEspeciais = {"\\.", ",", "-", ":", "\\(", "\\)", "™", "\\|", "\\\\", "∞", "\\/", " "};

        for (String caracter : caracteresEspeciais) {
            value = value.replaceAll(caracter, "");
        }
        return value;
    }

    /**
     * Verifica se o CPF é real
     */
    public static boolean isCPF(String cpf) {
        cpf = removeCaracteresEspeciais(cpf);
        // Only 11-character values that are not one digit repeated reach the check-digit
        // calculation; anything else returns false.
        if (!cpf.equals("00000000000") &&
                !cpf.equals("11111111111") &&
                !cpf.equals("22222222222") &&
                !cpf.equals("33333333333") &&
                !cpf.equals("44444444444") &&
                !cpf.equals("55555555555") &&
                !cpf.equals("66666666666") &&
                !cpf.equals("77777777777") &&
                !cpf.equals("88888888888") &&
                !cpf.equals("99999999999") &&
                (cpf.length() == 11)) {
            char dig10, dig11;
            int sm, i, r, num, peso;
            try {
                sm = 0;
                peso = 10;
                // The first check digit weights the first nine digits from 10 down to 2, with r =
                // 11 - sum % 11, and an r of 10 or 11 gives '0'. For 123456789 the sum is 210, 210
                // % 11 = 1 and r = 10, so the digit is '0'.
                for (i = 0; i < 9; i++) {
                    num = (int) (cpf.charAt(i) - 48);
                    sm = sm + (num * peso);
                    peso = peso - 1;
                }
                r = 11 - (sm % 11);
                if ((r == 10) || (r == 11))
                    dig10 = '0';
                else dig10 = (char) (r + 48);
                sm = 0;
                peso = 11;
                // The second check digit weights the first ten digits, including the first check
                // digit, from 11 down to 2. For 1234567890 the sum is 255, 255 % 11 = 2 and r = 9,
                // so "12345678909" is accepted.
                for (i = 0; i < 10; i++) {
                    num = (int) (cpf.charAt(i) - 48);
                    sm = sm + (num * peso);
                    peso = peso - 1;
                }
                r = 11 - (sm % 11);
                if ((r == 10) || (r == 11))
                    dig11 = '0';
                else dig11 = (char) (r + 48);
                return (dig10 == cpf.charAt(9)) && (dig11 == cpf.charAt(10));
            } catch (InputMismatchException erro) {
                return (false);
            }
        } else return (false);
    }

    /**
     * Inserts the CPF mask into an unmasked string, e.g. "12345678909" becomes "123.456.789-09";
     * the input needs at least 11 characters or substring throws.
     */
    public static String imprimeCPF(String cpf) {
        return (cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." +
                cpf.substring(6, 9) + "-" + cpf.substring(9, 11));
    }

    /**
     * Verifica se o padrão é correto
     */
    public static boolean IsMatch(String value, String pattern) {
        try {
            // matches() requires the whole value to fit the pattern; a bad pattern or a null value
            // throws a RuntimeException, which becomes false.
            return Pattern.compile(pattern).matcher(value).matches();
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Valida o número do telefone
     */
    public static boolean validaTelefone(String telefone) {
        telefone = removeCaracteresEspeciais(telefone);

        // "[0-9]{n}" with n equal to the cleaned length accepts only all-digit strings, here of at
        // least 8 digits, e.g. "3333-4444" becomes "33334444" and matches [0-9]{8}.
        if (telefone.length() >= 8)
            return IsMatch(telefone, "[0-9]{" + telefone.length() + "}");
        else
            return false;
    }

    public static boolean validaCep(String cep) {
        cep = removeCaracteresEspeciais(cep);

        // A postal code must be exactly 8 digits after cleaning, e.g. "01310-100" becomes
        // "01310100".
        if (cep.length() == 8)
            return IsMatch(cep, "[0-9]{" + cep.length() + "}");
        else
            return false;
    }

    /**
     * Verifica se a string contém somente dígitos (ignorando vírgulas e pontos)
     *
     * @return true caso o valor seja numérico
     */
    public static boolean isNumerico(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.contains(",") || value.contains(".")) {
                value = value.replace(",", "").replace(".", "");
            }

            // "1.234,56" becomes "123456" and passes; a value made only of commas and dots becomes
            // empty, and [0-9]{0} matches it.
            return IsMatch(value, "[0-9]{" + value.length() + "}");
        } else
            return false;
    }

    /**
     * Valida imagem a partir do tipo
     */
    public static boolean validaImagem(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Matching is by substring on the upper-cased value, so both "image/jpeg" and
            // "foto.png" pass.
            return value.toUpperCase().contains("JPEG") ||
                    value.toUpperCase().contains("JPG") ||
                    value.toUpperCase().contains("JPG2") ||
                    value.toUpperCase().contains("JP2") ||
                    value.toUpperCase().contains("GIF") ||
                    value.toUpperCase().contains("PNG") ||
                    value.toUpperCase().contains("BMP");
        } else
            return false;
    }

    /**
     * Valida PDF a partir do tipo
     */
    public static boolean validaPDF(String value) {
        if ((value.toUpperCase().contains("PDF"))) {
            return true;
        } else
            return false;
    }

    public static boolean validaVideo(String value) {
        // Most formats match anywhere in the value, but TS counts only as a ".ts" suffix or as the
        // whole value.
        return value.toUpperCase().contains("3GP") ||
                value.toUpperCase().contains("MKV") ||
                value.toUpperCase().contains("MP4") ||
                value.toUpperCase().endsWith(".TS") || value.equalsIgnoreCase("TS") ||
                value.toUpperCase().contains("WEBM");
    }

    /* Além de Patterns.EMAIL_ADDRESS:
     * Não aceita . ou @ no início do email.
     * Não aceita . ou @ no fim do email.
     * Não aceita *, ( ou ).
     **/
    public static boolean isValidaEmail(CharSequence target) {

        // The empty check comes first, so the first- and last-character checks below never index
        // an empty sequence.
        boolean validaEmail = !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
        if (validaEmail) {
            if (target.subSequence(0, 1).toString().equalsIgnoreCase(".") || target.subSequence(0, 1).toString().equalsIgnoreCase("@")) {
                validaEmail = false;
            }
            if (target.toString().substring(target.length() - 1, target.length()).equalsIgnoreCase(".") || target.toString().substring(target.length() - 1, target.length()).equalsIgnoreCase("@")) {
                validaEmail = false;
            }
            if (target.toString().contains("*") || target.toString().contains("(") || target.toString().contains(")")) {
                validaEmail = false;
            }

        }

        return validaEmail;
    }

    /**
     * Verifica se a data é menor que a data atual
     *
     * @return true caso a data seja anterior à data atual
     */
    public static boolean validaDataNascimento(String dataNascimento) {
        boolean isValidaData = false;
        if (!TextUtils.isEmpty(dataNascimento)) {
            try {

                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                sdf.applyPattern("dd/MM/yyyy");
                // Strict parsing rejects impossible dates such as "31/02/2000" with a
                // ParseException, which leaves the result false.
                sdf.setLenient(false);
                Calendar dataInformada = Calendar.getInstance();
                dataInformada.setTime(sdf.parse(dataNascimento));


                //data atual
                Calendar getCal = Calendar.getInstance();
                getCal.setTime(new Date());


                // A parsed date falls at midnight of that day, so today counts as earlier than
                // now. The part after the last '/' must be four characters: "01/01/99" parses as
                // the year 99 and is earlier than now, but it is rejected here.
                if (dataInformada.getTimeInMillis() < getCal.getTimeInMillis()
                        && dataNascimento.trim().substring(dataNascimento.trim().lastIndexOf('/') + 1).length() == 4) {
                    isValidaData = true;
                }

            } catch (ParseException e) {

            }
        }
        return isValidaData;
    }

    /**
     * Comparação sem levar em consideração acentuação
     */
    public static boolean contains(String str, String searchStr) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(searchStr)) {
            // NFD splits an accented letter into its base letter plus a combining mark, and
            // dropping non-ASCII characters removes the mark, so "São" becomes "Sao". Both sides
            // are then lower-cased, so "sao" is found in "São Paulo".
            final String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
            str = pattern.matcher(nfdNormalizedString).replaceAll("");

            final String normalizeSearchStr = Normalizer.normalize(searchStr, Normalizer.Form.NFD);
            pattern = Pattern.compile("[^\\p{ASCII}]");
            searchStr = pattern.matcher(normalizeSearchStr).replaceAll("");

            return str.toLowerCase().contains(searchStr.toLowerCase());

        } else
            return false;
    }


    /**
     * Valida o número do telefone com DDD
     */
    public static boolean validaTelefoneDDD(String telefone) {
        telefone = removeCaracteresEspeciais(telefone);

        // With the area code, the cleaned number must have 9 to 11 digits, e.g. "(11) 98765-4321"
        // becomes "11987654321".
        if (telefone.length() >= 9 && telefone.length() <= 11)
            return IsMatch(telefone, "[0-9]{" + telefone.length() + "}");
        else
            return false;
    }
}
