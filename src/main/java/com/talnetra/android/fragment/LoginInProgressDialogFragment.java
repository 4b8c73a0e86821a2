/*
 * Builds a dialog with no buttons whose only content is a refresh indicator, set spinning as soon
 * as the dialog is built.
 */
package com.talnetra.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talnetra.android.R;
import com.talnetra.android.widget.ActionBarRefreshLayout;

public class LoginInProgressDialogFragment extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.fragment_login_in_progress, null
        );

        // The layout's checkin_refresh view is cast to ActionBarRefreshLayout, so that view must
        // be of that type.
        ActionBarRefreshLayout refresh = (ActionBarRefreshLayout) view.findViewById(R.id.checkin_refresh);
        refresh.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3,
                R.color.refresh_progress_4
        );
        // Calling setRefreshing directly starts the animation without any pull gesture from the
        // user.
        refresh.setRefreshing(true);

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

}
