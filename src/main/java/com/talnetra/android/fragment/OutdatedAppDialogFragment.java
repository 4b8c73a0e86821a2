/*
 * Shows a dialog that cannot be cancelled and closes only through its positive button. Back
 * presses and taps outside the dialog are both disabled.
 */
package com.talnetra.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;

public class OutdatedAppDialogFragment extends DialogFragment implements View.OnClickListener
{
   @Override
   @SuppressLint("InflateParams")
   public Dialog onCreateDialog(Bundle state)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

      LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_app_is_old, null);
      TextView button = (TextView) layout.findViewById(R.id.positive_button);
      button.setOnClickListener(this);

      builder.setView(layout);

      AlertDialog dialog = builder.create();
      // setCancelable(false) blocks the back button and setCanceledOnTouchOutside(false) blocks
      // outside taps, leaving the button as the only way out.
      setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();

      return dialog;
   }

   @Override
   public void onClick(View view)
   {
      // Only the positive button is registered, so any click here dismisses the dialog.
      dismiss();
   }
}
