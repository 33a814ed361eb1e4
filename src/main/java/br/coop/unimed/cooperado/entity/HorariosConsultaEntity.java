/*
 * Groups available consultation slots by day. createListHorarios takes the first space-separated
 * part of each slot's text as the day key and builds one Data per day. sort then puts those days
 * in date order by parsing dataAgenda with the caller's format through getData.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HorariosConsultaEntity implements Serializable {

    public String Message;
    public int Result;
    public List<Data> Data;

    /**
     * For a slot whose text is "day time", the key is "day". The first slot of a day creates a
     * group that takes its CRM and name from the item that produced it. Later slots of that day,
     * even from another item, are appended to that group, whose doctor fields keep the first
     * values. Text without a space is skipped. A null horarios list throws NullPointerException.
     */
    public static List<Data> createListHorarios(final SimpleDateFormat formatDate, List<Data> list) {

        HashMap<String, Data> map = new HashMap<>();

        for (Data item : list) {
            for(Data.Horarios horario : item.horarios) {
                String[] date = horario.horarioDisponivelText.split(" ");
                if(date != null && date.length > 1) {
                    if(map.get(date[0]) == null) {
                        Data data = new Data();
                        data.crmMedico = item.crmMedico;
                        data.nomeMedico = item.nomeMedico;
                        data.dataAgenda = horario.horarioDisponivelText.split(" ")[0];
                        data.horarios = new ArrayList<>();
                        data.horarios.add(horario);

                        map.put(date[0], data);
                    }else {
                        Data data = map.get(date[0]);
                        data.horarios.add(horario);
                        map.put(date[0], data);
                    }
                }
            }
        }

        // HashMap iteration order is unspecified, so the list is only in date order after the sort
        // below.
        List<Data> response = new ArrayList<>(map.values());

        sort(formatDate, response);

        return response;
    }

    /**
     * Parses the text with the given format and returns epoch milliseconds. A ParseException
     * returns 0 instead, so an unparseable day sorts ahead of any day after 1970.
     */
    public static long getData(SimpleDateFormat formatDate, String date) {
        try {
            Date data = formatDate.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(data);
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Sorts in place, ascending by parsed milliseconds. Collections.sort is stable, so days with
     * equal or unparseable dates keep their relative order. Each comparison parses both dates
     * again.
     */
    public static void sort(final SimpleDateFormat formatDate, List<Data> list) {

        Collections.sort(list, new Comparator<Data>() {
            @Override
            public int compare(Data o1, Data o2) {
                return Long.compare(getData(formatDate, o1.dataAgenda), getData(formatDate, o2.dataAgenda));
            }
        });
    }

    public static class Data implements Serializable {

        public String dataAgenda;
        public String crmMedico;
        public String nomeMedico;
        public List<Horarios> horarios;

        /**
         * One bookable slot. createListHorarios includes it only if horarioDisponivelText contains
         * a space, and groups it by the text before the first space.
         */
        public static class Horarios implements Serializable {

            public String horarioDisponivelText;
            public String horarioDisponivelTicks;
            public String tipoHorario;
            public String codigoConsultorio;
            public String agendaId;
        }

    }

}
