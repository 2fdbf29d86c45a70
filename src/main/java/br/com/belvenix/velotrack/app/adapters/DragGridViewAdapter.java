/*
 * Feeds a draggable RecyclerView grid of driver-mode readings from an AbstractDataProvider and
 * mirrors one selected reading into three text views outside the list. Each cell shows a title and
 * a unit looked up from its sub-id, plus its value text. Tapping a cell changes selectedId, and
 * updateValue scans the provider for that sub-id to refresh the outside views. The drag library's
 * callbacks reorder the provider, and the whole list is redrawn when a drag starts and when it
 * ends. Every item must be a DriverModeDataProvider.DriverModeData, since binding and updating
 * cast each item to it.
 */
package br.com.belvenix.velotrack.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belvenix.velotrack.app.Models.DriverModeDataProvider;
import br.com.belvenix.velotrack.app.R;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

public class DragGridViewAdapter extends RecyclerView.Adapter<DragGridViewAdapter.MyViewHolder>
        implements DraggableItemAdapter<DragGridViewAdapter.MyViewHolder> {

    /**
     * The outside views, given to the constructor, that show the selected reading's title, value
     * and unit; only updateValue writes them.
     */
    private AppCompatTextView textTitle;
    private AppCompatTextView textValue;
    private AppCompatTextView textSub;

    /**
     * Sub-id of the reading shown in the outside views; it stays "velocidade" until a cell is
     * tapped.
     */
    private String selectedId = "velocidade";

    private static final String TAG = "MyDraggableItemAdapter";

    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        AppCompatTextView txtTitle;
        AppCompatTextView txtValue;
        AppCompatTextView txtSub;
        FrameLayout layout;

        public MyViewHolder(View v) {
            super(v);
            txtTitle = v.findViewById(R.id.txt_title);
            txtValue = v.findViewById(R.id.txt_value);
            txtSub = v.findViewById(R.id.txt_sub);
            layout = v.findViewById(R.id.layout);
        }
    }

    /**
     * Gives the item count, the items, their ids and view types, and is reordered by moveItem
     * during drags.
     */
    private AbstractDataProvider mProvider;

    public DragGridViewAdapter(AbstractDataProvider dataProvider, AppCompatTextView title, AppCompatTextView value, AppCompatTextView sub) {

        // DraggableItemAdapter requires stable ID, and also
        // have to implement the getItemId() method appropriately.
        setHasStableIds(true);

        mProvider = dataProvider;

        textTitle = title;
        textValue = value;
        textSub = sub;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_driver_mode_view, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final DriverModeDataProvider.DriverModeData data = (DriverModeDataProvider.DriverModeData) mProvider.getItem(position);

        holder.txtTitle.setText(getTitleForKey(data.getSubId()));
        holder.txtValue.setText(data.getText());
        holder.txtSub.setText(getSubForKey(data.getSubId()));

        // The listener captures this position's data, so a tap selects the sub-id of the item
        // bound here now; each rebind replaces it.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = data.getSubId();
                updateValue();
            }
        });

        // Every bind refreshes the outside views, so a changed value reaches them whenever any
        // cell is rebound, for example after notifyDataSetChanged.
        updateValue();

        holder.getDragState();
    }

    private void updateValue() {
        textTitle.setText(getTitleForKey(selectedId));
        // Scans every item; if several share the sub-id the last one's text wins, and if none
        // match, textValue keeps its old text while the title and unit change.
        for (int i = 0; i < mProvider.getCount(); i++) {
            DriverModeDataProvider.DriverModeData data = (DriverModeDataProvider.DriverModeData) mProvider.getItem(i);
            if (data.getSubId().equals(selectedId)) {
                textValue.setText(data.getText());
            }
        }
        textSub.setText(getSubForKey(selectedId));
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Gives the stable ids that the constructor turns on, taken from the provider's item.
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getItem(position).getViewType();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Reorders the provider's data so later positions and ids follow the new order.
        mProvider.moveItem(fromPosition, toPosition);
    }

    @Override
    public void onItemDragStarted(int position) {
        // A full redraw at the start and end of each drag rebinds every cell, and so reruns
        // updateValue.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        // Any cell can start a drag from any touch point.
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // No range is given, so an item may be dragged across the whole list.
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted.
        return true;
    }

    private String getSubForKey(String selectedKey) {

        // Unknown keys give an empty string. "satelites" and "hdop" have no unit.
        String unit = "";
        switch (selectedKey) {
            case "velocidade":
                unit = "Km/h";
                break;
            case "velmax":
                unit = "Km/h";
                break;
            case "odometro":
                unit = "Km";
                break;
            case "horimetro":
                unit = "Horas";
                break;
            // Keys are matched exactly, so the capital A is needed here and in getTitleForKey.
            case "Acel":
                unit = "Km/h/s";
                break;
            case "tempo_parado":
                unit = "Horas";
                break;
            case "tempo_andando":
                unit = "horas";
                break;
            case "bateria_veiculo":
                unit = "Volts";
                break;
            case "ligado_sem_gps":
                unit = "Horas";
                break;
        }

        return unit;
    }

    private String getTitleForKey(String selectedKey) {

        // Unknown keys give an empty title; unlike getSubForKey, "satelites" and "hdop" do get one
        // here.
        String title = "";
        switch (selectedKey) {
            case "velocidade":
                title = "Velocidade";
                break;
            case "velmax":
                title = "Velocidade Máxima";
                break;
            case "odometro":
                title = "Odometro";
                break;
            case "horimetro":
                title = "Horímetro";
                break;
            case "Acel":
                title = "Aceleração";
                break;
            case "tempo_parado":
                title = "Tempo parado";
                break;
            case "tempo_andando":
                title = "Tempo andando";
                break;
            case "bateria_veiculo":
                title = "Bateria";
                break;
            case "satelites":
                title = "Satélites";
                break;
            case "hdop":
                title = "Sinal GPS";
                break;
            case "ligado_sem_gps":
                title = "Ligado sem GPS";
                break;
        }

        return title;
    }
}
