/*
 * RecyclerView adapter base whose mutators all copy the current list, edit the copy and pass it to
 * submitData, which stages it in diffItems, asks the subclass's DiffUtil callback for a diff,
 * swaps the contents into dataItems and dispatches the minimal updates.
 */
package app.crop;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class DiffListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<T> dataItems;
    public final ArrayList<T> diffItems;

    public DiffListAdapter() {
        dataItems = new ArrayList<>();
        diffItems = new ArrayList<>();
    }

    public final ArrayList<T> getItemList() {
        return dataItems;
    }

    public final void addData(List<? extends T> data) {
        addData(dataItems.size(), data);
    }

    public final T getItem(int position) {
        return dataItems.get(position);
    }

    public final void removeData(List<? extends T> data) {
        // removeAll drops every element equal to any element of data: removing [a] from [a, b, a]
        // leaves [b].
        ArrayList<T> list = new ArrayList<>();
        list.addAll(dataItems);
        list.removeAll(data);

        submitData(list);
    }

    public final List<T> getData() {
        return dataItems;
    }

    public void onDataChanged(List<? extends T> data) {
        // hook for subclasses
    }

    public final void addData(int position, List<? extends T> data) {
        ArrayList<T> list = new ArrayList<T>();
        list.addAll(dataItems);
        // position must lie between 0 and the current size, or addAll throws
        // IndexOutOfBoundsException before anything changes.
        list.addAll(position, data);
        submitData(list);
    }

    public abstract DiffUtil.Callback createDiffCallback();

    public final ArrayList<T> getDiffItems() {
        return diffItems;
    }

    public final void submitData(List<? extends T> data) {
        diffItems.clear();
        diffItems.addAll(data);

        // The diff runs before setItems, so a callback can read the old contents in dataItems and
        // the new ones in diffItems; moves are detected. data must not be either internal list,
        // since clearing that list would empty the input.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(createDiffCallback(), true);
        setItems(data);
        // Dispatched after the swap so getItemCount already reports the new size when RecyclerView
        // applies the updates.
        diffResult.dispatchUpdatesTo(this);
    }

    public final void setItems(List<? extends T> data) {
        dataItems.clear();
        dataItems.addAll(data);
        onDataChanged(data);
    }

    public final void removeSingleItem(T item) {
        ArrayList<T> list = new ArrayList<>();
        list.add(item);
        removeData(list);
    }

    public final void setItem(T item, int position) {
        ArrayList<T> list = new ArrayList<T>(getData());
        list.set(position, item);
        submitData(list);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            onBindPayload(holder, position, payloads);
        }
    }


    public void onBindPayload(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // hook for subclasses
    }

    @Override
    public int getItemCount() {
        return dataItems.size();
    }
}
