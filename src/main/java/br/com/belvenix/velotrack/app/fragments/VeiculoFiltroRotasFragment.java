package br.com.belvenix.velotrack.app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.util.Serializador;

import java.util.Calendar;

/**
 * Collects a start and end date-time for the route filter and returns them to the activity as the
 * result.
 */
public class VeiculoFiltroRotasFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	// Grids, textviews and button
	private GridLayout gridDataInicial;
	private GridLayout gridDataFinal;
	private TextView textViewDataInicial;
	private TextView textViewDataFinal;
	private Button botaoFiltrar;
	
	// Whether it's setting the start day or end day
	private Boolean settingStartDate = true;
	private Veiculo mVeiculo;

	public static VeiculoFiltroRotasFragment newInstance(Veiculo veiculo) {
		Serializador<Veiculo> serializadorVeiculo = new Serializador<Veiculo>();
		VeiculoFiltroRotasFragment fragment = new VeiculoFiltroRotasFragment();
		Bundle args = new Bundle();
		args.putByteArray("veiculo", serializadorVeiculo.serializarObjeto(veiculo));
		fragment.setArguments(args);
		return fragment;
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
		View view = inflater.inflate(R.layout.fragment_filtro_rotas, container, false);

		// Gets the elements from the layout
		gridDataInicial = view.findViewById(R.id.fragment_filtro_rotas_grid_data_inicio);
		gridDataFinal = view.findViewById(R.id.fragment_filtro_rotas_grid_data_fim);

		textViewDataInicial = view.findViewById(R.id.fragment_filtro_rotas_data_inicio);
		textViewDataFinal = view.findViewById(R.id.fragment_filtro_rotas_data_fim);

		botaoFiltrar = view.findViewById(R.id.fragment_filtro_rotas_botao_filtrar);

		// Sets the listener for showing up the dialog to the grid which is used for setting the start date
		gridDataInicial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				settingStartDate = true;
				showDatePicker();
			}
		});

		// Sets the listener for showing up the dialog to the grid which is used for setting the end date
		gridDataFinal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				settingStartDate = false;
				showDatePicker();
			}
		});

		// Sets the listener for checking the data and finishing the activity
		botaoFiltrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A full value "dd/MM/yyyy HH:mm" has 16 characters, for example "05/03/2024
				// 14:07"; a date with no time yet has only 10 characters and is rejected.
				if (textViewDataInicial.getText().length() != 16) {
					Toast.makeText(getActivity(), "É necessário selecionar a data e hora inicial.", Toast.LENGTH_LONG).show();
				}
				else if (textViewDataFinal.getText().length() != 16) {
					Toast.makeText(getActivity(), "É necessário selecionar a data e hora final.", Toast.LENGTH_LONG).show();
				}
				else {
					// Makes an intent with the data and the idDevice
					Intent intent = new Intent();
					// The dates are sent as CharSequence text in the same format that was shown on
					// screen.
					intent.putExtra("iddevice", mVeiculo.getIdDevice());
					intent.putExtra("startDate", textViewDataInicial.getText());
					intent.putExtra("endDate", textViewDataFinal.getText());
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			}
		});

		return view;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Check to see it the dialog is displayed
		if (view.isShown()) {
			// Decides which TextView should be modified
			TextView textView;
			if (settingStartDate) {
				textView = textViewDataInicial;
			}
			else {
				textView = textViewDataFinal;
			}
			// Sets the date to the TextView
			String dateString = String.format("%02d", day) + "/" + String.format("%02d", month + 1) + "/" + String.format("%02d", year);
			textView.setText(dateString);
			// Start the next dialog
			showTimePicker();
		}
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		// Check to see it the dialog is displayed
		if (timePicker.isShown()) {
			// Gets which textView should be modified
			TextView textView;
			if (settingStartDate) {
				textView = textViewDataInicial;
			}
			else {
				textView = textViewDataFinal;
			}
			// Appends the time to the current text in the textView
			textView.setText(textView.getText() + " " + String.format("%02d", hour) + ":" + String.format("%02d", minute));
			// Resets the flag to the start date
			settingStartDate = true;
		}
	}

	public void showDatePicker() {
		DialogFragment datePicker = new DatePickerFragment();
		datePicker.show(getFragmentManager(), "datePicker");
	}

	public void showTimePicker() {
		DialogFragment timePicker = new TimePickerFragment();
		timePicker.show(getFragmentManager(), "timePicker");
	}

	public static class DatePickerFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Gets the current date to display it on calendar when opening up the dialog
			Calendar c = Calendar.getInstance();	
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// The parent is found by container id and not by reference; it must be in
			// R.id.espaco_fragments_veiculo or the cast fails or gives null.
			VeiculoFiltroRotasFragment fragment = (VeiculoFiltroRotasFragment) getFragmentManager().findFragmentById(R.id.espaco_fragments_veiculo);
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), fragment, year, month, day);
			dialog.getDatePicker().setCalendarViewShown(false);
			return dialog;
		}
	}

	public static class TimePickerFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {		
			VeiculoFiltroRotasFragment fragment = (VeiculoFiltroRotasFragment) getFragmentManager().findFragmentById(R.id.espaco_fragments_veiculo);
			// Checks which time should be set, the start time or end time. The start time is set as 00:00 hours and end tie as 23:59 hours
			int hour = 0;
			int minute = 0;
			if (!fragment.settingStartDate) {
				hour = 23;
				minute = 59;
			}
			// Uses the 24-hour format, which the "%02d" hour text expects.
			TimePickerDialog dialog = new TimePickerDialog(getActivity(), fragment, hour, minute, true);
			return dialog;
		}
	}
}
