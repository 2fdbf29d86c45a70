/*
 * Binds a list of Trip objects to trip cards in a RecyclerView and opens TripDetailActivity for a
 * tapped card. The list starts empty and is replaced whole by setTripList, which redraws every
 * row. Each bind copies the addresses, start and end hours, cost, fuel and duration into the card.
 * It also installs a click listener that sends the trip in the intent extra "trip".
 */
package br.com.belvenix.velotrack.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belvenix.velotrack.app.Models.Trip;
import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.activities.PrincipalActivity;
import br.com.belvenix.velotrack.app.activities.TripDetailActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.MyViewHolder> {

    /**
     * Starts empty, so the count is zero before setTripList is called.
     */
    private List<Trip> tripList = new ArrayList<>();

    /**
     * Used to build the inflater and to start the detail screen when a card is tapped.
     */
    private Context context;

    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;

    PrincipalActivity activity;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;

        public AppCompatTextView txtStart;
        public AppCompatTextView txtEnd;

        public AppCompatTextView txtStartTime;
        public AppCompatTextView txtEndTime;

        public AppCompatTextView txtCost;
        public AppCompatTextView txtFuel;

        public AppCompatTextView txtTime;

        public MyViewHolder(View v) {
            super(v);

            cardView = v.findViewById(R.id.card_view);

            txtStart = v.findViewById(R.id.start_text);
            txtEnd = v.findViewById(R.id.end_text);

            txtStartTime = v.findViewById(R.id.start_time_text);
            txtEndTime = v.findViewById(R.id.end_time_text);

            txtCost = v.findViewById(R.id.cost_text);
            txtFuel = v.findViewById(R.id.fuel_text);

            txtTime = v.findViewById(R.id.time_text);
        }
    }

    public TripListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    public void setTripList(List<Trip> list) {
        // Keeps the caller's list itself, so changes the caller makes later show on the next
        // redraw.
        this.tripList = list;
        // Redraws every row, since a new list gives no per-item changes.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_trip, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Trip trip = tripList.get(position);

        holder.txtStart.setText(trip.startPlace.address);
        holder.txtEnd.setText(trip.endPlace.address);

        // Each time is parsed separately, so a bad start time still lets the end time show. A
        // time that fails to parse is left blank, not the recycled view's old text.
        try {
            holder.txtStartTime.setText(trip.getStartHour());
        } catch (ParseException e) {
            e.printStackTrace();
            holder.txtStartTime.setText("");
        }

        try {
            holder.txtEndTime.setText(trip.getEndHour());
        } catch (ParseException e) {
            e.printStackTrace();
            holder.txtEndTime.setText("");
        }

        holder.txtCost.setText(trip.getCostEstimate());
        holder.txtFuel.setText(trip.getFuelEstimate());
        holder.txtTime.setText(String.valueOf(trip.getDurationTime()));

        // The listener captures this bind's trip and is replaced on each bind, so a recycled card
        // opens the trip it shows now.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TripDetailActivity.class);

                // Putting the trip in the intent requires Trip to be Parcelable or Serializable.
                intent.putExtra("trip", trip);

                intent.putExtra("activity", (Parcelable) activity);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Covers a null passed to setTripList, which would otherwise fail when the size is read.
        if (tripList != null) {
            return tripList.size();
        } else {
            return 0;
        }
    }
}
