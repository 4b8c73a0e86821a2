/*
 * Generic two-button confirmation dialog whose message and button labels are string resource ids
 * read from the arguments. Either button passes the arguments and then the clicked view to the
 * ConfirmListener, and then dismisses the dialog. The listener is a plain field set through
 * setListener, so a host must set it again on a dialog recreated by the fragment manager.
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

public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.fragment_confirm, null
        );

        Button positiveButton = (Button) view.findViewById(R.id.positive_button);
        Button negativeButton = (Button) view.findViewById(R.id.negative_button);
        TextView message = (TextView) view.findViewById(R.id.confirm_text);

        positiveButton.setText(getArguments().getInt("positive_text"));
        negativeButton.setText(getArguments().getInt("negative_text"));
        message.setText(getArguments().getInt("confirm_text"));

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // onPrepare runs first, so the listener can read values such as a row position from the
        // arguments before onClick acts on the button id.
        listener.onPrepare(getArguments());
        listener.onClick(v);
        dismiss();
    }

    /**
     * Extends View.OnClickListener, so one object receives both the arguments and the click.
     */
    public interface ConfirmListener extends View.OnClickListener {

        void onPrepare(Bundle args);

    }

}
