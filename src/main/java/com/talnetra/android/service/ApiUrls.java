package com.talnetra.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talnetra.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

/**
 * Gère l'API
 */
public class ApiUrls {
    /**
     * Hôte de l'adresse de l'API
     */
    private static final String HOST = System.getProperty("talnetra.api.host", "https://api.service.example/");

    /**
     * Genère des caractère aléatoire
     * @param size taille de la chaine de caractère
     * @return Chaine generé
     */
    public static String generateRandomHex(int size) {

        // size is a byte count. The result has twice as many uppercase hex characters, so size 4
        // gives 8 characters.
        SecureRandom sr = new SecureRandom();

        byte[] bytes = sr.generateSeed(size);

        char[] hexChars = new char[bytes.length * 2];
        char[] hexDigits = new char[] {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };

        for (int j = 0; j < bytes.length; j++) {
            // Masking turns the signed byte into 0..255, so both indexes stay in 0..15. Byte 0xAB
            // gives v = 171, high nibble 10 -> 'A', low nibble 11 -> 'B'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }

        return new String(hexChars);
    }

    /**
     * Renvoie le libellé de la saison correspondant à une date
     * @param context contexte
     * @param date date de référence
     * @return libellé de la saison
     */
    public static String getSeasonLabel(Context context, org.joda.time.DateTime date) {

        // si l'on se trouve dans la premiere partie de l'années le format doit être du type
        // 2018/2019

        int year1;
        int year2;

        // year2 is always year1 + 1, so the label always spans two consecutive years. The branch
        // only decides whether date.getYear() is the first or the second of them.
        if (date.getMonthOfYear() < 6 || (date.getMonthOfYear() <= 6 && date.getDayOfMonth() < 15)) {
            year1 = date.getYear() - 1;
            year2 = date.getYear();
        } else {
            year1 = date.getYear();
            year2 = date.getYear() + 1;
        }

        return context.getString(R.string.timeline_adapter_season, year1, year2);
    }

    /**
     * Formate une date de manière lisible
     * @param context contexte
     * @param date date à convertir
     * @param type format voulu : "hi", "dmyhi" ou "dmy"
     * @return format lisible
     */
    public static String formatDate(Context context, org.joda.time.DateTime date, String type) {

        // date convertis à l'aide du fuseau horaire de l'user
        org.joda.time.DateTime updated = date.withZone(DateTimeZone.forID(TimeZone.getDefault().getID()));
        // Every comparison below formats both sides with the same "yyyy/MM/dd" pattern and checks
        // the strings for equality.
        org.joda.time.DateTime today = org.joda.time.DateTime.now(updated.getZone()); // date du jour
        org.joda.time.DateTime yesterday = today.minusDays(1); // date d'hier (du jour - 1)
        org.joda.time.DateTime tomorrow = today.plusDays(1); // date de demain (du jour + 1)
        org.joda.time.format.DateTimeFormatter format = org.joda.time.format.DateTimeFormat.forPattern("yyyy/MM/dd"); // format de la date

        if ("hi".equals(type)) {
            // jour : heure
            if (format.print(updated).equals(format.print(today))) {
                return org.joda.time.format.DateTimeFormat.forPattern("HH'h'mm").print(updated);
            }

            // date exemple: hier à 17h30
            if (format.print(updated).equals(format.print(yesterday))) {
                return context.getString(R.string.yesterday_at, org.joda.time.format.DateTimeFormat.forPattern("HH'h'mm").print(updated));
            }

            // date exemple: demain à 17h30
            if (format.print(updated).equals(format.print(tomorrow))) {
                return context.getString(R.string.tomorrow_at, org.joda.time.format.DateTimeFormat.forPattern("HH'h'mm").print(updated));
            }

            // updated.getMonthOfYear() must be 1 to 12, or getMonthResId throws. Only "hi" cuts the lowercased
            // month label to three characters, which needs a label at least three long.
            String month = context.getString(getMonthResId(updated.getMonthOfYear())).toLowerCase()
                    .substring(0, 3);
            return context.getString(R.string.day_month_year, updated.getDayOfMonth(), month, updated.getYear());
        } else if ("dmyhi".equals(type)) {

            // date exemple: aujourd'hui à 17h30
            if (format.print(updated).equals(format.print(today))) {
                return context.getString(R.string.today_at, org.joda.time.format.DateTimeFormat.forPattern("HH'h'mm").print(updated));
            }

            // date exemple: hier à 17h30
            if (format.print(updated).equals(format.print(yesterday))) {
                return context.getString(R.string.yesterday_at, org.joda.time.format.DateTimeFormat.forPattern("HH'h'mm").print(updated));
            }

            // date exemple: demain à 17h30
            if (format.print(updated).equals(format.print(tomorrow))) {
                return context.getString(R.string.tomorrow_at, org.joda.time.format.DateTimeFormat.forPattern("HH'h'mm").print(updated));
            }

            String month = context.getString(getMonthResId(updated.getMonthOfYear())).toLowerCase();
            return context.getString(R.string.day_month_year, updated.getDayOfMonth(), month, updated.getYear());
        } else if ("dmy".equals(type)) {

            // date exemple: aujourd'hui
            if (format.print(updated).equals(format.print(today))) {
                return context.getString(R.string.today);
            }

            // date exemple: hier
            if (format.print(updated).equals(format.print(yesterday))) {
                return context.getString(R.string.yesterday);
            }

            // date exemple: demain
            if (format.print(updated).equals(format.print(tomorrow))) {
                return context.getString(R.string.tomorrow);
            }

            String month = context.getString(getMonthResId(updated.getMonthOfYear())).toLowerCase();
            return context.getString(R.string.day_month_year, updated.getDayOfMonth(), month, updated.getYear());
        }

        // An unrecognised or null type yields an empty string.
        return "";
    }

    /**
     * Permet d'obtenir l'url de l'API
     * @param url chemin de la ressource
     * @return adresse de l'API
     */
    public static String buildUrl(String url) {
        return buildUrl(url, new HashMap<String, String>());
    }

    /**
     * Permet de construire une adresse URL
     * @param url adresse de base
     * @param params paramètres à rajouter
     * @return url complète
     */
    public static String buildUrl(String url, Map<String, String> params) {
        // HOST already ends with "/", so url should not start with one. "?" is added whenever the
        // map is non-empty, even when every value is null and the query comes out empty.
        if (params.size() > 0) {
            return HOST + url + "?" + buildQuery(params);
        }
        return HOST + url;
    }

    /**
     * Construis la requête
     * @param params paramètres à rajouter
     * @return requête complète
     */
    public static String buildQuery(Map<String, String> params) {
        List<String> items = new ArrayList<String>(params.size());

        try {
            // Null values are dropped. Keys are appended as they are, and only values are
            // URL-encoded, so {"q": "a b"} gives "q=a+b". Parameter order follows the map's
            // iteration order.
            for (Map.Entry<String, String> elt: params.entrySet()) {
                if (elt.getValue() != null) {
                    items.add(elt.getKey() + "=" + URLEncoder.encode(elt.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this branch is not expected to run.
            e.printStackTrace();
        }

        return items.size() > 0 ? org.apache.commons.lang3.StringUtils.join(items, "&") : "";
    }

    /**
     * Set le menu version
     */
    public static void setMenuVersion(Context context,String s) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "util", Context.MODE_PRIVATE).edit();
        editor.putString("menuVersion", s);
        editor.apply();
    }


    /**
     * Stock le favorisId
     * @param id identifiant du favori
     */
    public static void setFavorisId(Context context,int id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "util", Context.MODE_PRIVATE).edit();
        editor.putInt("favorisId", id);
        // commit writes synchronously on the calling thread, unlike the apply used by the other
        // setters.
        editor.commit();
    }

    /**
     * Stock le favorisType
     * @param id type du favori
     */
    public static void setFavorisType(Context context,int id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "util", Context.MODE_PRIVATE).edit();
        editor.putInt("favorisType", id);
        editor.apply();
    }

    /**
     * Stock le selectedAreaId
     * @param id identifiant de la zone
     */
    public static void setSelectedAreaId(Context context,int id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "util", Context.MODE_PRIVATE).edit();
        editor.putInt("selectedAreaId", id);
        // Written synchronously with commit, like the favorite id.
        editor.commit();
    }


    /**
     * Retourne le favorisId
     * @return identifiant du favori, -1 si aucun
     */
    public static int getFavorisId(Context context) {
        return context.getSharedPreferences("util", Context.MODE_PRIVATE).
                getInt("favorisId", -1);
    }

    /**
     * Retourne le favorisType
     * @return type du favori, -1 si aucun
     */
    public static int getFavorisType(Context context) {
        return context.getSharedPreferences("util", Context.MODE_PRIVATE)
                .getInt("favorisType", -1);
    }


    /**
     * Renvoie la ressource texte du mois
     * @param date numéro du mois (1 à 12)
     * @return id de la ressource
     */
    public static int getMonthResId(int date) {
        switch (date) {
            case 1:
                return R.string.util_service_month_january;
            case 2:
                return R.string.util_service_month_february;
            case 3:
                return R.string.util_service_month_march;
            case 4:
                return R.string.util_service_month_april;
            case 5:
                return R.string.util_service_month_may;
            case 6:
                return R.string.util_service_month_june;
            case 7:
                return R.string.util_service_month_july;
            case 8:
                return R.string.util_service_month_august;
            case 9:
                return R.string.util_service_month_september;
            case 10:
                return R.string.util_service_month_october;
            case 11:
                return R.string.util_service_month_november;
            case 12:
                return R.string.util_service_month_december;
        }

        // Any value outside 1..12 throws.
        throw new RuntimeException("Cannot find month for " + date);
    }

    /**
     * Renvoie la ressource texte du jour de la semaine
     * @param date numéro du jour (1 = lundi à 7 = dimanche)
     * @return id de la ressource
     */
    public static int getWeekdayResId(int date) {
        switch (date) {
            case 1:
                return R.string.util_service_monday;
            case 2:
                return R.string.util_service_tuesday;
            case 3:
                return R.string.util_service_wednesday;
            case 4:
                return R.string.util_service_thursday;
            case 5:
                return R.string.util_service_friday;
            case 6:
                return R.string.util_service_saturday;
            case 7:
                return R.string.util_service_sunday;
        }

        // Any value outside 1..7 throws.
        throw new RuntimeException("Cannot find day of week for " + date);
    }


    /**
     * Test si le reseau est disponible
     * @param context contexte
     * @return si le reseau est disponible
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is false. A connection still being set up counts as
        // available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }




    /**
     * Ajoute le suffixe de langue au nom du champ
     * @param context contexte
     * @param field nom du champ
     * @return nom du champ suffixé
     */
    public static String localizeKey(Context context, String field) {
        // The context is not used, and the suffix is always "_fr": "name" gives "name_fr".
        return field + "_fr";
    }

    /**
     * Renvoi l'id de l'areaId stocké
     * @param context contexte
     * @return identifiant de la zone, 1 par défaut
     */
    public static int getSelectedAreaId(Context context) {
        int id = context.getSharedPreferences("util", Context.MODE_PRIVATE)
                .getInt("selectedAreaId", -1);

        // -1 marks an unset value. It is replaced by area 1 and written back, so a stored -1
        // behaves the same as no value.
        if (id == -1) {
            id = 1;
            setSelectedAreaId(context, id);
        }

        return id;
    }

    /**
     * Renvoi le menu version stocké
     * @param context contexte
     * @return version du menu
     */
    public static String getMenuVersion(Context context) {
        String id =
                context.getSharedPreferences("util", Context.MODE_PRIVATE)
                        .getString("menuVersion", "");
        // Returns an empty string when nothing has been stored.
        return id;
    }
}
