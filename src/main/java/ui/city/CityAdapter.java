/*
 * Binds a list of CityInfoBean entries into RecyclerView rows that show each city's name, and
 * passes a tap on the name, with the row's position, to an optional listener.
 */
package ui.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.city.CityInfoBean;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {
    public Context context;
    public List<CityInfoBean> cities;

    /**
     * Keeps the given list itself rather than a copy, so changes to it show only after the adapter
     * is told to refresh; a null list makes getItemCount throw.
     */
    public CityAdapter(Context context, List<CityInfoBean> cities) {
        this.cities = cities;
        this.context = context;
    }

    public interface OnCityClickListener {
        void onItemClick(View v, int p);
    }

    /**
     * May stay null, in which case taps are ignored.
     */
    public OnCityClickListener onItemClickListener;

    public void setOnItemClickListener(OnCityClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CityViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.city_name_text);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, int position) {
        holder.nameText.setText(cities.get(position).getName());
        holder.nameText.setOnClickListener(v -> {
            // Reads the row's current index at click time, so a stale bind-time index never reaches
            // the listener.
            int current = holder.getAdapterPosition();
            // The bounds check also drops taps on a row whose position now lies past the end of a
            // list that has shrunk.
            if (onItemClickListener != null && current != RecyclerView.NO_POSITION && current < cities.size()) {
                onItemClickListener.onItemClick(v, current);
            }
        });
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
    }

}
