/*
 * Expandable group row that holds a region's display data and a list of child rows. It is built
 * either from a JSON object with the fields id, flag, flagIsoCode, rfn, target and targetId, or
 * from a Parcel in exactly the order writeToParcel writes them, with the children written last as
 * a Parcelable array. Children are appended through addEvent and addCard and read back by index or
 * as the list itself. A JSON failure is reported to analytics rather than thrown, which can leave
 * the item partly filled.
 */
package com.talnetra.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.support.AnalyticsTrackerHolder;

public class RegionItem extends BaseItem {
    /**
     * getChildren hands out this same list, so changes made by a caller alter this item.
     */
    private List<BaseItem> children;
    private String flag;
    private String flagIsoCode;
    private int regionId;
    /**
     * Carried through the Parcel, so a rebuilt list keeps each group open or closed; items built
     * from JSON start closed.
     */
    private boolean expanded;
    private String name;
    private String target;
    private String key;
    private int targetId;

    public RegionItem(Context context, JSONObject json, String key) {
        this.expanded = false;
        try {
            // Fields are read in this order, and a JSONException at any step leaves that field and
            // every later one, children included, unset.
            this.regionId = json.getInt("id");

            // flag and target may be null or absent in the JSON and become Java null; id,
            // flagIsoCode, rfn and targetId are required, because getInt and getString throw when
            // the key is missing.
            this.flag = json.isNull("flag") ? null : json.getString("flag");
            this.flagIsoCode = json.getString("flagIsoCode");
            this.name = json.getString("rfn");
            this.target = json.isNull("target") ? null : json.getString("target");
            this.targetId = json.getInt("targetId");

            this.key = key;

            this.children = new ArrayList<BaseItem>();

            // flag2 is read only when flag is missing or null; if flag2 is missing or null too,
            // flag stays null.
            if (flag == null) {
                flag = json.isNull("flag2") ? null : json.getString("flag2");
            }

        } catch (JSONException e) {

            // Sends the exception to analytics as fatal, described with the current thread's name.
            AnalyticsTrackerHolder.getTracker(context)
                    .send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(context, null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(true)
                    .build());

        }

    }

    public RegionItem(Parcel in) {
        this.expanded = false;
        this.regionId = in.readInt();
        this.name = in.readString();
        this.flag = in.readString();
        this.flagIsoCode = in.readString();
        // Replaces the false set above with the value written from isExpanded.
        this.expanded = in.readInt() == 1;
        this.target = in.readString();
        this.targetId = in.readInt();
        this.key = in.readString();

        this.children = new ArrayList<BaseItem>();
        // Each element is created with BaseItem's class loader and cast back to BaseItem, so every
        // child must be a BaseItem subclass with its own CREATOR.
        Parcelable[] items = in.readParcelableArray(BaseItem.class.getClassLoader());
        for (Parcelable item : items) {
            this.children.add((BaseItem)item);
        }
    }

    public int getRegionId() {
        return this.regionId;
    }

    public BaseItem getChild(int position) {
        return children.get(position);
    }

    public void addEvent(ActionTarget actionTarget) {
        children.add(actionTarget);
    }

    public void addCard(Match card) {
        children.add(card);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_CLUB_REGION;
    }

    public String getFlagIsoCode() {
        return flagIsoCode;
    }

    /**
     * Returns the value read from the JSON field rfn.
     */
    public String getName2() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<BaseItem> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public String getTarget() {
        return target;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Copies the list into an array because writeParcelableArray takes an array; it is written
        // last, matching the read order.
        Parcelable[] children = new Parcelable[this.children.size()];
        for (int i = 0; i < this.children.size(); i++){
            children[i] = this.children.get(i);
        }

        out.writeInt(this.regionId);
        out.writeString(this.name);
        out.writeString(this.flag);
        out.writeString(this.flagIsoCode);
        out.writeInt(this.expanded ? 1 : 0);
        out.writeString(this.target);
        out.writeInt(this.targetId);
        out.writeString(this.key);
        out.writeParcelableArray(children, 0);
    }

    public static final Parcelable.Creator<RegionItem> CREATOR = new Parcelable.Creator<RegionItem>() {
        public RegionItem readItem(Parcel in) {
            return new RegionItem(in);
        }

        public RegionItem[] newItemArray(int size) {
            return new RegionItem[size];
        }

        @Override
        public RegionItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public RegionItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
