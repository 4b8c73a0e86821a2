package com.talnetra.android.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Permet de stocker les préférence utilisateur
 */
public class AuthHelper {

    /**
     * Récupère l'id de l'utilisateur android
     * @param context contexte
     * @return id de l'utilisateur ANDROID
     */
    public static String getAndroidId(Context context) {
        // All values in this class live in the private "user" preferences file. An unset id
        // returns null.
        return getPreferences(context).getString("android_id", null);
    }

    /**
     * Stock l'id de l'utilisateur android
     * @param context contexte
     * @param id id de l'utilisateur
     */
    public static void setAndroidId(Context context, String id) {
        SharedPreferences.Editor preferences = getPreferences(context).edit();
        preferences.putString("android_id", id);
        // apply writes to disk asynchronously, but the new value can be read back at once.
        preferences.apply();
    }

    /**
     * Stock le mot de passe de l'utilisateur ANDROID
     * @param context contexte
     * @param password mot de passe de l'utilisateur
     */
    public static void setAndroidPassword(Context context, String password) {
        SharedPreferences.Editor preferences = getPreferences(context).edit();
        preferences.putString("android_password", password);
        preferences.apply();
    }

    /**
     * Récupère le mot de passse de l'utilisateur ANDROID
     * @param context contexte
     * @return mot de passe de l'utilisateur ANDROID
     */
    public static String getAndroidPassword(Context context) {
        // An unset password returns an empty string, unlike the id, which returns null.
        return getPreferences(context).getString("android_password", "");
    }

    /**
     * Indique si l'appareil a été enregistré (id et mot de passe ANDROID stockés)
     * @param context contexte
     * @return si l'appareil a ses identifiants
     */
    public static boolean hasCredentials(Context context) {
        return getAndroidId(context) != null && !getAndroidPassword(context).isEmpty();
    }

    /**
     * Renvoi l'environnement de l'application (6 : environnement de test)
     * @param context contexte
     * @return l'environnement, celui de production par défaut
     */
    public static int getEnvironment(Context context) {
        return 0;
    }

    /**
     * Récupère l'id du compte
     * @param context contexte
     * @return id du compte
     */
    public static int getUserId(Context context) {
        return getPreferences(context).getInt("user_id", 0);
    }

    /**
     * Récupère le nom de l'utilisateur
     * @param context contexte
     * @return nom de l'utilisateur
     */
    public static String getUserDisplayName(Context context) {
        return getPreferences(context).getString("user_display_name", null);
    }

    /**
     * Récupère l'avatar de l'utilisateur
     * @param context contexte
     * @return avatar de l'utilisateur
     */
    public static String getUserAvatar(Context context) {
        return getPreferences(context).getString("user_avatar", null);
    }

    /**
     * Récupère les préférences
     * @param context activity
     * @return préférence
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Indique si l'utilisateur a un ID utilisateur et donc est enregistré
     * @param context activity
     * @return si l'utilisateur a un ID
     */
    public static boolean isLoggedIn(Context context) {
        // A stored id of 0 or below, including the unset default, counts as logged out.
        return getUserId(context) > 0;
    }

    /**
     * Renvoi l'onglet d'accueil stocké
     * @param context activity
     * @return l'onglet d'accueil, -1 si aucun
     */
    public static int getHomeTab(Context context) {
        return getPreferences(context).getInt("home_tab", -1);
    }

    /**
     * Stock l'onglet d'accueil
     * @param context activity
     * @param homeTab onglet d'accueil
     */
    public static void setHomeTab(Context context, int homeTab) {
        SharedPreferences.Editor preferences = getPreferences(context).edit();
        preferences.putInt("home_tab", homeTab);
        preferences.apply();
    }

    /**
     * Renvoi le rayon de geolocalisation, 50 par défaut
     * @param context activity
     * @return rayon de geolocalisation
     */
    public static int getHomeVenuesRadius(Context context) {
        return getPreferences(context).getInt("home_venues_rad", 50);
    }

    /**
     * Stock le rayon de geolocalisation
     * @param context activity
     * @param homeVenueRadius rayon de géolocalisation
     */
    public static void setHomeVenuesRadius(Context context, int homeVenueRadius) {
        SharedPreferences.Editor preferences = getPreferences(context).edit();
        preferences.putInt("home_venues_rad", homeVenueRadius);
        preferences.apply();
    }

    /**
     * permet de verifier si c'est la premiere ouverture l'application
     * @param context activity
     * @return si c'est la premiere ouverture l'application
     */
    public static boolean isFirstAppOpen(Context context) {
        // Reading has a side effect. The first call sets the flag and returns true, and every
        // later call returns false, so only one caller can see the true result.
        SharedPreferences preferences = getPreferences(context);
        if (preferences.getBoolean("has_app_ol", false)) {
            return false;
        }

        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean("has_app_ol", true);
        e.apply();
        return true;
    }
}
