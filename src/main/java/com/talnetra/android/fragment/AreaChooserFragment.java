/*
 * Shows a dialog that lists areas from the local SQLite database and lets the user pick one.
 * onCreateDialog builds a RecyclerView backed by an AreaAdapter, which loads every row in its
 * constructor. Each AreaHolder is given the adapter, which exposes getItem, getCurrentAreaId and
 * selectArea. Picking an area asks the host BaseActivity to change area only when the pick differs
 * from the stored selection, then closes the dialog. The negative button only closes it.
 */
package com.talnetra.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.viewholder.AreaHolder;

import java.util.ArrayList;

public class AreaChooserFragment extends DialogFragment implements View.OnClickListener
{
   @Override
   @SuppressLint("InflateParams")
   public Dialog onCreateDialog(Bundle state)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

      // The null parent is what @SuppressLint("InflateParams") covers; the AlertDialog supplies
      // the real parent through setView.
      LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_area_chooser, null);

      Button negativeButton = (Button) layout.findViewById(R.id.negative_button);
      RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview);

      // The AreaAdapter constructor runs its database query synchronously, on the thread calling
      // onCreateDialog.
      recyclerView.setAdapter(new AreaAdapter());
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

      negativeButton.setOnClickListener(this);

      builder.setView(layout);

      AlertDialog dialog = builder.create();
      dialog.show();

      return dialog;
   }

   @Override
   public void onClick(View view)
   {
      // Only the negative button is given this listener, so other views never reach here.
      if (view.getId() == R.id.negative_button)
      {
         dismiss();
      }
   }

   /**
    * Holds one result row: id is the area's _id, and name is whichever localized column the query
    * chose.
    */
   public static class AreaItem
   {
      public int id;
      public String name, flagIsoCode;
   }

   public class AreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
   {
      private ArrayList<AreaItem> items = new ArrayList<>();
      /**
       * Snapshot of the selected area id, taken once when the adapter is built; it does not follow
       * later changes.
       */
      private int currentAreaId;

      AreaAdapter()
      {
         currentAreaId = ApiUrls.getSelectedAreaId(getActivity());

         SQLiteDatabase database = DatabaseHelper.getInstance(getActivity()).getReadableDatabase();

         // localizeKey chooses the name column, and the alias "name" lets getColumnIndex("name")
         // find it whatever column was chosen. The inner join drops areas with no matching
         // section, and rows are sorted by section position, then by area position within a
         // section.
         String sql = "SELECT " + ApiUrls.localizeKey(getActivity(), "a.name") +
               " AS name, a._id, a.flagIsoCode FROM c_area a INNER JOIN c_section s ON s._id=a.section_id" +
               " ORDER BY s.position, a.position";

         Cursor cursor = database.rawQuery(sql, new String[] {});

         // On an empty result moveToFirst returns false, items stays empty and getItemCount
         // returns 0.
         if (cursor.moveToFirst())
         {
            do
            {
               AreaItem area = new AreaItem();

               area.id = cursor.getInt(cursor.getColumnIndex("_id"));
               area.name = cursor.getString(cursor.getColumnIndex("name"));
               area.flagIsoCode = cursor.getString(cursor.getColumnIndex("flagIsoCode"));

               items.add(area);
            }
            while (cursor.moveToNext());
         }

         cursor.close();
      }

      @Override
      public int getItemCount()
      {
         return items.size();
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
         // Each holder receives this adapter and the fragment's context as well as the inflated
         // row view.
         return new AreaHolder(this, getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_area, parent, false));
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
      {
         ((AreaHolder) holder).bind(position);
      }

      /**
       * The host must be a BaseActivity, or the cast throws ClassCastException. changeArea runs
       * only when the id differs, but dismiss() runs in both cases.
       */
      public void selectArea(AreaItem area)
      {
         // This compares against the id read again now, not the currentAreaId snapshot taken in
         // the constructor.
         if (ApiUrls.getSelectedAreaId(getActivity()) != area.id)
         {
            ((BaseActivity) getActivity()).changeArea(area.id);
         }

         dismiss();
      }

      /**
       * Returns the value captured in the constructor.
       */
      public int getCurrentAreaId()
      {
         return currentAreaId;
      }

      /**
       * position must lie within 0..getItemCount()-1, otherwise ArrayList throws IndexOutOfBoundsException.
       */
      public AreaItem getItem(int position)
      {
         return items.get(position);
      }
   }
}
