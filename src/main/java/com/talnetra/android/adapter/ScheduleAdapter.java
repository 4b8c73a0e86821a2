/*
 * Schedule list that maps match, group chooser, block title, week separator, round and group rows
 * to their holders. updateMatchScores writes scores from a JSON payload into the application's
 * shared MatchState for one match and redraws its rows, while findRoundItem walks upward from a
 * position to the nearest round row. The constructor reattaches an existing score dialog to the
 * new adapter.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.fragment.match.MatchScoreDialogFragment;
import com.talnetra.android.model.Match;
import com.talnetra.android.model.RegionItem;
import com.talnetra.android.model2.MatchState;
import com.talnetra.android.viewholder.WeekSeparatorHolder;
import com.talnetra.android.viewholder.GroupChooserViewHolder;
import com.talnetra.android.viewholder.MatchViewHolder;
import com.talnetra.android.viewholder.RoundHolder;
import com.talnetra.android.viewholder.GroupHolder;
import com.talnetra.android.viewholder.TitleHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedule list adapter. It keeps the club id, a display flag and a round loading flag, which are
 * only stored and exposed through getters.
 */
public class ScheduleAdapter extends BaseAdapter {
    private int clubId;
    private boolean scoresVisible = true;
    private boolean roundLoading = false;

    public ScheduleAdapter(RecyclerFragment f) {
        // Club id 0 is used when none is given.
        this(f, 0);
    }

    public ScheduleAdapter(RecyclerFragment f, int clubId) {
        super(f);
        this.clubId = clubId;

        //Линк к диалогу ввода результата
        MatchScoreDialogFragment dialog = (MatchScoreDialogFragment)getActivity().getSupportFragmentManager().findFragmentByTag(MatchScoreDialogFragment.class.getName());
        if (dialog != null) {
            dialog.setListener(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types not handled here, header included, are passed on to BaseAdapter.
        if (viewType == ITEMTYPE_CLUB_GROUPS) {
            return new GroupChooserViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_club_competition_chooser, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_CLUB_MATCH) {
            return new MatchViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_match, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_BLOCKITEM) {
            return new TitleHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_block_title, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_EMPTYITEM) {
            return new WeekSeparatorHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_weekseparator, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_CLUB_REGION) {
            return new RoundHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_date_match_round, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_CLUB_GROUP) {
            return new GroupHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_date_match_group, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    //Заполнение или обновление счета матча
    public void updateMatchScores(int id, JSONObject data) throws JSONException {
        // Checks every row, so each match row with this id is updated and redrawn, not only the
        // first.
        int size = getItemCount();
        for (int i = 0; i < size; i++) {

            //Если данный матч есть в списке
            if (getItemViewType(i) == ITEMTYPE_CLUB_MATCH && ((Match)getItem(i)).getId() == id) {
                // The scores live in the application-wide MatchState map keyed by match id, not in
                // the row item; getJSONObject throws JSONException when clubHome or clubAway is
                // missing.
                MatchState model = getFragment().getTalnetraApplication().getMatchStates().get(id);
                JSONObject home = data.getJSONObject("clubHome");
                JSONObject away = data.getJSONObject("clubAway");

                //Счёт хозяев
                model.setHomeScore(home.isNull("score") ? null : home.getInt("score"));
                model.setHomeExtraScore(home.isNull("scoreE") ? null : home.getInt("scoreE"));
                model.setHomePenaltyScore(home.isNull("scoreP") ? null : home.getInt("scoreP"));

                //Счёт гостей
                model.setAwayScore(away.isNull("score") ? null : away.getInt("score"));
                model.setAwayExtraScore(away.isNull("scoreE") ? null : away.getInt("scoreE"));
                model.setAwayPenaltyScore(away.isNull("scoreP") ? null : away.getInt("scoreP"));

                // Уведомление об обновлении данных
                notifyItemChanged(i);
            }
        }
    }

    //Отображать или скрывать счета на матчах
    public void setScoresVisible(boolean scoresVisible) {
        this.scoresVisible = scoresVisible;
    }

    //Отмечает, что матчи тура загружаются
    public void setRoundLoading(boolean roundLoading) {
        this.roundLoading = roundLoading;
    }

    // Поиск тура выше указанной позиции
    public RegionItem findRoundItem(int index) {
        // Searches strictly above index, nearest first; index 5 checks rows 4 down to 0, and null
        // means no round row lies above.
        for (int i = index-1; i > -1; i--) {
            if (getItemViewType(i) == ITEMTYPE_CLUB_REGION) {
                return (RegionItem)getItem(i);
            }
        }
        return null;
    }

    public int getClubId() {
        return clubId;
    }

    public boolean isScoresVisible() {
        return scoresVisible;
    }

    public boolean isRoundLoading() {
        return roundLoading;
    }
}
