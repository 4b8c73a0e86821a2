package com.talnetra.android.service;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.talnetra.android.TalnetraApplication;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model2.MatchState;
import com.talnetra.android.support.HttpClient;
import com.talnetra.android.support.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Permet de récupérer les dernières informations
 */
public class MatchUpdateService {

    /**
     * Handler sur lequel les rafraichissements sont exécutés
     */
    private final Handler handler = new Handler();

    /**
     * Instance de la classe
     */
    private static MatchUpdateService instance;

    /**
     * Verouillage
     */
    private static final Object LOCK = new Object();

    /**
     * Pour les logs
     */
    private static final String TAG = Logger.getTag(MatchUpdateService.class);

    /**
     * Permet de charger l'instance du service
     * @return instance de type MatchUpdateService
     */
    public static MatchUpdateService getInstance() {
        // The lock makes sure that only the first caller creates the instance, even with
        // concurrent calls.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new MatchUpdateService();
            }

            return instance;
        }
    }

    /**
     * Construteur
     */
    private MatchUpdateService() {}

    /**
     * Rafraichi les matchs
     * @param application permet d'accéder au contexte de l'application
     * @param context contexte
     * @param timelines fragments à rafraichir après la mise à jour
     */
    public void refreshMatches(TalnetraApplication application, Context context,
                               Collection<RecyclerFragment> timelines) {
        // The Handler is created with the instance, so it posts to the looper of the thread that
        // first called getInstance. That thread needs a Looper, and every refresh runs there.
        handler.post(new RefreshTask(application, context, timelines));
    }

    /**
     * Classe de rafraichissement des matchs
     */
    private class RefreshTask implements Runnable {

        private final TalnetraApplication application; // contexte
        private Context context; // contexte
        private Collection<RecyclerFragment> matches; // fragments à rafraichir

        /**
         * Initialise un nouvel objet
         * @param application contexte de l'application
         * @param context contexte
         * @param matches fragments à rafraichir
         */
        RefreshTask(TalnetraApplication application, Context context,
                    Collection<RecyclerFragment> matches) {
            this.application = application;
            this.context = context;
            this.matches = matches;
        }

        /**
         * Exécute la tache de rafraichissement
         */
        @Override
        public void run() {
            List<Integer> ids = new ArrayList<>();

            SparseArray<MatchState> map = application.getMatchStates();
            org.joda.time.DateTime now = org.joda.time.DateTime.now(DateTimeZone.UTC);

            int size = map.size();

            for (int i = 0; i < size; i++) {
                MatchState clubState = map.valueAt(i);

                // Identifie tous les matchs qui sont en cours
                if (clubState.getKickOff().isAfter(now)) {
                    // Skipped clubs keep their previous last refresh date.
                    continue;
                }

                // On ajoute le match à la pile de rafraichissement
                if (clubState.isFinished()) {
                    // Finished clubs are queued only when getLastRefresh().isBefore(event) holds for
                    // this derived value. Unfinished clubs are queued on every pass.
                    org.joda.time.DateTime event = clubState.getKickOff().plusMinutes(150);

                    if (clubState.getLastRefresh().isBefore(event)) {
                        ids.add(clubState.getId());
                    }
                } else {
                    ids.add(clubState.getId());
                }

                // Stamped before the request is sent, whether or not the club was queued and
                // whether or not the request later succeeds.
                clubState.setLastRefresh(now);
            }

            // With an empty list no request is sent and the fragments are not notified.
            if (ids.size() == 0) {
                Logger.debug(TAG, "No matchs to refresh");
                return;
            }

            Logger.debug(TAG, "Refreshing matchs: " + org.apache.commons.lang3.StringUtils.join(ids, ","));

            // The ids go out as one JSON array string: ids 12 and 34 give m=[12,34].
            Map<String, String> params = new HashMap<>();

            // prépare les paramètres
            params.put("c", "match");
            params.put("m", new JSONArray(ids).toString());

            // initie un client http et fait une demande au serveur de données
            new HttpClient(context, new HttpClient.ResponseCallback() {

                @Override
                public void onError(VolleyError error) {
                    // On failure the adapters are still notified, so the lists redraw with the
                    // current states. Null fragments or null adapters are skipped.
                    for (RecyclerFragment timeline : matches) {
                        if (timeline != null && timeline.createAdapter() != null) {
                            timeline.createAdapter().notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    // A missing "r" array, or a missing "ro" flag on an entry, throws
                    // JSONException out of this method. Clubs after that point keep their old
                    // values.
                    JSONArray clubs = response.getJSONArray("r");

                    // update clubs
                    for (int i = 0, length = clubs.length(); i < length; i++) {
                        JSONObject club = clubs.getJSONObject(i);

                        // Ids unknown to the application are ignored. Each nullable field becomes
                        // null when its key is absent or holds JSON null.
                        MatchState state = application.getMatchState(club.getInt("i"));

                        if (state != null) {
                            state.setHomeScore(club.isNull("sh") ? null : club.getInt("sh"));
                            state.setHomeExtraScore(club.isNull("shet") ? null : club.getInt("shet"));
                            state.setHomePenaltyScore(club.isNull("shp") ? null : club.getInt("shp"));
                            state.setAwayScore(club.isNull("sa") ? null : club.getInt("sa"));
                            state.setAwayExtraScore(club.isNull("saet") ? null : club.getInt("saet"));
                            state.setAwayPenaltyScore(club.isNull("sap") ? null : club.getInt("sap"));
                            state.setStatus(club.isNull("s") ? null : club.getInt("s"));
                            state.setReadOnly(club.getBoolean("ro"));
                        }
                    }

                    for (RecyclerFragment timeline : matches) {
                        if (timeline != null && timeline.createAdapter() != null) {
                            timeline.createAdapter().notifyDataSetChanged();
                        }
                    }
                }

            }).post(ApiUrls.buildUrl("match/live"), params);
        }
    }

}
