/*
 * Shows a vehicle's remote commands as a grid of coloured buttons and sends the one the user
 * confirms. The vehicle arrives as serialized bytes in the arguments. onCreate restores it along
 * with the stored user, builds the adapter and dialogs, and starts a timer that runs
 * TaskObterComandos every 5 seconds; each run swaps mComandos and refreshes the grid. A tap goes
 * through executarComando, which keeps the choice in mComando, asks for confirmation, then runs
 * TaskExecutarComando and a new polling timer. While the command is sent, that task blocks every
 * listed command, and afterwards it marks the sent one as loading.
 */
package br.com.belvenix.velotrack.app.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Comando;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.Serializador;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VeiculoComandosFragment extends Fragment {

	private GridView mGridView;
	/**
	 * Each poll replaces the whole list, so flags set on its items last only until the next poll;
	 * the adapter and the click listener both read it by position.
	 */
	private List<Comando> mComandos = new ArrayList<Comando>();
	private Veiculo mVeiculo;
	private Usuario mUsuario;
	private VelotrackSession mVelotrackSession;
	private WebServiceVelotrack mWebServiceVelotrack;
	private LayoutInflater mInflater;
	private BaseAdapter mAdapter;
	/**
	 * Holds the command chosen in executarComando; TaskExecutarComando reads it for the request
	 * and to find the matching entries afterwards, so it must be set before that task runs.
	 */
	private Comando mComando = null;
	/**
	 * Reassigned when a command is confirmed, so the cancel calls in getView and onDestroy act on
	 * whichever timer the field holds at that moment.
	 */
	private Timer timer;

	private ProgressDialog mDialogObtendoComandos;
	private ProgressDialog mDialogEnviandoComando;
	private AlertDialog mDialogComando;
	private AlertDialog mAlertDialog;
	private Handler mHandler;

	private TaskExecutarComando mTaskExecutarComando;

	/**
	 * Passes the vehicle as serialized bytes under "veiculo", the key that onCreate and
	 * TaskObterComandos read back.
	 */
	public static VeiculoComandosFragment newInstance(Veiculo veiculo) {
		Serializador<Veiculo> serializadorVeiculo = new Serializador<Veiculo>();
		VeiculoComandosFragment veiculoComandosFragment = new VeiculoComandosFragment();
		Bundle args = new Bundle();
		args.putByteArray("veiculo", serializadorVeiculo.serializarObjeto(veiculo));
		veiculoComandosFragment.setArguments(args);
		return veiculoComandosFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before the timer starts: its first tick posts through it at once.
		mHandler = new Handler();
		// Polls the command list every 5 seconds
		timer = new Timer();
		// The task is created and executed from the timer's own background thread, with no delay
		// before the first run.
		timer.schedule(new TimerTask() {
            @Override
            public void run() {
				new TaskObterComandos().execute();

            }
        }, 0, 5000);
		mWebServiceVelotrack = WebServiceVelotrack.getInstance(getActivity());
		mVelotrackSession = VelotrackSession.getInstance(getActivity());
		mInflater = LayoutInflater.from(getActivity());
		// Dialogs are built here with the activity context, before any task can show or hide them.
		startDialogElements();
		mAdapter = new BaseAdapter() {
			public int getCount() {
				return mComandos.size();
			}

			public long getItemId(int position) {
				// Always 0; clicks look the command up by position instead.
				return 0;
			}

			public Comando getItem(int position) {
				return mComandos.get(position);
			}

			public View getView(int position, View convertView, ViewGroup viewGroup) {
				Holder holder;
				View view;

				Comando comando = mComandos.get(position);
				// Polling stops the first time a cell is drawn for a command that is not blocked,
				// so the timer keeps running only while every drawn command is blocked.
				if(!comando.isBlocked() ){
					timer.cancel();
					timer.purge();
				}
				// A fresh cell is inflated and its views are cached in a Holder tag; a recycled
				// cell reuses those views, so every view must be set again below.
				if (convertView == null) {
					holder = new Holder();
					view = mInflater.inflate(R.layout.fragment_veiculo_comandos_item, null);
					holder.nome = view.findViewById(R.id.nome);
					holder.loading = view.findViewById(R.id.progress);

					view.setTag(holder);
				}else{
					holder = (Holder) convertView.getTag();
					view = convertView;
				}
				holder.nome.setText(comando.getDescription());
				// Without a colour the cell gets the layout's blue back, so a recycled cell does
				// not show another command's colour.
				if (comando.getButtonCollor() != null && ! comando.getButtonCollor().equals("") ) {
					// Color.parseColor throws IllegalArgumentException for text it cannot parse as
					// a colour.
					holder.nome.setBackgroundColor(Color.parseColor(comando.getButtonCollor()));
				} else {
					holder.nome.setBackgroundColor(Color.parseColor("#1565C0"));
				}
				// Set true by TaskExecutarComando for the command just sent.
				if(comando.isLoading()){
					holder.loading.setVisibility(View.VISIBLE);
				}
				else{
					holder.loading.setVisibility(View.GONE);
				}
				return view;
			}
		};

		mAdapter.notifyDataSetChanged();

		Bundle arguments = getArguments();
		if (arguments != null) {
			Serializador<Veiculo> serializadorVeiculo = new Serializador<Veiculo>();
			mVeiculo = serializadorVeiculo.deserializarObjeto(arguments.getByteArray("veiculo"));
			mVelotrackSession = VelotrackSession.getInstance(getActivity());
			// Loads the logged-in user whose ids every web-service call needs.
			mUsuario = mVelotrackSession.carregar();
			// Runs one fetch of its own alongside the timer's immediate first run.
			new TaskObterComandos().execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_veiculo_comandos, container, false);
		mGridView = view.findViewById(R.id.grid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list as it was when the grid last redrew.
				Comando comando = mComandos.get(position);
				executarComando(comando);

			}
		});
		mGridView.setAdapter(mAdapter);
		return view;
	}

	/**
	 * Called once from onCreate; both progress dialogs ignore back presses, so they close only
	 * through hide() in the tasks.
	 */
	private void startDialogElements() {
		mDialogEnviandoComando = new ProgressDialog(getActivity());
		mDialogEnviandoComando.setMessage("Enviando comando, aguarde...");
		mDialogEnviandoComando.setCancelable(false);

		mDialogObtendoComandos = new ProgressDialog(getActivity());
		mDialogObtendoComandos.setMessage("Carregando comandos...");
		mDialogObtendoComandos.setCancelable(false);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialogBuilder.setCancelable(false);
		mAlertDialog = alertDialogBuilder.create();
	}

	private void executarComando(Comando comando) {
		// A blocked command, such as any command while a send is running, only gets a toast.
		if(comando.isBlocked()){
			Toast.makeText(getActivity(),"Comando bloqueado",Toast.LENGTH_SHORT).show();
			return;
		}
		mComando = comando;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage(mComando.getTextConfirm());
		alertDialogBuilder.setTitle("Confirma a execução do comando " + comando.getDescription());
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Keeps a single send at a time: a send still pending or running is cancelled,
				// which fires its onCancelled and hides the sending dialog.
				if (mTaskExecutarComando != null && (mTaskExecutarComando.getStatus().equals(AsyncTask.Status.RUNNING) || mTaskExecutarComando.getStatus().equals(AsyncTask.Status.PENDING))) {
					mTaskExecutarComando.cancel(true);
				}
				mTaskExecutarComando = new TaskExecutarComando();
				mTaskExecutarComando.execute();

				// Polling restarts at once so the grid follows the command's state after it is
				// sent.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						new TaskObterComandos().execute();

					}
				}, 0, 5000);
			}
		});
		mDialogComando = alertDialogBuilder.create();
		mDialogComando.show();
	}

	private class Holder {
		private TextView nome;
		private ProgressBar loading;
	}

	private class TaskExecutarComando extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			// Posted to the handler, so the dialog shows and the commands are blocked on the main
			// thread after this method returns.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDialogEnviandoComando.show();
					// Block all commands
					for(Comando comando : mComandos) {
						comando.setBlocked(true);
					}
				}
			});

			super.onPreExecute();
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			// Runs off the main thread; mUsuario, mVeiculo and mComando must all be set, which
			// onCreate and executarComando do before a send can start.
			return mWebServiceVelotrack.executarComando(mUsuario.getId(), mUsuario.getDescUidRetorno(), mUsuario.getCustomerId(), mVeiculo.getIdDevice(), mComando.getCommandText(), mComando.getIdModelCommand());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			for(final Comando comando : mComandos){
				// A command matches when both its model command id and its command text equal
				// those of mComando; two buttons with the same id but different text are not both
				// marked.
				if(comando.getIdModelCommand()==mComando.getIdModelCommand() && comando.getCommandText().equals(mComando.getCommandText())){
					Log.i("velotrack","achou comando");
                    // The light blue colour and the spinner mark the sent command until a poll
                    // replaces the list.
                    comando.setButtonCollor("#68adde");
                    comando.setLoading(true);
				}
			}
			try {
				// A null result or a missing "msg" key throws here; the dialog then closes with a
				// failure message.
				final String msg = result.getString("msg");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDialogEnviandoComando.hide();
						Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				mDialogEnviandoComando.hide();
				Toast.makeText(getActivity(), "Falha ao enviar o comando", Toast.LENGTH_LONG).show();
			}
			// Redraws whether or not the reply could be read, so the new colour and spinner show
			// either way.
			mAdapter.notifyDataSetChanged();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDialogEnviandoComando.hide();
				}
			});
		}
	}

	private class TaskObterComandos extends AsyncTask<Void, Void, List<Comando>> {
		protected void onPreExecute() {
			super.onPreExecute();
			if (isCancelled()) {
				return;
			}
			mHandler.post(new Runnable() {
				public void run() {
				}
			});

		}
		@Override
		protected List<Comando> doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}

			WebServiceVelotrack webService = WebServiceVelotrack.getInstance(getActivity());

			// Vehicle and user are read again from the arguments and session on each poll.
			Bundle arguments = getArguments();
			if (arguments != null) {
				Serializador<Veiculo> serializadorVeiculo = new Serializador<Veiculo>();
				mVeiculo = serializadorVeiculo.deserializarObjeto(arguments.getByteArray("veiculo"));
				mVelotrackSession = VelotrackSession.getInstance(getActivity());
				mUsuario = mVelotrackSession.carregar();
			}
			// The list is read here and swapped on the main thread, where the adapter reads it.
			return webService.obterComandos(mUsuario.getDescUidRetorno(), mUsuario.getCustomerId(), mVeiculo.getIdDevice());
		}
		@Override
		protected void onPostExecute(final List<Comando> result) {
			super.onPostExecute(result);
			// Hidden before the cancel check, so a cancelled run still closes it.
			mDialogObtendoComandos.hide();
			if (isCancelled()) {
				return;
			}
			// Takes the result as it is as the new list, so the adapter then draws only what this
			// poll returned.
			mComandos = result;
			mAdapter.notifyDataSetChanged();
		}
	}

}
