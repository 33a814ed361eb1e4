/*
 * Shows a searchable option list backed by an AbstractFiltroAdapterNew and sends results to an
 * IAbstractDialogFiltroNewCaller, along with the adapter's mEdt and mTag. The opener sets
 * mAdapter, mCaller and optionally mHint before showing the dialog. init wires the search box to
 * the adapter's Filter, the clear button to a null result followed by dismiss, and the confirm
 * button to the adapter's full data list. Cancelling reports mAbsFiltroEntity. Unlike
 * AbstractDialogFragment, it inflates fragment_filtros_new, shows a fixed prompt as its title, and
 * in onResume sizes the window to its content and centres it.
 */
package br.coop.unimed.cooperado.dialog;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapterNew;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroNewCaller;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.EditTextCustomDropDownNew;

import java.util.List;

public class AbstractDialogNewFragment extends DialogFragment implements View.OnClickListener, IAbstractFiltroNewCaller
{
    /**
     * Provides the rows, filtering, checkbox mode and the mEdt and mTag values attached to every
     * result sent to mCaller.
     */
    public AbstractFiltroAdapterNew      mAdapter;
    public String                        mFiltro;
    public String                        mTituloNome;
    /**
     * Value reported by onCancel; reset to null by the clear button.
     */
    public GuiaMedicoEntity.Data         mAbsFiltroEntity = null;
    /**
     * Must be assigned before the dialog shows, since every result path calls it directly.
     */
    public IAbstractDialogFiltroNewCaller mCaller;
    public String                        mHint;
    private Globals mGlobals;
    private ListView mListView;
    private TextView mNomeFiltro;
    private EditText mSearch;
    private ButtonCustom mButtonSelecionar;
    public String mItensSelecionados;

    @Override
    public void onClick(GuiaMedicoEntity.Data abstractFiltroEntity, String itemTela, int id)
    {
        // Forwards a single pick, replacing the incoming id with mAdapter.mTag and adding
        // mAdapter.mEdt.
        mCaller.onClick(mAdapter.mEdt, abstractFiltroEntity,itemTela,mAdapter.mTag);
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> abstractFiltroEntity, String itensTela, int id)
    {
        // Reduces a list result to its first element and sends it through the single-item
        // callback, so an empty list throws IndexOutOfBoundsException.
        mCaller.onClick(mAdapter.mEdt, abstractFiltroEntity.get(0),itensTela,mAdapter.mTag);
    }

    /**
     * The edt argument is the adapter's EditTextCustomDropDownNew, and the clear button passes
     * null entity and null text.
     */
    public interface IAbstractDialogFiltroNewCaller
    {
        void onClick(EditTextCustomDropDownNew edt, GuiaMedicoEntity.Data abstractFiltroEntity, String itemTela, int id);
        void onClickList(EditTextCustomDropDownNew edt, List<GuiaMedicoEntity.Data> abstractFiltroEntity, String itemTela, int id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // The title feature must be turned off before the content view is attached, so this runs
        // before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_filtros_new, container, false);
        // The cast assumes the application class is Globals and throws ClassCastException
        // otherwise.
        mGlobals = ((Globals) getActivity().getApplicationContext());
        init(view);
        KeyboardHelper.hideKeyboard(getActivity());
        return view;
    }

    @Override
    public void onResume()
    {
        // The window exists and has a decor view by the time onResume runs, so its layout can be
        // changed here.
        super.onResume();
        //Obtem o tamanho da tela
        Rect displayRectangle = new Rect();
        Window window = this.getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        int _width  = (int) (displayRectangle.width());
        int _height = (int) (displayRectangle.height());

        // Wrap-content in both directions lets the inflated layout decide the dialog size, and the
        // dialog is centred on screen.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v)
    {

    }

    private void init(View view)
    {
        mSearch = (EditText) view.findViewById(R.id.search_filtro);
        // The hint changes only when mHint is non-null and non-empty; otherwise the layout's own
        // hint stays.
        if(mHint != null && mHint.length() > 0)
            mSearch.setHint( mHint );
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The search key is marked handled without extra work, because the watcher already
                // filters on each change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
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
                // Each change refilters the adapter with the complete current text, and a null
                // sequence is passed as the empty string.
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
                // Clearing the text fires the watcher too, so the list is filtered with an empty
                // string twice.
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

                // Checkbox mode clears all checks and reports through the list callback; single
                // mode uses onClick, both with null entity and text.
                if(mAdapter.mIsCheckBox)
                {
                    mAdapter.clearCheckBox();
                    mCaller.onClickList(mAdapter.mEdt, null, null,mAdapter.mTag);
                }
                else
                    mCaller.onClick(mAdapter.mEdt, null, null,mAdapter.mTag);

                // dismiss skips onCancel, so the cleared result is the only one reported.
                dismiss();
            }
        });

        mNomeFiltro = (TextView) view.findViewById(R.id.abstract_filtro_nome);
        // The title always shows the select-one-option string, whatever mTituloNome holds.
        mNomeFiltro.setText( getString(R.string.selecione_uma_das_opcoes));

        mListView = (ListView) view.findViewById(R.id.abstract_filtro_list);
        mListView.setAdapter(mAdapter);

        mButtonSelecionar = (ButtonCustom) view.findViewById(R.id.button_selecionar);
        // Starts hidden; when pressed, it sends the adapter's whole data list and its mFiltro
        // through the list callback.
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
        // Cancelling reports the stored mAbsFiltroEntity with the adapter's filter text, then runs
        // the default cancel handling.
        mCaller.onClick(mAdapter.mEdt, mAbsFiltroEntity,  mAdapter.mFiltro,mAdapter.mTag);
        super.onCancel(dialog);
    }
}
