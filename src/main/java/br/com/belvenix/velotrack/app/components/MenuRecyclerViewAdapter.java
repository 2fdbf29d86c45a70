/*
 * Shows menu items as image buttons in a RecyclerView. setItens supplies the list,
 * onCreateViewHolder inflates one button per row, and onBindViewHolder loads each icon with Glide
 * and wires a click. A click dials "tel:" URLs or passes the item to checkIfShouldOpenBrowser,
 * which picks the external browser or WebViewActivity.
 */
package br.com.belvenix.velotrack.app.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belvenix.velotrack.app.Models.MenuItem;
import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.activities.WebViewActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MenuRecyclerViewAdapter extends RecyclerView.Adapter<MenuRecyclerViewAdapter.ViewHolder>{

    private List<MenuItem> itens = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public MenuRecyclerViewAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The list is kept as given, not copied, and must not be null because getItemCount calls size
     * on it. notifyDataSetChanged rebinds every visible row.
     */
    public void setItens(List<MenuItem> itens){
        this.itens = itens;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_item_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MenuItem item = itens.get(position);

        Glide.with(context).load(item.iconUrl).centerCrop().into(holder.imageButton);

        // The listener is set on every bind, so a recycled holder always acts on the item now at
        // its position. A null buttonUrl makes the click do nothing.
        holder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.buttonUrl != null) {
                    // contains matches "tel:" anywhere in the string. ACTION_DIAL only opens the
                    // dialer with the number filled in; it does not place the call.
                    if (item.buttonUrl.contains("tel:")) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse(item.buttonUrl));
                        context.startActivity(callIntent);
                    } else {
                        checkIfShouldOpenBrowser(item);
                    }
                }
            }
        });
    }

    /**
     * When isBrowser is true, the URL goes to whatever app handles ACTION_VIEW; when false, it
     * opens inside WebViewActivity, passed as the "url" extra.
     */
    public void checkIfShouldOpenBrowser(MenuItem item) {
        if(item.isBrowser) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(item.buttonUrl));
            context.startActivity(i);
        } else {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("url", item.buttonUrl);
            context.startActivity(i);
        }
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageButton imageButton;

        ViewHolder(View itemView) {
            super(itemView);
            imageButton = itemView.findViewById(R.id.menuimg_button);
        }
    }

    // convenience method for getting data at click position
    public MenuItem getItem(int position) {
        return itens.get(position);
    }

    public void onItemClick(View view, int position) {
        Log.i("TAG", "You clicked number " + getItem(position).toString() + ", which is at cell position " + position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
