/*
 * Backs a RecyclerView with one ordered list of BaseItem rows whose first row is a shared Counter
 * header. Each item's getTypeId becomes the view type, onCreateViewHolder turns that type into a
 * holder and layout, and onBindViewHolder hands the position to the holder. Subclasses check their
 * own type ids first and fall back to the base method for the common rows such as header,
 * progress, empty state and spacers. The add, insert and remove helpers only change the list and
 * never call a notify method, so callers must tell the RecyclerView what changed.
 */
package com.talnetra.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.BaseItem;
import com.talnetra.android.model.Counter;
import com.talnetra.android.model.LoadingMoreItem;
import com.talnetra.android.model.ProgressItem;
import com.talnetra.android.model.ListEndItem;
import com.talnetra.android.model.PlaceholderItem;
import com.talnetra.android.model.ScalarItem;
import com.talnetra.android.model.EmptyStateItem;
import com.talnetra.android.viewholder.BaseViewHolder;
import com.talnetra.android.viewholder.BlankHolder;
import com.talnetra.android.viewholder.LoadingMoreHolder;
import com.talnetra.android.viewholder.EmptyHolder;
import com.talnetra.android.viewholder.EmptyStateHolder;
import com.talnetra.android.viewholder.HeightHolder;
import com.talnetra.android.viewholder.SpacerHolder;
import com.talnetra.android.viewholder.TitleViewHolder;

import java.util.ArrayList;

public class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Exposed through getFragment; ScheduleAdapter uses it to reach application-wide match state.
     */
    private RecyclerFragment fragment;
    /**
     * Row order here is display order; index 0 holds the header after construction and after each
     * resetItems.
     */
    private ArrayList<BaseItem> items = new ArrayList<>();
    private Context context;
    /**
     * Created once and reused, so resetItems and updateHeader always act on the same object.
     */
    private Counter header;
    private int emptyLayoutRes;

    public BaseAdapter(RecyclerFragment f) {
        fragment = f;
        // The context is read once here, so later getContext and getActivity calls return the
        // fragment's context as it was at construction.
        context = f.getContext();

        header = new Counter();
        // The header goes in before any other row; updateHeader and toParcelableArray both treat
        // index 0 as the header.
        addItem(header);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type id drives onCreateViewHolder, so an item whose id neither the subclass nor this
        // class handles gets a null holder.
        return items.get(position).getTypeId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types not listed here fall through to the null return; subclass overrides test their own
        // ids first and then delegate here.
        if (viewType == ITEMTYPE_HEADER) {
            return new HeightHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_header, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_PROGRESS) {
            return new BlankHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_loading, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_EMPTYHOLDER ) {
            // emptyLayoutRes must be set through setEmptyLayoutRes before a row of this type is
            // created. Its default of 0 is not a valid layout, so inflation fails.
            return new EmptyStateHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(emptyLayoutRes, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_LOADING ) {
            return new LoadingMoreHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_loading_more, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_FAB ) {
            return new SpacerHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_fab, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_BLOCK) {
            return new TitleViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_block_title, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_PLACEHOLDER) {
            return new EmptyHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_space, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((BaseViewHolder) viewHolder).bind(position);
    }

    public void addItem(BaseItem item) {
        items.add(item);
    }

    public void insertItem(BaseItem item, int position) {
        // Rows from position onward shift down by one; position may equal the size to append.
        items.add(position, item);
    }

    public RecyclerFragment getFragment() {
        return fragment;
    }

    public void setEmptyLayoutRes(int emptyLayoutRes) {
        this.emptyLayoutRes = emptyLayoutRes;
    }

    /**
     * Changes the header counter in place and redraws row 0, which assumes the header is still at
     * index 0.
     */
    public void updateHeader(int itemCount) {
        header.setValue(itemCount);
        notifyItemChanged(0);
    }

    public void addBlockTitle(int titleResId) {
        addItem(new ScalarItem(titleResId));
    }

    public Context getContext() {
        return context;
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    /**
     * Returns null when the context is not a BaseActivity.
     */
    public BaseActivity getActivity() {
        return context instanceof BaseActivity ? (BaseActivity)context : null;
    }

    public BaseItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Clears every row, then puts the same header object back at index 0 with its current value
     * kept.
     */
    public void resetItems() {
        items.clear();
        addItem(header);
    }

    public void addListEndItem() {
        addItem(new ListEndItem());
    }

    /**
     * Scans from the end and removes only the last row whose type is ITEMTYPE_FAB; the break stops
     * after one.
     */
    public void removeListEndItem() {
        for (int i = getItemCount()-1; i >= 0; i--) {
            if (getItemViewType(i) == ITEMTYPE_FAB) {
                removeItem(i);
                break;
            }
        }
    }

    /**
     * Removes every progress row that addProgressItem added.
     */
    public void removeLoading() {
        // Walking backwards means a removal only shifts rows already visited, so no progress row
        // is skipped.
        for (int i = getItemCount()-1; i >= 0; i--) {
            if (getItemViewType(i) == ITEMTYPE_PROGRESS) {
                removeItem(i);
            }
        }
    }

    public void addProgressItem() {
        addItem(new ProgressItem());
    }

    public void addEmptyStateItem() {
        addItem(new EmptyStateItem());
    }

    public void addLoadingMoreItem() {
        addItem(new LoadingMoreItem());
    }

    /**
     * On an empty list the index becomes -1 and ArrayList throws IndexOutOfBoundsException.
     */
    public void removeLastItem() {
        items.remove(items.size()-1);
    }

    public void addEmptyItem() {
        addItem(new PlaceholderItem());
    }


    /**
     * Copies every row except the header at index 0, so the array length is the row count minus
     * one. Example: header plus three rows gives an array of three, with nodes[0] holding
     * items[1]. Storing items in a Parcelable array requires BaseItem to be Parcelable.
     */
    public Parcelable[] toParcelableArray() {
        Parcelable[] nodes = new Parcelable[items.size()-1];

        int size = getItemCount();
        for (int i = 1; i < size; i++) {
            nodes[i-1] = items.get(i);
        }

        return nodes;
    }


    /**
     * View type ids returned by each item's getTypeId. onCreateViewHolder dispatches on the value
     * alone, so ids must stay distinct; one id can still map to different holders in different
     * subclasses, as ITEMTYPE_STANDING does.
     */
    public static final int ITEMTYPE_FAB = 5;
    public static final int ITEMTYPE_LOADING = 4;
    public static final int ITEMTYPE_EMPTYHOLDER = 3;
    public static final int ITEMTYPE_PROGRESS = 2;
    public static final int ITEMTYPE_HEADER = 1;
    public static final int ITEMTYPE_BLOCK = 10032;
    public static final int ITEMTYPE_PLACEHOLDER = 10012;
    public static final int ITEMTYPE_CLUB_GROUPS = 10003;
    public static final int ITEMTYPE_CLUB_CLUB = 10004;
    public static final int ITEMTYPE_TIMELINE_COMMENT = 10005;
    public static final int ITEMTYPE_MATCH_SCOREEDITOR = 10013;
    public static final int ITEMTYPE_MATCH_INFO = 10014;
    public static final int ITEMTYPE_MATCH_VOTES = 10015;
    public static final int ITEMTYPE_MATCH_FORM = 10017;
    public static final int ITEMTYPE_CLUB_MATCH = 10018;
    public static final int ITEMTYPE_BLOCKITEM = 10019;
    public static final int ITEMTYPE_EMPTYITEM = 10020;
    public static final int ITEMTYPE_CLUB_REGION = 10021;
    public static final int ITEMTYPE_CLUB_GROUP = 10022;
    public static final int ITEMTYPE_RANK_HEADER = 10024;
    public static final int ITEMTYPE_STANDING = 10025;
    public static final int ITEMTYPE_USER_RESULT = 10028;
    public static final int ITEMTYPE_USER_RESULTS_STATS = 10029;
    public static final int ITEMTYPE_THANKS_WEBSITE = 10030;
    public static final int ITEMTYPE_THANKS_INFOS = 10031;
    public static final int ITEMTYPE_MATCH_RANKING = 10033;
    public static final int ITEMTYPE_VENUE_CHECKIN = 10038;
    public static final int ITEMTYPE_CHECKIN_MAP = 10039;
    public static final int ITEMTYPE_MATCH_USERRESULT = 10041;
    public static final int ITEMTYPE_MATCH_TWEETSCHART = 10042;
    public static final int ITEMTYPE_VENUE = 10046;
    public static final int ITEMTYPE_SEARCHSECTION = 10047;
    public static final int ITEMTYPE_CHECKIN_STATS = 10048;
}
