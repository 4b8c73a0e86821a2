/*
 * Shows a user's result statistics from the adapter item's JSON: the shared score count, the good
 * scores out of good plus bad, and the percentage of good ones. Counts start at zero, so if
 * parsing fails the exception goes to analytics and the views still show text built from zeros.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.talnetra.android.R;
import com.talnetra.android.adapter.UserResultsAdapter;
import com.talnetra.android.model.ImageItem;
import com.talnetra.android.support.AnalyticsTrackerHolder;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResultsStatsViewHolder extends BaseViewHolder {

	public final TextView sharedResultsView;
	public final TextView goodSharedResultsView;
	public final TextView fiabilityView;
	
	/**
	 * Two fixed decimals and at least one integer digit, e.g. 66.666... becomes 66.67.
	 */
	private final DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    public UserResultsStatsViewHolder(UserResultsAdapter adapter, View itemView) {
        super(adapter, itemView);
        
        sharedResultsView = (TextView)itemView.findViewById(R.id.nb_shared_results);
        goodSharedResultsView = (TextView)itemView.findViewById(R.id.nb_good_shared_results);
        fiabilityView = (TextView)itemView.findViewById(R.id.fiability);
    }

    @Override
    public void bind(final int position) {
        final ImageItem scalarItem = (ImageItem) this.adapter.getItem(position);
        
        // Zero defaults matter: a field read before a failing key keeps its parsed value, and the
        // rest stay 0.
        int nbScores = 0;
        int nbGoodScores = 0;
        int nbBadScores = 0;
        
        try {
        	final JSONObject json = scalarItem.getObject();

        	nbScores = json.getInt("nbScores");
        	nbGoodScores = json.getInt("nbGoodScores");
        	nbBadScores = json.getInt("nbBadScores");
        }
        catch (final JSONException e) {
        	AnalyticsTrackerHolder.getTracker(getContext())
        			.send(new HitBuilders.ExceptionBuilder()
        					.setDescription(new StandardExceptionParser(getContext(), null).getDescription(Thread.currentThread().getName(), e))
        					.setFatal(true)
        					.build());
        }
        
        this.sharedResultsView.setText(getContext().getString(R.string.user_results_stats_nb_shared, nbScores));
        // The total shown is good plus bad, which may differ from nbScores.
        this.goodSharedResultsView.setText(getContext().getString(R.string.user_results_stats_nb_good_shared, nbGoodScores, nbGoodScores + nbBadScores));
        

        final String fiability;

        // Guards the division: with no judged scores the text is a dash instead of NaN.
        if (nbGoodScores + nbBadScores > 0) {
	        // For 2 good and 1 bad: 2 / 3 * 100 = 66.666..., formatted as 66.67.
	        double percent = (double)nbGoodScores / (double)(nbBadScores + nbGoodScores) * 100.0;
	        
	        fiability = getContext().getString(R.string.user_results_stats_fiability, decimalFormat.format(percent));
        }
        else {
        	fiability = "-";
        }
        
        this.fiabilityView.setText(fiability);
    }
}
