/*
 * Shows a list of CityExtended entries in a RecyclerView, with one row per city showing its
 * location text. Rows are inflated from cities_list_item and bound by position. Tapping a row
 * passes the view and position to the listener given at construction, then hides recViewLayout.
 * The list starts empty; setCities swaps in a new list without sending any change notification.
 */
package org.pelrirel.elmaz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.app.CityExtended;

public class CitiesListRecyclerViewAdapter extends RecyclerView.Adapter<CitiesListRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<CityExtended> cities;
    private TextView CityNameField;
    RelativeLayout recViewLayout;

    public interface RecyclerOnItemClickListener {
        public void onItemClick(View view, int position);
    }

    RecyclerOnItemClickListener onItemClickListener;

    public CitiesListRecyclerViewAdapter(Context context, RelativeLayout recViewLayout, RecyclerOnItemClickListener onItemClickListener) {
        cities = new ArrayList<>();
        this.context = context;
        this.recViewLayout = recViewLayout;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public CitiesListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cities_list_item, viewGroup, false);
        return new CitiesListRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // setLocationText runs on every bind before the text is read, so each row shows text built
        // from the city's current state.
        cities.get(i).setLocationText();
        String locationText = cities.get(i).getLocationText();
        viewHolder.cityNameRecicler.setText(locationText);

        // The click handler captures the position as it was at bind time, and each bind replaces
        // the previous handler on a recycled row.
        viewHolder.cityRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, i);
                // The listener runs first, and only then is the whole list container hidden.
                recViewLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        private TextView cityNameRecicler;
        private RelativeLayout cityRelativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            cityNameRecicler = (TextView) itemView.findViewById(R.id.cityName);
            cityRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.cityRelativeLayout);
        }
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list reach this
     * adapter.
     */
    public void setCities(ArrayList<CityExtended> cities){
        this.cities = cities;
    }
}
