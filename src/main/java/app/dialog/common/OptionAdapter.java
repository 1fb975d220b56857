/*
 * RecyclerView adapter that shows each CommonListItem as a centered line of text in the item's
 * color. On a tap, a row runs the item's own click callback, then the adapter-wide click listener
 * unless that callback returned false. A long press runs the item's long-click callback. The
 * options list is kept as passed, not copied, so changes to it need the usual notify calls before
 * they show.
 */
package app.dialog.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.result.AppHelperKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
    public final Context context;
    public final List<CommonListItem> options;
    public final Function0<Unit> clickListener;

    public final Function0<Unit> getClickListener() {
        return this.clickListener;
    }

    public OptionAdapter(Context context, List<CommonListItem> options, Function0<Unit> clickListener) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(options, "options");
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.context = context;
        this.options = options;
        this.clickListener = clickListener;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Uses the platform simple_list_item_1 layout. attachToRoot is false because RecyclerView
        // adds the view itself.
        View itemView = LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) itemView, "LayoutInflater.from(cont\u2026st_item_1, parent, false)");
        return new OptionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.bind(this.options.get(position));
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    public final class OptionViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            TextView titleView = (TextView) itemView.findViewById(android.R.id.text1);
            // The text size is in sp, and gravity 17 is Gravity.CENTER. The 20 dp top and bottom
            // padding are converted to pixels for the row's context.
            titleView.setTextSize(18.0f);
            titleView.setGravity(17);
            Context context = titleView.getContext();
            Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
            int dp20 = AppHelperKt.dip2px(context, 20.0f);
            Context context2 = titleView.getContext();
            Intrinsics.checkExpressionValueIsNotNull((Object) context2, "context");
            titleView.setPadding(0, dp20, 0, AppHelperKt.dip2px(context2, 20.0f));
            this.textView = titleView;
        }

        public final void bind(CommonListItem data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            TextView textView = this.textView;
            Intrinsics.checkExpressionValueIsNotNull((Object) textView, "textView");
            textView.setText(data.getTitle());
            // getColor is used directly as a color value, not as a resource id.
            this.textView.setTextColor(data.getColor());
            // The item's own callback may veto the adapter-wide click listener by returning false
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Function0<Boolean> clickCallback = data.getClickCallback();
                    // A missing callback counts as true. For example, an item whose callback
                    // returns false runs only that callback, and an item with no callback runs
                    // only the adapter listener.
                    Boolean flag = clickCallback != null ? clickCallback.invoke() : null;
                    if (flag == null) {
                        flag = true;
                    }
                    if (flag) {
                        clickListener.invoke();
                    }
                }
            });
            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View it) {
                    Function0<Unit> longClickCallback = data.getLongClickCallback();
                    if (longClickCallback != null) {
                        Unit result = longClickCallback.invoke();
                    }
                    // Returning true consumes every long press, even without a callback, so a long
                    // press never also fires the click handler.
                    return true;
                }
            });
        }
    }
}
