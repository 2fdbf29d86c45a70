package br.com.belvenix.velotrack.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.util.Serializador;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists vehicles and returns the tapped one's code to the hosting activity as its result. The list
 * can be narrowed by a case-insensitive substring search on the vehicle code.
 */
public class AllVehiclesFragment extends Fragment {

    /**
     * Built by this instance's onCreate over its own filtered list.
     */
    private BaseAdapter mAdapter;
    private LayoutInflater mInflater;
    private List<Veiculo> itens;
    private List<Veiculo> filteredItens;

    /**
     * Used by the system when it recreates the fragment; onCreate then reads the list back from
     * the arguments.
     */
    public AllVehiclesFragment() {
    }

    /**
     * The given list is kept by reference, not copied, so later changes by the caller show up here
     * after the next notifyDataSetChanged. A copy goes into the arguments for a recreation.
     */
    public AllVehiclesFragment(List<Veiculo> itens) {
        this.itens = itens;
        this.itens = itens;
        // With no filter applied, the filtered view is the full list itself.
        this.filteredItens = this.itens;
        Bundle args = new Bundle();
        args.putByteArray("veiculos", new Serializador<Veiculo>().serializarLista(itens));
        setArguments(args);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_allvehicles, container, false);
        mInflater = inflater;
        // With instance retention the same object, and so its lists, survive a configuration
        // change instead of being rebuilt.
        setRetainInstance(true);

        ListView listView = view.findViewById(R.id.list_allvehicles);

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The position indexes the filtered list the adapter is showing, not the full
                // list.
                Veiculo item = filteredItens.get(position);

                Intent result = new Intent();
                result.putExtra("vehicle_code", item.getVehicleCode());
                // Result code 100 with extra "vehicle_code" is what the caller reads back.
                getActivity().setResult(100, result);
                getActivity().finish();

            }

        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (itens == null)
            itens = filteredItens = new Serializador<Veiculo>().deserializarLista(getArguments().getByteArray("veiculos"));
        mInflater = LayoutInflater.from(getActivity());

        // Every adapter method reads filteredItens at call time, so swapping that field and
        // notifying is enough to refresh the list.
        mAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // Quantidade de linhas a serem criadas
                return filteredItens.size();
            }

            @Override
            public Veiculo getItem(int position) {
                // Conteudo a ser exibido na posicao corrente
                return filteredItens.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Identificador da posicao corrente
                return filteredItens.get(position).getIdDevice();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Fabrica as Views que serao criadas/exibidas
                Veiculo veiculo = filteredItens.get(position);
                Holder holder;

                if (convertView == null) {

                    //Cria u infla a view
                    holder = new Holder();
                    convertView = mInflater.inflate(R.layout.lista_veiculos_item, null);
                    holder.nome = convertView.findViewById(R.id.lista_veiculos_item_nome);
                    holder.address = convertView.findViewById(R.id.lista_veiculos_item_address);

                    //Salva o padrao
                    convertView.setTag(holder);
                } else {
                    // Resgata o padrao desta view, evitando um custo de processamento
                    holder = (Holder) convertView.getTag();

                }

                // Conteudo a ser exibido na posicao corrente
                holder.nome.setText(veiculo.getVehicleCode() + " - " + veiculo.getDescription());
                // getColor is passed straight to setTextColor, so it must be a packed ARGB int and
                // not a resource id.
                holder.nome.setTextColor(veiculo.getColor());
                holder.address.setText(veiculo.getLocation());

                return convertView;
            }

            class Holder {
                TextView nome;
                TextView address;
            }

        };
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new list instead of mutating, so the full list stays untouched. An empty search
     * string matches every vehicle. A null code on any vehicle throws here.
     */
    public void searchLists(CharSequence cs) {

        filteredItens = new ArrayList<>();

        for(Veiculo item : itens) {
            if(item.getVehicleCode().toLowerCase().contains(cs.toString().toLowerCase())) {
                filteredItens.add(item);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the unfiltered view by pointing back at the full list.
     */
    public void resetItens() {

        filteredItens = itens;

        mAdapter.notifyDataSetChanged();
    }

}
