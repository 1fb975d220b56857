/*
 * Lists search suggestion strings and colours the first occurrence of the current keyword in each
 * one. setKeyword only stores the keyword, so rows already on screen keep their old highlight
 * until they are bound again, for example after setItems notifies a full change. Tapping a row
 * hands its plain suggestion text to the registered OnItemClickListener.
 */
package app.search.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;

import app.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索提示列表适配器，高亮与关键词匹配的部分
 */

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    /**
     * The adapter's own list; setItems copies into it instead of keeping the caller's list.
     */
    public List<String> items = new ArrayList<>();
    public OnItemClickListener listener;
    /**
     * Starts empty, which makes highlight return each suggestion unchanged.
     */
    public CharSequence keyword = "";

    public interface OnItemClickListener {
        void onItemClick(String keyword);
    }

    public void setKeyword(CharSequence keyword) {
        this.keyword = keyword;
    }

    public void clear() {
        // The size is read before clearing, so the removal notice covers every old row.
        notifyItemRangeRemoved(0, items.size());
        items.clear();
    }

    public int getItemCount() {
        return items.size();
    }

    public Boolean isEmpty() {
        return items.isEmpty();
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_search_suggestion, null);
        // The view is inflated with no parent, so its layout params are set here: -1 and -2 are
        // the LayoutParams values for match-parent width and wrap-content height.
        AppUtils.setViewSize(RecyclerView.LayoutParams.class, view, -1, -2);
        return SuggestionViewHolder.from(view);
    }

    //绑定数据
    public void onBindViewHolder(SuggestionViewHolder suggestionViewHolder, int i) {
        if (suggestionViewHolder != null) {
            String keyword = items.get(i);
            if (keyword != null) {
                CharSequence newKeyword = highlight(keyword,
                        ContextCompat.getColor(suggestionViewHolder.itemView.getContext(),
                                R.color.link_text_blue));
                SuggestionViewHolder.getTitle(suggestionViewHolder).setText(newKeyword);
            }

            final int length = getItemCount();
            View bottomLine = SuggestionViewHolder.getBottomLine(suggestionViewHolder);
            // The divider shows under every row except the last; with 3 items, rows 0 and 1 show
            // it and row 2 hides it.
            bottomLine.setVisibility(i < length - 1 ? View.VISIBLE : View.GONE);

            // A click reports the raw string from items, not the highlighted text, and reports
            // null when that item is null.
            suggestionViewHolder.itemView.setOnClickListener(view -> listener.onItemClick(keyword));
        }
    }

    //高亮
    public final CharSequence highlight(String keyword, int color) {
        if (this.keyword.length() == 0) {
            return keyword;
        }

        SpannableString spannableString = new SpannableString(keyword);
        // Matching is case-sensitive, and only the first occurrence is coloured; for example,
        // keyword "ab" in "cabab" gives start 1 and colours characters 1 and 2.
        if (keyword.contains(this.keyword)) {
            int start = keyword.indexOf(this.keyword.toString());

            if (start > -1 && start <= keyword.length() - this.keyword.length()) {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                spannableString.setSpan(span, start, start + this.keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View bottomLine;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        public static TextView getTitle(SuggestionViewHolder holder) {
            return holder.title;
        }

        public static View getBottomLine(SuggestionViewHolder holder) {
            return holder.bottomLine;
        }

        public static SuggestionViewHolder from(View view) {
            // Reuses a holder stored in the view's tag, or else creates one and stores it there,
            // so the view lookups in the constructor run once per view.
            Object tag = view.getTag();
            if (tag != null) {
                return (SuggestionViewHolder) tag;
            } else {
                SuggestionViewHolder holder = new SuggestionViewHolder(view);
                view.setTag(holder);
                return holder;
            }
        }
    }
}
