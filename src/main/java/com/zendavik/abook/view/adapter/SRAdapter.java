/*
 * A RecyclerView adapter over its own copy of the items, followed by a run of loading rows. Each
 * item's view type is the layout id that getHolderType returns together with a holder class.
 * getItemViewType records that pair in a map, and onCreateViewHolder inflates the layout and
 * builds the holder by reflection. Loading rows use the pagination layout and bind nothing.
 */
package com.zendavik.abook.view.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavik.abook.R;
import com.zendavik.abook.data.model.app.BookType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list adapter whose rows are built from a holder class and a layout per item ({@link #getHolderType}),
 * followed by {@link #getPostCount()} loading rows while more items are on their way.
 */
public abstract class SRAdapter<T> extends RecyclerView.Adapter<SRAdapter.SRViewHolder<T>> {

    private final Context context;
    private List<T> list;
    private int postCount = 0;
    /**
     * Filled in by getItemViewType; for each layout id it keeps the last holder class given.
     */
    private final Map<Integer, Class<? extends SRViewHolder<T>>> holders = new HashMap<>();
    /** The book type a tap on a row opens its books with. */
    public BookType bookType;

    public SRAdapter(Context context, List<T> list) {
        this.context = context;
        // The given list is copied, so later changes to the caller's list reach the adapter only
        // through setList or updateList.
        this.list = new ArrayList<>(list);
    }

    public abstract Pair<Class<? extends SRViewHolder<T>>, Integer> getHolderType(T obj);

    public Context getContext() {
        return context;
    }

    public List<T> getList() {
        // Returns the adapter's own list, not a copy, so changing it directly does not notify
        // RecyclerView.
        return list;
    }

    public void setList(List<T> list) {
        // setList alone sends no notification; updateList adds notifyDataSetChanged.
        this.list = new ArrayList<>(list);
    }

    public void updateList(List<T> list) {
        setList(list);
        notifyDataSetChanged();
    }

    public void addObject(int position, T obj) {
        // A negative or too-large position appends to the end; for example, with 5 items, position
        // -1 or 9 inserts at index 5.
        int index = position < 0 || position > list.size() ? list.size() : position;
        list.add(index, obj);
        notifyItemInserted(index);
    }

    public T removeObject(int position) {
        // Unlike addObject, the position is not clamped here, and an out-of-range value throws
        // from List.remove.
        T obj = list.remove(position);
        notifyItemRemoved(position);
        return obj;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int count) {
        int old = postCount;
        postCount = count;
        // Loading rows sit after the items, so the change starts at list.size() plus the smaller
        // count. For example, with 10 items, going from 2 to 5 inserts 3 rows at 12, and going
        // back to 2 removes 3 rows at 12.
        if (count > old) notifyItemRangeInserted(list.size() + old, count - old);
        else if (count < old) notifyItemRangeRemoved(list.size() + count, old - count);
    }

    public void removeAllPostholders() {
        setPostCount(0);
    }

    @Override
    public int getItemCount() {
        return list.size() + postCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the items is a loading row.
        if (position >= list.size()) return R.layout.pagination_holder_view;
        Pair<Class<? extends SRViewHolder<T>>, Integer> type = getHolderType(list.get(position));
        // onCreateViewHolder later looks up this entry, so a type has to pass through here before
        // a holder of that type can be created.
        holders.put(type.second, type.first);
        return type.second;
    }

    @NonNull
    @Override
    public SRViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.pagination_holder_view) return new PostHolder<>(view, this);
        try {
            // Each holder class needs a public constructor taking (View, SRAdapter); if it is
            // missing, an IllegalStateException is thrown that names the layout.
            return holders.get(viewType).getConstructor(View.class, SRAdapter.class).newInstance(view, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("holder of " + parent.getResources().getResourceName(viewType), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SRViewHolder<T> holder, int position) {
        // Loading rows receive no bind call.
        if (position < list.size()) holder.bindHolder(list.get(position));
    }

    public abstract static class SRViewHolder<T> extends RecyclerView.ViewHolder {
        /**
         * The adapter is passed for subclasses to use; this base keeps only the view.
         */
        public SRViewHolder(View view, SRAdapter<T> adapter) {
            super(view);
        }

        public abstract void bindHolder(T obj);
    }

    private static class PostHolder<T> extends SRViewHolder<T> {
        PostHolder(View view, SRAdapter<T> adapter) {
            super(view, adapter);
        }

        @Override
        public void bindHolder(T obj) {
        }
    }
}
