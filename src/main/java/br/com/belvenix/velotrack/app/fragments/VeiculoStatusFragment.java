/*
 * Shows six status buttons for a vehicle and reports which one was tapped to the hosting activity
 * as a tag string. The vehicle arrives as serialized bytes in the arguments and is restored in
 * onCreate. The host must implement OnVeiculoStatusFragmentInteractionListener; onAttach stores it
 * and onDetach clears it, so taps reach the host only while the fragment is attached.
 */
package br.com.belvenix.velotrack.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.util.Serializador;

public class VeiculoStatusFragment extends Fragment implements View.OnClickListener {

	private OnVeiculoStatusFragmentInteractionListener mListener;
	private Veiculo mVeiculo;

	public static VeiculoStatusFragment newInstance(Veiculo veiculo) {
		VeiculoStatusFragment veiculoStatusFragment = new VeiculoStatusFragment();
		Serializador<Veiculo> serializadorVeiculo = new Serializador<Veiculo>();
		Bundle args = new Bundle();
		args.putByteArray("veiculo", serializadorVeiculo.serializarObjeto(veiculo));
		veiculoStatusFragment.setArguments(args);
		return veiculoStatusFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			Serializador<Veiculo> serializadorVeiculo = new Serializador<Veiculo>();
			mVeiculo = serializadorVeiculo.deserializarObjeto(arguments.getByteArray("veiculo"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_veiculo_status, container, false);

		// The fragment itself handles all six buttons, and onClick tells them apart by view id.
		view.findViewById(R.id.botao_smc).setOnClickListener(this);
		view.findViewById(R.id.botao_bateria).setOnClickListener(this);
		view.findViewById(R.id.botao_digital).setOnClickListener(this);
		view.findViewById(R.id.botao_analogico).setOnClickListener(this);
		view.findViewById(R.id.botao_temperatura).setOnClickListener(this);
		view.findViewById(R.id.botao_smpt).setOnClickListener(this);

		return  view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the listener, attaching fails with a
			// ClassCastException whose message names the activity.
			mListener = (OnVeiculoStatusFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnVeiculoStatusFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onClick(View view) {
		String veiculoFragmentTag;
		// Each button id maps to a fixed tag; for example botao_bateria gives "status_bateria",
		// and any other id returns without calling the listener.
		switch (view.getId()) {
			case R.id.botao_smc:
					veiculoFragmentTag = "status_smc";
				break;
			case R.id.botao_bateria:
					veiculoFragmentTag = "status_bateria";
				break;
			case R.id.botao_digital:
				veiculoFragmentTag = "status_digital";
				break;
			case R.id.botao_analogico:
				veiculoFragmentTag = "status_analogico";
				break;
			case R.id.botao_temperatura:
				veiculoFragmentTag = "status_temperatura";
				break;
			case R.id.botao_smpt:
				veiculoFragmentTag = "status_smpt";
				break;
			default:
				return;
		}
		mListener.onVeiculoStatusFragmentInteraction(veiculoFragmentTag);
	}

	/**
	 * Implemented by the host activity, which receives the tag chosen in onClick.
	 */
	public interface OnVeiculoStatusFragmentInteractionListener {
		public void onVeiculoStatusFragmentInteraction(String fragmentToSwitch);
	}

}
