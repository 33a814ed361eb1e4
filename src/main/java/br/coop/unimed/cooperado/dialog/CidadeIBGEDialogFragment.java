/*
 * Shows a city picker whose rows are fetched from the sync service instead of being filtered
 * locally. Each change to the search text, and the search action, requests cities matching that
 * text, and the adapter's data is replaced with the response. The clear, confirm and cancel
 * results go to mAdapter.mCaller rather than to a caller held by the dialog. mAdapter must be set
 * before the view is created, and init starts an unfiltered load when the adapter begins empty.
 */
package br.coop.unimed.cooperado.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.entity.CidadeIBGEEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.layout.ButtonCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CidadeIBGEDialogFragment extends DialogFragment implements View.OnClickListener
{
	/**
	 * Holds the city rows; loadCidadesIBGE replaces its data and notifies it, and its mCaller
	 * receives the results.
	 */
	public AbstractFiltroAdapter mAdapter;
	public String                mFiltro;
	public String                mTituloNome;
	/**
	 * Reported on cancel and set to null by the clear button.
	 */
	public GuiaMedicoEntity.Data mAbsFiltroEntity = null;

	private Globals mGlobals;
    private ListView mListView;
    private TextView mNomeFiltro;
    private EditText mSearch;
    private ButtonCustom mButtonSelecionar;
    public String mItensSelecionados;

	@Nullable
	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_filtros, container, false);
        // Must be set before init, because init may call loadCidadesIBGE, which reads
        // mGlobals.mSyncService.
        mGlobals = ((Globals) getActivity().getApplicationContext());
        init(view);
		KeyboardHelper.hideKeyboard(getActivity());
        return view;
    }

	@Override
	public void onClick(View v)
	{

	}

	/**
	 * Asynchronous: each call starts a new request, and responses replace the list in the order
	 * they arrive, not the order they were sent.
	 */
	public void loadCidadesIBGE(String filtro)
    {
        // Sends the login hash and the typed filter; the other two string arguments are empty.
        mGlobals.mSyncService.getCidadesIBGE(Globals.hashLogin, filtro,"","", new Callback<CidadeIBGEEntity>()
        {
            @Override
            public void success(CidadeIBGEEntity cidadeIBGEEntity, Response response)
            {
				// A Result of 1 with non-null Data shows the list built by create(); any other
				// Result, or null Data, empties the list so old cities do not stay visible.
				if(cidadeIBGEEntity.Result == 1)
				{
					if(cidadeIBGEEntity.Data != null )
					{
						mAdapter.setData(cidadeIBGEEntity.create());
						mAdapter.notifyDataSetChanged();
					}
					else
					{
						mAdapter.setData(new ArrayList<>());
						mAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					mAdapter.setData(new ArrayList<>());
					mAdapter.notifyDataSetChanged();
				}
            }

            @Override
            public void failure(RetrofitError error)
            {
                // On failure the current list is left as it is and the service error message is
                // shown.
                mGlobals.showMessageService(getActivity(), error);
            }
        });
    }

	private void init(View view)
	{
		mSearch = (EditText) view.findViewById(R.id.search_filtro);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					String text = v.getText().toString();
					// The search action fetches again with the current text, repeating the request
					// the watcher already sent for that text.
					loadCidadesIBGE(text == null ? "" : text);

					return true;
				}
				return false;
			}
		});

		mSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			    // Every change sends a request; typing "rio" sends three requests, for "r", "ri"
			    // and "rio".
			    loadCidadesIBGE(s == null ? "" : s.toString());
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

        TextView mClear = (TextView) view.findViewById(R.id.clear_filtro);
        mClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSearch.setText("");
                // The empty text also reaches the watcher, which reloads the unfiltered list from
                // the service, and the local filter is reset as well.
                mAdapter.getFilter().filter("");
            }
        });

		ImageButton clear_filtro_limpar = (ImageButton) view.findViewById(R.id.abstract_filtro_limpar);
        clear_filtro_limpar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mSearch.setText("");
                mAbsFiltroEntity = null;
                mAdapter.getFilter().filter("");

				// In checkbox mode the checks are cleared and the list callback is used; otherwise
				// the single-item callback is used, both with null values and mAdapter.mTag.
				if(mAdapter.mIsCheckBox)
                {
                    mAdapter.clearCheckBox();
					mAdapter.mCaller.onClickList(null, null,  mAdapter.mTag);
                }
				else
					mAdapter.mCaller.onClick(null, null, mAdapter.mTag);

                dismiss();
			}
		});

        mNomeFiltro = (TextView) view.findViewById(R.id.abstract_filtro_nome);
        mNomeFiltro.setText(TextUtils.isEmpty(mTituloNome) ? getString(R.string.filtros) : mTituloNome);

        mListView = (ListView) view.findViewById(R.id.abstract_filtro_list);
        mListView.setAdapter(mAdapter);

        mButtonSelecionar = (ButtonCustom) view.findViewById(R.id.button_selecionar);
        mButtonSelecionar.setVisibility(View.GONE);
        mButtonSelecionar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the adapter's whole data list and its mFiltro through the adapter's own
                // caller.
                mAdapter.mCaller.onClickList( mAdapter.getData(),mAdapter.mFiltro,mAdapter.mTag);
            }
        });
		// Fetches the unfiltered list only when the adapter arrives with no rows, so an adapter
		// that already has rows is shown as it is.
		if(mAdapter.getCount() == 0)
			loadCidadesIBGE("");
	}

    @Override
    public void onCancel(DialogInterface dialog 	)
    {
    	// Cancelling reports mAbsFiltroEntity and the adapter's filter text through the adapter's
    	// caller.
    	mAdapter.mCaller.onClick( mAbsFiltroEntity,  mAdapter.mFiltro,mAdapter.mTag);
        super.onCancel(dialog);
    }
}
