/*
 * Dialog that invites the user to log in, with an optional message resource id passed as the
 * "message" argument. The positive button calls login on a BaseActivity host and then dismisses
 * the dialog; the negative button only dismisses it.
 */
package com.talnetra.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.BaseActivity;

public class LoginDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.fragment_login, null
        );

        TextView messageView = (TextView) view.findViewById(R.id.message);
        Button positiveButton = (Button) view.findViewById(R.id.positive_button);
        Button negativeButton = (Button) view.findViewById(R.id.negative_button);

        // A missing message argument reads as -1, so the layout's own text stays unless a
        // non-negative resource id is given. Null arguments are handled the same way.
        if (getArguments() != null && getArguments().getInt("message", -1) > -1) {
            messageView.setText(getArguments().getInt("message"));
        }

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positive_button:
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).login();
                }
            // The positive case has no break and falls through to here, so both buttons dismiss. A
            // host that is not a BaseActivity gets only the dismiss.
            case R.id.negative_button:
                dismiss();
                break;
        }
    }
}
