/*
 * Binds a list of PopupModel entries to text rows inside a Popup. Each row takes its text and
 * color from the model and its size from the adapter. `items` stays null until setItems, and
 * getItemCount reports 0 until then, so no row is bound against a null list. Every setter ends
 * with notifyDataSetChanged so rows already on screen rebind. A row click queues a dismissal of
 * the popup 50 ms later and runs that model's click callback straight away.
 */
package app.popup;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.priredor.widgets.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.ItemViewHolder> {
    public List<PopupModel> items;
    public final Popup popup;
    public Integer selectedIndex;
    /**
     * TextView.setTextSize(float) interprets this value in scaled pixels (sp).
     */
    public int textSize = 16;

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final TextView label;

        public ItemViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.container = view;
            this.label = (TextView) view.findViewById(R.id.mTvItem);
        }

        public final TextView getLabel() {
            return this.label;
        }

        public final View getContainer() {
            return this.container;
        }
    }

    public PopupAdapter(Popup popup) {
        Intrinsics.checkParameterIsNotNull(popup, "popup");
        this.popup = popup;
        new HashMap<>();
    }

    public final void setTextSize(int textSize) {
        this.textSize = textSize;
        // Rows that are already bound keep their old size until they rebind, so the whole list is
        // invalidated here.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<PopupModel> list = this.items;
        if (list == null) {
            return 0;
        }
        if (list != null) {
            return list.size();
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final void setItems(List<PopupModel> list) {
        Intrinsics.checkParameterIsNotNull(list, "data");
        this.items = list;
        notifyDataSetChanged();
    }

    public final void refresh(int position) {
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the layout params of the item root take effect.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_adapter_common_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "view");
        return new ItemViewHolder(inflate);
    }

    public final void setVisibleState(boolean z) {
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = Integer.valueOf(index);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, final int position) {
        Intrinsics.checkParameterIsNotNull(itemViewHolder, "holder");
        TextView label = itemViewHolder.getLabel();
        Intrinsics.checkExpressionValueIsNotNull(label, "holder.tv");
        List<PopupModel> list = this.items;
        if (list != null) {
            label.setText(list.get(position).getText());
            itemViewHolder.getLabel().setTextColor(this.items.get(position).getTextColor());
            TextView label2 = itemViewHolder.getLabel();
            Intrinsics.checkExpressionValueIsNotNull(label2, "holder.tv");
            label2.setTextSize(this.textSize);
            View container = itemViewHolder.getContainer();
            // The background depends on the row's place in the list. With 3 items, row 0 gets the
            // top drawable, row 1 the plain one and row 2 the bottom one. With a single item, row
            // 0 matches the first branch, so it gets the top drawable.
            int adapterPosition = itemViewHolder.getAdapterPosition();
            int backgroundRes = R.drawable.widget_selector_pop_item_bg;
            if (adapterPosition == 0) {
                backgroundRes = R.drawable.widget_selector_pop_item_bg_top;
            } else {
                List<PopupModel> list2 = this.items;
                if (list2 != null) {
                    if (adapterPosition == list2.size() - 1) {
                        backgroundRes = R.drawable.widget_selector_pop_item_bottom;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            container.setBackgroundResource(backgroundRes);
            // The listener keeps the `position` from bind time and uses it to look up the model
            // when the row is clicked.
            itemViewHolder.getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Dismiss the popup shortly after the click
                    new Handler() {
                        @Override
                        public void handleMessage(Message message) {
                            super.handleMessage(message);
                            PopupAdapter.this.popup.dismiss();
                        }
                    }.sendEmptyMessageDelayed(1, 50L);
                    // The callback runs synchronously, before the delayed dismissal, and the click
                    // handler ignores its Boolean result.
                    List<PopupModel> clickedList = PopupAdapter.this.items;
                    if (clickedList == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Function0<Boolean> clickCallback = clickedList.get(position).getClickCallback();
                    if (clickCallback != null) {
                        clickCallback.invoke();
                    }
                }
            });
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
