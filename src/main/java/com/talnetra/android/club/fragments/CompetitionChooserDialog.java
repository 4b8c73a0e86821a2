/*
 * Shows a dialog listing competitions under group headers, with an optional All row at the top,
 * and hands the chosen type and id to a listener. onCreateDialog takes everything from the
 * fragment arguments: an allItem value, a groups JSON string, and the current type and id. It
 * fills an adapter that keeps rows as parallel lists of view types and items. While filling, it
 * records which row matches the current selection, and getSelectedIndex exposes that position.
 * notifySelected closes the dialog and forwards the pick to the listener that the host fragments
 * bind through setListener.
 */
package com.talnetra.android.club.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talnetra.android.R;
import com.talnetra.android.viewholder.AllChooserViewHolder;
import com.talnetra.android.viewholder.BaseViewHolder;
import com.talnetra.android.viewholder.CompetitionViewHolder;
import com.talnetra.android.viewholder.SeasonViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionChooserDialog extends DialogFragment {

    /**
     * Adapter position of the current choice. It is 0 when an All row is added, moves to a
     * matching competition's position, and stays -1 when nothing matches.
     */
    private int selectedIndex = -1;

    /**
     * Contract for host fragments. They supply the current type and id, the All label resource,
     * the competitions array and their fragment manager, and they receive select() calls.
     */
    public interface CompetitionSelectionListener {
        public void select(String selectedItemType, int selectedItemId);

        public String getSelectedItemType();
        public int getSelectedItemId();
        public int getAllLabelRes();
        public JSONArray getCompetitions() throws JSONException;
        public android.support.v4.app.FragmentManager getFragmentManager();
    }

    public void setListener(CompetitionSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Not kept when the dialog is recreated. It stays null until a host calls setListener again.
     */
    private CompetitionSelectionListener listener;

    private CompetitionChooserAdapter adapter = new CompetitionChooserAdapter();


    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_club_chompetition_chooser, null);

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview);
        Button negativeButton = (Button) layout.findViewById(R.id.negative_button);

        // An allItem that is absent or -1 adds no All row. Any other value becomes the item of row
        // 0, which is then preselected.
        if (getArguments().getInt("allItem", -1) > -1) {
            adapter.addAllItem(getArguments().getInt("allItem"));
            selectedIndex = 0;
        }

        try {
            // groups must be a JSON array of objects, each with a name and a competitions array. A
            // parse failure is swallowed and keeps the rows added before it.
            final JSONArray groups = new JSONArray(getArguments().getString("groups"));
            // A missing or null type becomes the empty string, so the equals check below never
            // sees null. A missing id reads as 0.
            final String selectedType = getArguments().getString("selectedItemType", "");
            final Integer selectedId = getArguments().getInt("selectedItemId");

            int total = groups.length();
            for (int i = 0; i < total; i++) {
                JSONObject group = groups.getJSONObject(i);
                final JSONArray competitions = group.getJSONArray("competitions");
                final int competitionsTotal = competitions.length();

                adapter.addHeader(group.getString("name"));

                for (int j = 0; j < competitionsTotal; j++) {
                    JSONObject competition = competitions.getJSONObject(j);
                    // The position is taken before the add, so getItemCount is the index this
                    // competition will have. With an All row and one header, the first competition
                    // is at index 2.
                    if (selectedId == competition.getInt("id") && selectedType.equals(competition.getString("type"))) {
                        selectedIndex = adapter.getItemCount();
                    }
                    adapter.addCompetition(competition);
                }
            }
        } catch (JSONException e) {
            // idk but be defensive
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        builder.setView(layout);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Rows live in two parallel lists: viewTypes decides the layout and the count, and items holds
     * the data at the same position. Each add method appends to both lists, keeping them in step.
     */
    public class CompetitionChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<Integer> viewTypes = new ArrayList<>();

        private ArrayList<Object> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is the All row, 1 a group header and 2 a competition, matching
            // addAllItem, addHeader and addCompetition. Each holder is given this adapter.
            if (viewType == 0) {
                return new AllChooserViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.viewholder_competition_chooser_all, parent, false));
            } else if (viewType == 1) {
                return new SeasonViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.viewholder_competition_chooser_season, parent, false));
            } else if (viewType == 2) {
                return new CompetitionViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.viewholder_competition_chooser_competition, parent, false));
            }

            return null;
        }

        /**
         * Binding is delegated to the holder, which receives only the position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseViewHolder) holder).bind(position);
        }

        @Override
        public int getItemViewType(int position) {
            return viewTypes.get(position);
        }

        @Override
        public int getItemCount() {
            return viewTypes.size();
        }

        public void addAllItem(int localizedAll) {
            viewTypes.add(0);
            items.add(localizedAll);
        }

        public void addHeader(String s) {
            viewTypes.add(1);
            items.add(s);
        }

        public void addCompetition(JSONObject competition) {
            viewTypes.add(2);
            items.add(competition);
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The listener is called after dismiss(). With no listener bound, the pick is dropped.
         */
        public void notifySelected(String type, int id) {
            // Dismisses first, then calls the listener.
            CompetitionChooserDialog.this.dismiss();
            if (listener != null) {
                listener.select(type, id);
            }
        }

        /**
         * Returns the dialog's selectedIndex, which is -1 when no row matched.
         */
        public int getSelectedIndex() {
            return selectedIndex;
        }
    }
}
