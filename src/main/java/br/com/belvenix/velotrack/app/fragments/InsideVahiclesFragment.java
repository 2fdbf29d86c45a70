/*
 * Shows a searchable list of vehicles; tapping one hands its vehicle code back to the hosting
 * activity as the result and finishes that activity. The full list lives in itens and the shown
 * list in filteredItens. The adapter built in onCreate reads only filteredItens, searchLists
 * replaces it with matches, and resetItens points it back at itens. onCreate must run before
 * onCreateView, searchLists or resetItens, because they use the adapter it creates. A list given
 * to the constructor is also serialized into the arguments, so a system-recreated instance can
 * rebuild it.
 */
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

public class InsideVahiclesFragment extends Fragment {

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
    public InsideVahiclesFragment() {
    }

    public InsideVahiclesFragment(List<Veiculo> itens) {
        this.itens = itens;
        this.itens = itens;
        // Both fields start as the same list, so the view is unfiltered until searchLists runs.
        this.filteredItens = this.itens;
        Bundle args = new Bundle();
        args.putByteArray("veiculos", new Serializador<Veiculo>().serializarLista(itens));
        setArguments(args);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_allvehicles, container, false);
        mInflater = inflater;
        // A retained instance keeps its fields across configuration changes, so itens is not
        // deserialized again then.
        setRetainInstance(true);

        ListView listView = view.findViewById(R.id.list_allvehicles);

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // position counts rows of the current filtered list, not of itens, which matches
                // what the adapter shows.
                Veiculo item = filteredItens.get(position);

                Intent result = new Intent();
                result.putExtra("vehicle_code", item.getVehicleCode());
                // The caller reads the code from the "vehicle_code" extra, with result code 100.
                getActivity().setResult(100, result);
                getActivity().finish();

            }

        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an instance made by the no-argument constructor arrives here with itens null; it
        // then rebuilds both lists from the "veiculos" bytes.
        if (itens == null)
            itens = filteredItens = new Serializador<Veiculo>().deserializarLista(getArguments().getByteArray("veiculos"));
        mInflater = LayoutInflater.from(getActivity());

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

            // Row ids come from the device id of the vehicle, not from the position.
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

                // A null convertView means a fresh row. Recycled rows already carry their Holder
                // in the tag, so the findViewById lookups are skipped.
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
                // The value from getColor is applied directly as a color int.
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
     * Matching is a case-insensitive substring test on the vehicle code: "ab" keeps ABC1 and XAB
     * but not A-B. An empty string keeps every vehicle. A fresh list is built on each call, so
     * itens itself is never changed.
     */
    public void searchLists(CharSequence cs) {

        filteredItens = new ArrayList<>();

        for(Veiculo item : itens) {
            if(item.getVehicleCode().toLowerCase().contains(cs.toString().toLowerCase())) {
                filteredItens.add(item);
            }
        }

        // Without this the ListView keeps the old row count and positions.
        mAdapter.notifyDataSetChanged();
    }

    public void resetItens() {

        // Points the shown list back at the full list, which drops the last search.
        filteredItens = itens;

        mAdapter.notifyDataSetChanged();
    }

}
