/*
 * Shows a filter dialog whose list and search box are backed by an AbstractFiltroAdapter that the
 * opener assigns to the public fields before showing it. Typing in the search box narrows the
 * adapter through its Filter. Picks that the adapter reports through IAbstractFiltroCaller are
 * forwarded to mCaller together with the adapter's mEdt and mTag. The clear button resets the
 * search and selection, reports a null choice and dismisses, while cancelling reports
 * mAbsFiltroEntity. mAdapter and mCaller must be set before the view is created, because init and
 * the callbacks read them directly.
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
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.EditTextCustomDropDown;

import java.util.List;

public class AbstractDialogFragment extends DialogFragment implements View.OnClickListener, IAbstractFiltroCaller
{
	/**
	 * Supplies the rows, the Filter, the checkbox mode and the mEdt and mTag values that go back
	 * with every report to mCaller.
	 */
	public AbstractFiltroAdapter mAdapter;
	public String                mFiltro;
	public String                mTituloNome;
	/**
	 * Reported by onCancel; the clear button sets it back to null.
	 */
	public GuiaMedicoEntity.Data mAbsFiltroEntity = null;
    /**
     * Receives every selection or clearing result, so it must be non-null before any click or
     * cancel reaches the dialog.
     */
    public IAbstractDialogFiltroCaller mCaller;
    public String mHint;
    private Globals mGlobals;
    private ListView mListView;
    private TextView mNomeFiltro;
    private EditText mSearch;
    private ButtonCustom mButtonSelecionar;
    public String mItensSelecionados;

    @Override
    public void onClick(GuiaMedicoEntity.Data abstractFiltroEntity, String itemTela, int id)
    {
        // The incoming id is dropped and mAdapter.mTag is sent in its place, with mAdapter.mEdt
        // added as the first argument.
        mCaller.onClick(mAdapter.mEdt, abstractFiltroEntity,itemTela,mAdapter.mTag);
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> abstractFiltroEntity, String itensTela, int id)
    {
        // Only the first element of the list is passed on, through mCaller's single-item onClick,
        // so an empty list throws IndexOutOfBoundsException.
        mCaller.onClick(mAdapter.mEdt, abstractFiltroEntity.get(0),itensTela,mAdapter.mTag);
    }

    /**
     * Implemented by the opener; edt and id always come from mAdapter.mEdt and mAdapter.mTag, and
     * the clear button passes null for both entity and text.
     */
    public interface IAbstractDialogFiltroCaller
    {
        void onClick(EditTextCustomDropDown edt, GuiaMedicoEntity.Data abstractFiltroEntity, String itemTela, int id);
        void onClickList(EditTextCustomDropDown edt, List<GuiaMedicoEntity.Data> abstractFiltroEntity, String itemTela, int id);
    }

	@Nullable
	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
		// The no-title feature has to be requested before the window content is set, which is why
		// it comes first here.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_filtros, container, false);
        // The cast requires the application object to be a Globals instance, otherwise it throws
        // ClassCastException.
        mGlobals = ((Globals) getActivity().getApplicationContext());
        init(view);
		KeyboardHelper.hideKeyboard(getActivity());
        return view;
    }

	@Override
	public void onClick(View v)
	{

	}

	private void init(View view)
	{
		mSearch = (EditText) view.findViewById(R.id.search_filtro);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning true marks the search action as handled; the list is already filtered
				// by the text watcher, so nothing else runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					String text = v.getText().toString();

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
				// Each text change refilters with the whole current text, and a null sequence
				// becomes the empty string.
				mAdapter.getFilter().filter(s == null ? "" : s);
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
                // Setting the text to empty also fires the watcher, which filters with an empty
                // string before the explicit call repeats it.
                mSearch.setText("");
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
				// the single-item callback is used, both with null entity and text.
				if(mAdapter.mIsCheckBox)
                {
                    mAdapter.clearCheckBox();
					mCaller.onClickList(mAdapter.mEdt, null, null,mAdapter.mTag);
                }
				else
					mCaller.onClick(mAdapter.mEdt, null, null,mAdapter.mTag);

                // dismiss does not go through onCancel, so the cleared state is not reported a
                // second time.
                dismiss();
			}
		});

        mNomeFiltro = (TextView) view.findViewById(R.id.abstract_filtro_nome);
        // Falls back to the generic filters title when mTituloNome is null or empty.
        mNomeFiltro.setText(TextUtils.isEmpty(mTituloNome) ? getString(R.string.filtros) : mTituloNome);

        mListView = (ListView) view.findViewById(R.id.abstract_filtro_list);
        mListView.setAdapter(mAdapter);

        mButtonSelecionar = (ButtonCustom) view.findViewById(R.id.button_selecionar);
        // The multi-select confirm button starts hidden; when pressed it sends the adapter's whole
        // data list and its mFiltro text through the list callback.
        mButtonSelecionar.setVisibility(View.GONE);
        mButtonSelecionar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCaller.onClickList(mAdapter.mEdt, mAdapter.getData(),mAdapter.mFiltro,mAdapter.mTag);
            }
        });
	}

    @Override
    public void onCancel(DialogInterface dialog 	)
    {
        // A back press or outside touch reports the stored mAbsFiltroEntity and the adapter's
        // filter text before the normal cancel handling runs.
        mCaller.onClick(mAdapter.mEdt, mAbsFiltroEntity,  mAdapter.mFiltro,mAdapter.mTag);
        super.onCancel(dialog);
    }
}
