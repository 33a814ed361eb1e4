/*
 * Builds one page of a dynamic form from the AtualizacaoCadastralEntity.Data passed in the
 * arguments, turning each attribute into a custom input view chosen by its screenComp code, and
 * writes the entered values back to the host FormularioDinamicoNewActivity. onCreateView reads the
 * arguments and calls init, which fills mContainerFields in attribute order. salvarDados later
 * validates those views and passes each child's value to updateData under its child index, while
 * loadView refills them from the answers the activity holds. The filter dialog, the date picker
 * and the attachment flow (camera, gallery, document copy) call back into this fragment, which
 * routes each result to the view that started it. The Next button's Boolean tag decides whether a
 * click moves to the next page or calls the activity's continue action.
 */
package br.coop.unimed.cooperado.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import br.coop.unimed.cooperado.FormularioDinamicoNewActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapterNew;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroNewCaller;
import br.coop.unimed.cooperado.dialog.AbstractDialogNewFragment;
import br.coop.unimed.cooperado.dialog.OkDialog;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;
import br.coop.unimed.cooperado.entity.CEPAutocompletarEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.helper.DatePickerFragment;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IDatePickerFragmentCaller;
import br.coop.unimed.cooperado.helper.IGetCEPAutocompletarEntity;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.AnexoCustomAtualizacaoNew;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.ButtonSelectGroupCustom;
import br.coop.unimed.cooperado.layout.ButtonSelectIconGroupCustom;
import br.coop.unimed.cooperado.layout.CheckBoxGroupCustom;
import br.coop.unimed.cooperado.layout.CustomFragment;
import br.coop.unimed.cooperado.layout.EditTextCEPAutocompletarCustom;
import br.coop.unimed.cooperado.layout.EditTextCustomAtualizacao;
import br.coop.unimed.cooperado.layout.EditTextCustomDropDownNew;
import br.coop.unimed.cooperado.layout.ICheckBoxCustomCaller;
import br.coop.unimed.cooperado.layout.RadioGroupCustom;
import br.coop.unimed.cooperado.layout.RatingGroupCustom;
import br.coop.unimed.cooperado.layout.RelativeLayoutCustom;
import br.coop.unimed.cooperado.layout.SpinnerCustomAtualizacao;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the callback interfaces of the date picker, checkbox group, filter dialog, filter
 * adapter and attachment view, so each of those components reports its events back to this
 * fragment.
 */
public class FormularioDinamicoNewFragment extends CustomFragment implements IDatePickerFragmentCaller, ICheckBoxCustomCaller,
        AbstractDialogNewFragment.IAbstractDialogFiltroNewCaller,
        IAbstractFiltroNewCaller,
        AnexoCustomAtualizacaoNew.IAnexoCustomAtualizacaoCaller {

    private static final String FORMULARIO = "formulario";

    /**
     * Request codes passed to startActivityForResult or to the photo picker; onActivityResult
     * switches on them to tell camera, gallery and document results apart.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_FILE = 3;
    /**
     * Subfolder of the app's external files directory where writeFileContent copies picked
     * documents before they are attached.
     */
    public static final String FILE_BROWSER_CACHE_DIR = "CertCache";

    /**
     * Host activity, cast in onCreateView; it stores answers through updateData and getAttrsEntity
     * and owns the pager that setVisibility reads.
     */
    private FormularioDinamicoNewActivity mActivity;
    /**
     * Section read from the "ex_atualizacao" argument; its attrs list drives both init and
     * validaCampoObrigatorio, and when it is null init builds nothing.
     */
    private AtualizacaoCadastralEntity.Data mFormularioDinamico;
    /**
     * Holds the generated field views in the order init added them; salvarDados, loadView and the
     * validators all address fields by child index.
     */
    private LinearLayout mContainerFields;
    private ScrollView mScrollView;
    /**
     * Section key read from "ex_selection_id" and passed to every updateData and getAttrsEntity
     * call, so answers are stored and looked up for this section only.
     */
    private long mSectionId;

    /**
     * Last filter dialog opened, kept so a selection can dismiss it and the three-argument onClick
     * can be forwarded to it.
     */
    private AbstractDialogNewFragment mFiltrosFragment;

    /**
     * Shared dd/MM/yyyy format used both to parse a date field's text into the picker and to write
     * the picked date back.
     */
    protected SimpleDateFormat mFormat;

    /**
     * Navigation bar holding the Next and Cancel buttons; made visible on every page in
     * onCreateView.
     */
    private
    ConstraintLayout mFrameLayout;
    /**
     * Next button; its Boolean tag is true for moving to the next page and false once setLast or
     * setVisibility marks this page as the final one.
     */
    private ButtonCustom mNext;
    private ButtonCustom mCancelar;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_formulario_dinamico_new, container, false);
        // The cast requires this fragment to be hosted by FormularioDinamicoNewActivity; any other
        // host makes it throw ClassCastException.
        mActivity = (FormularioDinamicoNewActivity) getActivity();

        mFrameLayout = view.findViewById(R.id.cl_navegacao);
        mFrameLayout.setVisibility(View.VISIBLE);
        mNext = view.findViewById(R.id.btn_next);
        // The default tag of true makes a click advance; it is set before the arguments are read
        // so setLast below can still flip it to false.
        mNext.setTag(true);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is false only after setLast or setVisibility ran on the last page, where
                // the click calls onClickContinuarInscricao instead of moveNext.
                if ((Boolean) view.getTag()) {
                    mActivity.moveNext();
                } else {
                    mActivity.onClickContinuarInscricao();
                }
            }
        });

        mCancelar = view.findViewById(R.id.btn_cancelar);
        mCancelar.setTag(true);

        mCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.cancelar();
            }
        });

        // DateFormat.getInstance() returns a SimpleDateFormat on Android, which this cast relies
        // on; applyPattern then replaces the default pattern with day/month/year.
        mFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormat.applyPattern("dd/MM/yyyy");

        // Arguments are read before init because init needs mFormularioDinamico; without arguments
        // the container stays unfilled.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSectionId = bundle.getLong("ex_selection_id");
            mFormularioDinamico = (AtualizacaoCadastralEntity.Data) bundle.getSerializable("ex_atualizacao");

            // The "ultimo" flag marks the final page up front; setLast works here because mNext
            // was already bound above.
            if (bundle.getBoolean("ultimo", false)) {
                setLast();
            }
        }

        mScrollView = view.findViewById(R.id.pendencia_list);

        // init rebuilds the fields every time the view is created, so the widgets always reflect
        // the attrs and their saved resposta values.
        init(view);
        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Maps each attribute's screenComp code to a view factory: 1 read-only label, 2 text (numeric
     * when attrCode contains FONE or CELULAR), 3 filterable drop-down, 4 radio group, 5 date, 6,
     * 7, 8 and 16 numeric, 9 e-mail, 11 checkbox group, 12 and 14 icon button groups, 13 button
     * group, 17 attachment, 23 CEP. Any other code adds no view, so from then on child indexes no
     * longer match attribute indexes.
     */
    private View init(View view) {

        if (mFormularioDinamico != null) {
            mContainerFields = view.findViewById(R.id.container_fields);
            // Clears views left from an earlier creation so fields are not added twice.
            mContainerFields.removeAllViews();

            // Counts views added so far; the first view gets posicao 0 and every later one -3, the
            // value each custom view receives in its constructor.
            int position = 0;
            for (AtualizacaoCadastralEntity.Data.attrs obj : mFormularioDinamico.attrs) {

                switch (obj.screenComp) {
                    case 1:{
                        mContainerFields.addView(createLabelCustom(obj, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 2:{
                        // A text field counts as a phone when its attribute code contains FONE or
                        // CELULAR; isValidFone later checks the same codes.
                        if (obj.attrCode.contains("FONE") || obj.attrCode.contains("CELULAR")) {
                            mContainerFields.addView(createEditCustomFone(obj, position == 0 ? 0 : -3));
                            position++;
                        } else {
                            mContainerFields.addView(createEditCustom(obj, position == 0 ? 0 : -3));
                            position++;
                        }
                        break;
                    }
                    case 3:{
                        mContainerFields.addView(createEditFiltro(obj, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 4:{
                        mContainerFields.addView(createRadioGroupCustom(obj, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 5:{
                        mContainerFields.addView(createEditCustomDate(obj, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 6:
                    case 7:
                    case 8:
                    case 16: {
                        mContainerFields.addView(createEditCustomNumeric(obj, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 9:{
                        mContainerFields.addView(createEditCustomEmail(obj, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 11:{
                        mContainerFields.addView(createCheckBoxGroupCustom(obj, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 12:{
                        mContainerFields.addView(createButtonIconGroupCustom(obj, false, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 13:{
                        mContainerFields.addView(createButtonGroupCustom(obj, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 14:{
                        mContainerFields.addView(createButtonIconGroupCustom(obj, true, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 17:{
                        mContainerFields.addView(createAnexoCustom(obj, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                    case 23:{
                        mContainerFields.addView(createEditCustomCEP(obj, position == 0 ? 0 : -3));
                        position++;
                        break;
                    }
                }
            }
        }

        return view;
    }

    /**
     * Builds a fresh dialog on each open with the field's adapter and name as title, sets this
     * fragment as its caller, and keeps it in mFiltrosFragment so onClick can later dismiss it or
     * forward calls to it.
     */
    public void openFiltrosDialogFragment(final AtualizacaoCadastralEntity.Data.attrs attrs, AbstractFiltroAdapterNew mAdapter) {
        mFiltrosFragment = new AbstractDialogNewFragment();
        mFiltrosFragment.mAdapter = mAdapter;
        mFiltrosFragment.mTituloNome = attrs.attrName;
        mFiltrosFragment.mHint = getContext().getResources().getString(R.string.informe_texto_filtrar);
        mFiltrosFragment.mCaller = this;
        mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
    }

    /**
     * Drop-down field whose options come from attr.options wrapped as GuiaMedicoEntity.Data;
     * tapping the text opens the filter dialog, and the adapter, built with edt and this, reports
     * a choice through onClick(edt, obj, texto, indice), which fills the field via setFiltro.
     */
    public EditTextCustomDropDownNew createEditFiltro(final AtualizacaoCadastralEntity.Data.attrs attr, int posicao) {

        final EditTextCustomDropDownNew edt = new EditTextCustomDropDownNew(getActivity(), posicao, attr);

        List<GuiaMedicoEntity.Data> items = createListGuiaMedicoEntity(attr);

        final AbstractFiltroAdapterNew mAdapter = new AbstractFiltroAdapterNew(getActivity(),
                items,
                2,
                getString(R.string.selecione_cidade),
                edt,
                this);

        edt.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(attr, mAdapter);
            }
        });

        edt.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The arrow opens the dialog only when an adapter is stored on it under
                // tag_guia_adapter; without one the tap does nothing.
                AbstractFiltroAdapterNew f = (AbstractFiltroAdapterNew) view.getTag(R.id.tag_guia_adapter);
                if (f != null) {
                    openFiltrosDialogFragment(attr, f);
                }
            }
        });

        edt.setTag(attr);

        // Every factory applies the same two flags: hidden == 1 sets GONE, which also exempts the
        // field from required checks, and readOnly == 1 disables it.
        if (attr.hidden == 1) {
            edt.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            edt.setEnabled(false);
        }

        // A saved answer other than empty or "-1" preselects an option: the loop keeps the last
        // option whose name matches resposta ignoring case and falls back to 0. Because items
        // mirrors options index for index, options ["A", "B"] with resposta "b" select index 1,
        // item "B".
        if (!TextUtils.isEmpty(attr.resposta) && !attr.resposta.equals("-1") && edt.getTag().equals(attr)) {

            int position = 0;
            for (int i = 0; i < attr.options.size(); i++) {
                if (attr.options.get(i).optionName.equalsIgnoreCase(attr.resposta)) {
                    position = i;
                }
            }

            // setDown runs after the text is set, so the arrow state matches the preselected
            // value.
            setFiltro(edt, items.get(position), null);
            edt.setDown();
        }

        return edt;
    }

    /**
     * Keeps the chosen item and the search text as tags on the inner EditText under tag_abs_filtro
     * and tag_search_filtro; a null obj clears the text and both tags.
     */
    public void setFiltro(EditTextCustomDropDownNew edt, GuiaMedicoEntity.Data obj, String texto) {

        if (obj != null) {
            edt.setText(obj.nome);
            edt.getEditText().setTag(R.id.tag_abs_filtro, obj);
            edt.getEditText().setTag(R.id.tag_search_filtro, texto);
        } else {
            edt.setText("");
            edt.getEditText().setTag(R.id.tag_abs_filtro, null);
            edt.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Spinner over the option names. A non-empty resposta is read as the item index, and a
     * non-numeric one makes Integer.valueOf throw NumberFormatException; otherwise
     * inicilizaSpinner supplies the index, applied only when it falls inside the adapter's range.
     */
    private SpinnerCustomAtualizacao createSpinnerCustom(AtualizacaoCadastralEntity.Data.attrs attrs, int posicao) {

        SpinnerCustomAtualizacao s = new SpinnerCustomAtualizacao(getActivity(), posicao, attrs);

        List<String> items = createListString(attrs);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        s.setAdapter(adapter);
        // Selects the first item before any saved answer is applied, so the spinner never starts
        // without a selection.
        s.setSelection(0);

        if (attrs.hidden == 1) {
            s.setVisibility(View.GONE);
        }

        if (attrs.readOnly == 1) {
            s.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attrs.resposta)) {
            s.setSelection(Integer.valueOf(attrs.resposta));
        } else {
            int position = inicilizaSpinner(attrs);

            if (position >= 0 && position < s.getAdapter().getCount()) {
                s.setSelection(position);
            }
        }

        // Selection changes reach setTextoComplementar only when the source is a Spinner.
        s.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {

                if (adapterView instanceof Spinner) {
                    setTextoComplementar(index);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return s;
    }

    /**
     * Radio group over the option names; a non-empty resposta is parsed as the index of the item
     * to select, so "2" selects the third option.
     */
    private RadioGroupCustom createRadioGroupCustom(AtualizacaoCadastralEntity.Data.attrs attrs, int posicao) {
        List<String> items = createListString(attrs);
        RadioGroupCustom check = new RadioGroupCustom(getActivity(), posicao, items, attrs);

        if (attrs.hidden == 1) {
            check.setVisibility(View.GONE);
        }

        if (attrs.readOnly == 1) {
            check.setEnabled(false);
        }
        if (!TextUtils.isEmpty(attrs.resposta)) {
            check.setItemSelected(Integer.valueOf(attrs.resposta));
        }
        return check;
    }

    /**
     * Here resposta is passed as a string, so the group itself matches it to a button.
     */
    private ButtonSelectGroupCustom createButtonGroupCustom(AtualizacaoCadastralEntity.Data.attrs attrs, int posicao) {
        ButtonSelectGroupCustom check = new ButtonSelectGroupCustom(getActivity(),
                false, attrs);

        if (attrs.hidden == 1) {
            check.setVisibility(View.GONE);
        }

        if (attrs.readOnly == 1) {
            check.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attrs.resposta)) {
            check.setItemSelected(attrs.resposta);
        }
        return check;
    }

    /**
     * descricao is false for screenComp 12 and true for 14, the only difference between those two
     * codes.
     */
    private ButtonSelectIconGroupCustom createButtonIconGroupCustom(AtualizacaoCadastralEntity.Data.attrs attrs,
                                                                    boolean descricao, int posicao) {
        ButtonSelectIconGroupCustom check = new ButtonSelectIconGroupCustom(getActivity(),
                descricao, attrs);

        if (attrs.hidden == 1) {
            check.setVisibility(View.GONE);
        }

        if (attrs.readOnly == 1) {
            check.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attrs.resposta)) {
            check.setItemSelected(attrs.resposta);
        }
        return check;
    }

    /**
     * Rating group with the same hidden, read-only and saved-answer handling as the button groups.
     */
    private RatingGroupCustom createRatingGroupCustom(AtualizacaoCadastralEntity.Data.attrs attrs, int posicao) {
        RatingGroupCustom check = new RatingGroupCustom(getActivity(), attrs);

        if (attrs.hidden == 1) {
            check.setVisibility(View.GONE);
        }

        if (attrs.readOnly == 1) {
            check.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attrs.resposta)) {
            check.setItemSelected(attrs.resposta);
        }
        return check;
    }

    /**
     * The fragment is passed as ICheckBoxCustomCaller so the group can report checkbox events back
     * here.
     */
    private CheckBoxGroupCustom createCheckBoxGroupCustom(AtualizacaoCadastralEntity.Data.attrs attrs, int posicao) {

        List<String> items = createListString(attrs);

        CheckBoxGroupCustom check = new CheckBoxGroupCustom(getActivity(), posicao, items, attrs, this);

        if (attrs.hidden == 1) {
            check.setVisibility(View.GONE);
        }

        if (attrs.readOnly == 1) {
            check.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attrs.resposta)) {
            check.setItemSelected(attrs.resposta);
        }
        return check;
    }

    /**
     * Labels are disabled whatever readOnly says, so they only display the answer or shared text.
     */
    private EditTextCustomAtualizacao createLabelCustom(AtualizacaoCadastralEntity.Data.attrs field, int posicao) {

        final EditTextCustomAtualizacao edt = new EditTextCustomAtualizacao(getActivity(), posicao, field);

        edt.setEditTypeNormal();

        setRespostaEdit(field, edt);

        if (field.hidden == 1) {
            edt.setVisibility(View.GONE);
        }

        // Disabling comes after setRespostaEdit, so the text is filled before the field is locked.
        edt.setEnable(false);
        return edt;
    }

    private EditTextCustomAtualizacao createEditCustom(AtualizacaoCadastralEntity.Data.attrs field, int posicao) {

        final EditTextCustomAtualizacao edt = new EditTextCustomAtualizacao(getActivity(), posicao, field);

        edt.setEditTypeNormal();

        setRespostaEdit(field, edt);

        if (field.hidden == 1) {
            edt.setVisibility(View.GONE);
        }

        if (field.readOnly == 1) {
            edt.setEnable(false);
        }
        return edt;
    }

    /**
     * Like a text field but with numeric input; init picks it for attribute codes containing FONE
     * or CELULAR.
     */
    private EditTextCustomAtualizacao createEditCustomFone(AtualizacaoCadastralEntity.Data.attrs field, int posicao) {

        final EditTextCustomAtualizacao edt = new EditTextCustomAtualizacao(getActivity(), posicao, field);

        edt.setEditTypeNumber();

        if (field.hidden == 1) {
            edt.setVisibility(View.GONE);
        }

        setRespostaEdit(field, edt);

        if (field.readOnly == 1) {
            edt.setEnable(false);
        }
        return edt;
    }

    /**
     * The callback's onClickNaoSabeCEP opens an external address-lookup web page through
     * ACTION_VIEW; the saved answer goes into the inner EditText through the EditText overload of
     * setRespostaEdit.
     */
    private EditTextCEPAutocompletarCustom createEditCustomCEP(AtualizacaoCadastralEntity.Data.attrs attrs, int posicao) {

        EditTextCEPAutocompletarCustom edt = new EditTextCEPAutocompletarCustom(getActivity(),
                null, posicao, attrs, new IGetCEPAutocompletarEntity() {
            @Override
            public void onGetCEPEntity(CEPAutocompletarEntity cEPAutocompletarEntity) {

                if (cEPAutocompletarEntity != null) {

                    int position = cEPAutocompletarEntity.Result;
                }
            }

            @Override
            public void onClickNaoSabeCEP() {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.buscacep.correios.com.br/sistemas/buscacep/buscaCepEndereco.cfm"));
                startActivity(browserIntent);
            }
        });

        if (attrs.hidden == 1) {
            edt.setVisibility(View.GONE);
        }

        setRespostaEdit(attrs, edt.getEditText());

        if (attrs.readOnly == 1) {
            edt.setEnable(false);
        }

        return edt;
    }

    private EditTextCustomAtualizacao createEditCustomNumeric(AtualizacaoCadastralEntity.Data.attrs field, int posicao) {

        final EditTextCustomAtualizacao edt = new EditTextCustomAtualizacao(getActivity(), posicao, field);

        edt.setEditTypeNumber();

        if (field.hidden == 1) {
            edt.setVisibility(View.GONE);
        }
        setRespostaEdit(field, edt);
        if (field.readOnly == 1) {
            edt.setEnable(false);
        }
        return edt;
    }

    private EditTextCustomAtualizacao createEditCustomEmail(AtualizacaoCadastralEntity.Data.attrs field, int posicao) {

        final EditTextCustomAtualizacao edt = new EditTextCustomAtualizacao(getActivity(), posicao, field);

        edt.setEditTypeEmail();

        if (field.hidden == 1) {
            edt.setVisibility(View.GONE);
        }

        setRespostaEdit(field, edt);
        if (field.readOnly == 1) {
            edt.setEnable(false);
        }
        return edt;
    }

    /**
     * Typing is disabled; a tap on the inner EditText opens the date picker through onClickDate,
     * and the picked date comes back in onDatePickerSelect.
     */
    private EditTextCustomAtualizacao createEditCustomDate(AtualizacaoCadastralEntity.Data.attrs field, int posicao) {

        final EditTextCustomAtualizacao edt = new EditTextCustomAtualizacao(getActivity(), posicao, field);

        edt.setImage(R.drawable.ic_calendario_p);

        if (field.hidden == 1) {
            edt.setVisibility(View.GONE);
        }

        setRespostaEdit(field, edt);
        // The field stays clickable while disabled so the tap still reaches the listener below.
        edt.setEnable(false);
        edt.setClickable(true);

        edt.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickDate(edt);
            }
        });

        return edt;
    }

    /**
     * A saved resposta wins; otherwise getRespostaCompartilhada supplies the text, which as
     * written here is "", leaving the field empty.
     */
    private void setRespostaEdit(AtualizacaoCadastralEntity.Data.attrs field, EditTextCustomAtualizacao edt) {
        if (!TextUtils.isEmpty(field.resposta)) {
            edt.setText(field.resposta);
        } else {
            edt.setText(getRespostaCompartilhada(field));
        }
    }

    /**
     * Same rule as the overload above, for a plain EditText such as the CEP view's inner field.
     */
    private void setRespostaEdit(AtualizacaoCadastralEntity.Data.attrs field, EditText edt) {
        if (!TextUtils.isEmpty(field.resposta)) {
            edt.setText(field.resposta);
        } else {
            edt.setText(getRespostaCompartilhada(field));
        }
    }

    /**
     * Seeds the picker with the field's current date; text that doesn't match dd/MM/yyyy, an empty
     * field included, throws ParseException and leaves the calendar at the current moment. The
     * view is passed as the picker's target so onDatePickerSelect knows which field to fill.
     */
    public void onClickDate(View view) {

        EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) view;

        Calendar c = Calendar.getInstance();
        try {
            c.setTime(mFormat.parse(edt.getText().toString()));
        } catch (ParseException e) {
        }

        DatePickerFragment newFragment = new DatePickerFragment(this, c, view, 0);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePickerSelect(Calendar c, Object alvo, int id) {

        // alvo is the view handed to DatePickerFragment in onClickDate; the chosen date is written
        // back in the same dd/MM/yyyy pattern used to parse it.
        EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) alvo;

        if (edt instanceof EditTextCustomAtualizacao) {

            edt.setText(mFormat.format(c.getTime()));
        }
    }

    /**
     * Checks required fields by walking attrs alongside the container's children, assuming child i
     * was built from attrs[i]; that holds only while every attribute's screenComp is one init
     * handles. A visible field is required when getAttrReq is true or verificaTelaObrigatoria is
     * true, so hidden fields are never flagged. Checking goes on after a failure, so every empty
     * required field shows its error at once.
     */
    private boolean validaCampoObrigatorio() {

        boolean isValido = true;
        boolean verificaTelaObrigatoria = verificaTelaObrigatoria();

        int count = mContainerFields.getChildCount();
        int index = 0;
        for (AtualizacaoCadastralEntity.Data.attrs obj : mFormularioDinamico.attrs) {
            // The bounds check stops the casts once there are more attributes than children.
            if (index >= 0 && index < count) {
                switch (obj.screenComp) {
                    case 3: {
                        EditTextCustomDropDownNew edt = (EditTextCustomDropDownNew) mContainerFields.getChildAt(index);
                        if ((edt.getAttrReq() && edt.getVisibility() == View.VISIBLE) || (verificaTelaObrigatoria && edt.getVisibility() == View.VISIBLE)) {
                            if (!TextUtils.isEmpty(edt.getDados())) {
                                edt.setError(false);
                            } else {
                                isValido = false;
                                edt.setError(true);
                            }
                        }
                        break;
                    }
                    // Labels are display-only and never validated.
                    case 1: {
                        break;
                    }
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 16: {
                        EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) mContainerFields.getChildAt(index);
                        if ((edt.getAttrReq() && edt.getVisibility() == View.VISIBLE) || (verificaTelaObrigatoria && edt.getVisibility() == View.VISIBLE)) {
                            // Text is stripped with removeCaracteresEspeciais before the empty
                            // check, so a value made only of characters it removes counts as
                            // missing.
                            if (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edt.getDados()))) {
                                edt.setError(false);
                            } else {
                                isValido = false;
                                edt.setError(true);
                            }
                        }
                        break;
                    }
                    case 9: {
                        EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) mContainerFields.getChildAt(index);
                        if ((edt.getAttrReq() && edt.getVisibility() == View.VISIBLE) || (verificaTelaObrigatoria && edt.getVisibility() == View.VISIBLE)) {
                            if (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edt.getDados()))) {
                                edt.setError(false);
                            } else {
                                isValido = false;
                                edt.setError(true);
                            }
                        }
                        break;
                    }
                    case 4: {

                        RadioGroupCustom check = (RadioGroupCustom) mContainerFields.getChildAt(index);
                        if ((check.getAttrReq() && check.getVisibility() == View.VISIBLE) || (verificaTelaObrigatoria && check.getVisibility() == View.VISIBLE)) {
                            // Radio, button and checkbox groups count as filled when getDados
                            // returns non-empty text.
                            if (!TextUtils.isEmpty(check.getDados())) {
                                check.setError(false);
                            } else {
                                isValido = false;
                                check.setError(true);
                            }
                        }
                        break;
                    }
                    case 13: {
                        ButtonSelectGroupCustom c = (ButtonSelectGroupCustom) mContainerFields.getChildAt(index);

                        if ((c.getAttrReq() && c.getVisibility() == View.VISIBLE) || (verificaTelaObrigatoria && c.getVisibility() == View.VISIBLE)) {
                            if (!TextUtils.isEmpty(c.getDados())) {
                                c.setError(false);
                            } else {
                                isValido = false;
                                c.setError(true);
                            }
                        }
                        break;
                    }
                    case 12: {
                        ButtonSelectIconGroupCustom c = (ButtonSelectIconGroupCustom) mContainerFields.getChildAt(index);

                        if ((c.getAttrReq() && c.getVisibility() == View.VISIBLE) || (verificaTelaObrigatoria && c.getVisibility() == View.VISIBLE)) {
                            if (!TextUtils.isEmpty(c.getDados())) {
                                c.setError(false);
                            } else {
                                isValido = false;
                                c.setError(true);
                            }
                        }
                        break;
                    }
                    case 11: {

                        CheckBoxGroupCustom check = (CheckBoxGroupCustom) mContainerFields.getChildAt(index);
                        if ((check.getAttrReq() && check.getVisibility() == View.VISIBLE) || (verificaTelaObrigatoria && check.getVisibility() == View.VISIBLE)) {
                            if (!TextUtils.isEmpty(check.getDados())) {
                                check.setError(false);
                            } else {
                                isValido = false;
                                check.setError(true);
                            }
                        }
                        break;
                    }
                    case 17: {

                        AnexoCustomAtualizacaoNew check = (AnexoCustomAtualizacaoNew) mContainerFields.getChildAt(index);
                        if ((check.getAttrReq() && check.getVisibility() == View.VISIBLE) || (verificaTelaObrigatoria && check.getVisibility() == View.VISIBLE)) {
                            // An attachment counts as filled when it holds a non-empty file path.
                            if (!TextUtils.isEmpty(check.getPathFile())) {
                                check.setError(false);
                            } else {
                                isValido = false;
                                check.setError(true);
                            }
                        }
                        break;
                    }
                    case 23: {
                        EditTextCEPAutocompletarCustom check = (EditTextCEPAutocompletarCustom) mContainerFields.getChildAt(index);
                        if ((check.getAttrReq() && check.getVisibility() == View.VISIBLE) || (verificaTelaObrigatoria && check.getVisibility() == View.VISIBLE)) {
                            if (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(check.getDados()))) {
                                check.setError(false);
                            } else {
                                isValido = false;
                                check.setError(true);
                            }

                            // validaPreechimento runs in both branches so the CEP view always
                            // refreshes its own error state, but its result only counts when no
                            // earlier field has failed.
                            if (isValido) {
                                isValido = check.validaPreechimento(true);
                            } else {
                                check.validaPreechimento(true);
                            }
                        }
                        break;
                    }
                }
            }

            // The index advances for every attribute, including labels, keeping it aligned with
            // the child views.
            index++;
        }

        return isValido;
    }

    /**
     * Runs on every EditTextCustomAtualizacao child: a field is checked when it is required and
     * visible or simply non-empty, and otherwise has its message cleared. Fields whose code
     * contains EMAIL or whose screenComp is 9 must pass Validacao.isValidaEmail, so an empty
     * optional e-mail passes while a filled one failing the check gets email_invalido.
     */
    private boolean isValidEmail() {

        boolean isValido = true;
        int count = mContainerFields.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = mContainerFields.getChildAt(index);

            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) view;

                boolean valido = (edt.getAttrReq() && edt.getVisibility() == View.VISIBLE) ||
                        !TextUtils.isEmpty(edt.getDados());

                if (valido) {

                    if (edt.getAttrCode().contains("EMAIL") || edt.getAttrScreenComp() == 9) {

                        if (!Validacao.isValidaEmail(edt.getDados())) {
                            isValido = false;
                            edt.setErro(true, getString(R.string.email_invalido));
                        } else {
                            edt.setErro(false, "");
                        }
                    }
                } else {
                    edt.setErro(false, "");
                }
            }
        }

        return isValido;
    }

    /**
     * Same pattern for phone fields, with codes containing FONE or CELULAR checked by
     * validaTelefoneDDD; emptiness is judged after removeCaracteresEspeciais, so a field holding
     * only characters it strips is skipped unless required.
     */
    private boolean isValidFone() {

        boolean isValido = true;
        int count = mContainerFields.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = mContainerFields.getChildAt(index);

            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) view;

                boolean valido = (edt.getAttrReq() && edt.getVisibility() == View.VISIBLE) ||
                        !TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edt.getDados()));

                if (valido) {

                    if (edt.getAttrCode().contains("FONE") || edt.getAttrCode().contains("CELULAR")) {

                        if (!Validacao.validaTelefoneDDD(edt.getDados())) {
                            isValido = false;
                            edt.setErro(true, getString(R.string.fone_invalido));
                        } else {
                            edt.setErro(false, "");
                        }
                    }
                } else {
                    edt.setErro(false, "");
                }
            }
        }

        return isValido;
    }

    /**
     * Same pattern for EditTextCustomAtualizacao fields whose code contains CEP, checked with
     * Validacao.validaCep and marked with cep_invalido.
     */
    private boolean isValidCep() {

        boolean isValido = true;
        int count = mContainerFields.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = mContainerFields.getChildAt(index);

            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) view;

                boolean valido = (edt.getAttrReq() && edt.getVisibility() == View.VISIBLE) ||
                        !TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edt.getDados()));

                if (valido) {

                    if (edt.getAttrCode().contains("CEP")) {

                        if (!Validacao.validaCep(edt.getDados())) {
                            isValido = false;
                            edt.setErro(true, getString(R.string.cep_invalido));
                        } else {
                            edt.setErro(false, "");
                        }
                    }
                } else {
                    edt.setErro(false, "");
                }
            }
        }

        return isValido;
    }

    /**
     * Same pattern for fields whose code contains DT_NASC, checked with
     * Validacao.validaDataNascimento on the raw text and marked with data_nascimento_invalida.
     */
    private boolean validaDataNascimento() {

        boolean isValido = true;
        int count = mContainerFields.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = mContainerFields.getChildAt(index);

            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) view;

                boolean valido = (edt.getAttrReq() && edt.getVisibility() == View.VISIBLE) ||
                        !TextUtils.isEmpty(edt.getDados());

                if (valido) {

                    if (edt.getAttrCode().contains("DT_NASC")) {

                        if (!Validacao.validaDataNascimento(edt.getDados())) {
                            isValido = false;
                            edt.setErro(true, getString(R.string.data_nascimento_invalida));
                        } else {
                            edt.setErro(false, "");
                        }
                    }
                } else {
                    edt.setErro(false, "");
                }
            }
        }

        return isValido;
    }

    /**
     * Same pattern for fields whose code contains CPF, checked with Validacao.isCPF and marked
     * with cpf_invalido; emptiness is judged after removeCaracteresEspeciais.
     */
    private boolean validaCPF() {

        boolean isValido = true;
        int count = mContainerFields.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = mContainerFields.getChildAt(index);

            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) view;

                boolean valido = (edt.getAttrReq() && edt.getVisibility() == View.VISIBLE) ||
                        !TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edt.getDados()));

                if (valido) {

                    if (edt.getAttrCode().contains("CPF")) {

                        if (!Validacao.isCPF(edt.getDados())) {
                            isValido = false;
                            edt.setErro(true, getString(R.string.cpf_invalido));
                        } else {
                            edt.setErro(false, "");
                        }
                    }
                } else {
                    edt.setErro(false, "");
                }
            }
        }

        return isValido;
    }

    /**
     * With valida true, a required-field failure returns false at once after an OK dialog;
     * otherwise all five format checks run, each marking its own fields, and any failure returns
     * false before anything is saved. With valida false every check is skipped. On success each
     * child's value goes to updateData under mSectionId and the child's index.
     */
    @Override
    public boolean salvarDados(boolean valida) {

        boolean isValid = true, isValidCampoObrigatorio = true;
        if (valida) {
            isValidCampoObrigatorio = validaCampoObrigatorio();
            if (!isValidCampoObrigatorio) {

                OkDialog dialog = OkDialog.newInstance("",
                        "", getString(R.string.ok), false);

                // The dialog's response is ignored; the user only dismisses it and the method has
                // already returned false.
                dialog.setCaller(new OkDialog.iResponse() {
                    @Override
                    public void resposta(boolean button) {
                    }
                });

                dialog.show(getFragmentManager(), "AlertDialog");
                return false;
            }

            // Assigned first, then each later check can only set it to false, so every check runs
            // and marks its fields regardless of earlier failures.
            isValid = validaDataNascimento();

            if (!validaCPF()) {
                isValid = false;
            }

            if (!isValidEmail()) {
                isValid = false;
            }

            if (!isValidFone()) {
                isValid = false;
            }

            if (!isValidCep()) {
                isValid = false;
            }
        }

        if (!isValid) {
            return false;
        }

        // The index given to updateData is the child index, which equals the attribute index under
        // the same rule validaCampoObrigatorio relies on.
        int count = mContainerFields.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = mContainerFields.getChildAt(index);

            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) view;
                // Labels are EditTextCustomAtualizacao too, so their displayed text is saved like
                // editable text.
                mActivity.updateData(mSectionId, index, edt.getDados());
            } else if (view instanceof RadioGroupCustom) {
                RadioGroupCustom check = (RadioGroupCustom) view;
                mActivity.updateData(mSectionId, index, check.getDados());
            } else if (view instanceof CheckBoxGroupCustom) {
                CheckBoxGroupCustom check = (CheckBoxGroupCustom) view;
                mActivity.updateData(mSectionId, index, check.getDados());
            } else if (view instanceof SpinnerCustomAtualizacao) {
                SpinnerCustomAtualizacao s = (SpinnerCustomAtualizacao) view;
                String id = s.getDados();
                mActivity.updateData(mSectionId, index, id);
            } else if (view instanceof ButtonSelectGroupCustom) {
                ButtonSelectGroupCustom c = (ButtonSelectGroupCustom) view;
                mActivity.updateData(mSectionId, index, c.getDados());
            } else if (view instanceof ButtonSelectIconGroupCustom) {
                ButtonSelectIconGroupCustom c = (ButtonSelectIconGroupCustom) view;
                mActivity.updateData(mSectionId, index, c.getDados());
            } else if (view instanceof EditTextCustomDropDownNew) {
                EditTextCustomDropDownNew edt = (EditTextCustomDropDownNew) view;
                mActivity.updateData(mSectionId, index, edt.getDados());
            } else if (view instanceof AnexoCustomAtualizacaoNew) {
                AnexoCustomAtualizacaoNew edt = (AnexoCustomAtualizacaoNew) view;
                mActivity.updateData(mSectionId, index, edt.getPathFile());
            } else if (view instanceof EditTextCEPAutocompletarCustom) {
                EditTextCEPAutocompletarCustom edt = (EditTextCEPAutocompletarCustom) view;
                // CEP views are the only ones that also pass getDadosExtras to updateData.
                mActivity.updateData(mSectionId, index, edt.getDados(), edt.getDadosExtras());
            }
        }

        return true;
    }

    /**
     * Reapplies resposta only when the activity also holds an answer for this attribute code in
     * the section; an empty resposta falls back to getRespostaCompartilhada, which here sets the
     * text to "".
     */
    private void setRespostaEditLoad(AtualizacaoCadastralEntity.Data.attrs field, EditTextCustomAtualizacao edt) {
        if (field == null) {
            return;
        }

        if (!TextUtils.isEmpty(field.resposta)) {

            String entityResposta = mActivity.getAttrsEntity(mSectionId, field.attrCode);

            if (!TextUtils.isEmpty(entityResposta)) {

                // The text written is field.resposta; entityResposta only decides whether to write
                // it.
                edt.setText(field.resposta);
            }
        } else {
            edt.setText(getRespostaCompartilhada(field));
        }
    }

    /**
     * Like the edit loader, but resposta and the shared value are parsed as item indexes, and a
     * non-numeric value throws NumberFormatException.
     */
    private void setRespostaRadioLoad(AtualizacaoCadastralEntity.Data.attrs field, RadioGroupCustom check) {
        if (field == null) {
            return;
        }

        if (!TextUtils.isEmpty(field.resposta)) {

            String entityResposta = mActivity.getAttrsEntity(mSectionId, field.attrCode);

            if (!TextUtils.isEmpty(entityResposta)) {
                check.setItemSelected(Integer.valueOf(field.resposta));
            }
        } else {
            String valor = getRespostaCompartilhada(field);

            if (!TextUtils.isEmpty(valor))
                check.setItemSelected(Integer.valueOf(valor));
        }
    }

    /**
     * Restores only when both resposta and the stored answer are present; otherwise the spinner
     * keeps its current selection.
     */
    private void setRespostaSpinnerLoad(AtualizacaoCadastralEntity.Data.attrs field, SpinnerCustomAtualizacao edt) {
        if (field == null) {
            return;
        }

        if (!TextUtils.isEmpty(field.resposta)) {

            String entityResposta = mActivity.getAttrsEntity(mSectionId, field.attrCode);

            if (!TextUtils.isEmpty(entityResposta)) {
                edt.setSelection(Integer.valueOf(field.resposta));
            }
        }
    }

    /**
     * Same rule for checkbox groups: resposta is reapplied only when the activity also holds an
     * answer, and nothing is cleared otherwise.
     */
    private void setRespostaCheckBoxLoad(AtualizacaoCadastralEntity.Data.attrs field, CheckBoxGroupCustom check) {
        if (field == null) {
            return;
        }

        if (!TextUtils.isEmpty(field.resposta)) {

            String entityResposta = mActivity.getAttrsEntity(mSectionId, field.attrCode);

            if (!TextUtils.isEmpty(entityResposta)) {
                check.setItemSelected(field.resposta);
            }
        }
    }

    /**
     * Same restore rule for button groups, passing resposta as a string.
     */
    private void setRespostaButtonSelectLoad(AtualizacaoCadastralEntity.Data.attrs field, ButtonSelectGroupCustom check) {
        if (field == null) {
            return;
        }

        if (!TextUtils.isEmpty(field.resposta)) {

            String entityResposta = mActivity.getAttrsEntity(mSectionId, field.attrCode);

            if (!TextUtils.isEmpty(entityResposta)) {
                check.setItemSelected(field.resposta);
            }
        }
    }

    /**
     * Same restore rule for icon button groups, passing resposta as a string.
     */
    private void setRespostaButtonSelectIconLoad(AtualizacaoCadastralEntity.Data.attrs field, ButtonSelectIconGroupCustom check) {
        if (field == null) {
            return;
        }

        if (!TextUtils.isEmpty(field.resposta)) {

            String entityResposta = mActivity.getAttrsEntity(mSectionId, field.attrCode);

            if (!TextUtils.isEmpty(entityResposta)) {
                check.setItemSelected(field.resposta);
            }
        }
    }

    /**
     * Rebuilds the attachment preview from the stored path: for "/dir/foto.jpg" the extension is
     * "jpg" and nome "foto.jpg". A path without a dot yields the whole path as extension, since
     * lastIndexOf returns -1.
     */
    private void setAnexoLoad(AtualizacaoCadastralEntity.Data.attrs attrs, AnexoCustomAtualizacaoNew check) {
        if (attrs == null) {
            return;
        }

        if (!TextUtils.isEmpty(attrs.resposta)) {
            String entityResposta = mActivity.getAttrsEntity(mSectionId, attrs.attrCode);

            if (!TextUtils.isEmpty(entityResposta)) {

                String extension = entityResposta.substring(entityResposta.lastIndexOf(".") + 1);

                String nome = entityResposta.substring(entityResposta.lastIndexOf("/") + 1);

                check.setImageImageSelected(entityResposta, nome, FileUtilsHelper.getMimeTypeFromExtension(extension));
            }
        }
    }

    /**
     * Runs only when resposta is non-empty. With a stored answer other than empty or "-1" it
     * selects the last option whose name matches resposta ignoring case, or index 0 when none
     * does; otherwise it selects the first item.
     */
    private void setEditTextCustomDropDownNewLoad(AtualizacaoCadastralEntity.Data.attrs field, EditTextCustomDropDownNew edt) {

        if (field == null) {
            return;
        }

        if (!TextUtils.isEmpty(field.resposta)) {

            List<GuiaMedicoEntity.Data> items = createListGuiaMedicoEntity(field);

            String entityResposta = mActivity.getAttrsEntity(mSectionId, field.attrCode);

            if (!TextUtils.isEmpty(entityResposta) && !entityResposta.equals("-1")) {

                int position = 0;
                for (int index = 0; index < field.options.size(); index++) {
                    if (field.options.get(index).optionName.equalsIgnoreCase(field.resposta)) {
                        position = index;
                    }
                }

                GuiaMedicoEntity.Data item = items.get(position);

                setFiltro(edt, item, null);
            } else {
                GuiaMedicoEntity.Data item = items.get(0);

                setFiltro(edt, item, null);
            }
        }
    }

    /**
     * Walks the children and restores each from its own attrs, read through a cast to
     * RelativeLayoutCustom, so every handled view type must extend it. CEP views have no branch
     * and are left as they are.
     */
    @Override
    public void loadView() {

        int count = mContainerFields.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = mContainerFields.getChildAt(index);

            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) view;
                AtualizacaoCadastralEntity.Data.attrs t = ((RelativeLayoutCustom) edt).getAttrs();
                setRespostaEditLoad(t, edt);
            } else if (view instanceof RadioGroupCustom) {
                RadioGroupCustom check = (RadioGroupCustom) view;
                AtualizacaoCadastralEntity.Data.attrs t = ((RelativeLayoutCustom) check).getAttrs();
                setRespostaRadioLoad(t, check);
            } else if (view instanceof CheckBoxGroupCustom) {
                CheckBoxGroupCustom check = (CheckBoxGroupCustom) view;
                AtualizacaoCadastralEntity.Data.attrs t = ((RelativeLayoutCustom) check).getAttrs();
                setRespostaCheckBoxLoad(t, check);
            } else if (view instanceof SpinnerCustomAtualizacao) {
                SpinnerCustomAtualizacao edt = (SpinnerCustomAtualizacao) view;
                AtualizacaoCadastralEntity.Data.attrs t = ((RelativeLayoutCustom) edt).getAttrs();
                setRespostaSpinnerLoad(t, edt);
            } else if (view instanceof ButtonSelectGroupCustom) {
                ButtonSelectGroupCustom c = (ButtonSelectGroupCustom) view;
                AtualizacaoCadastralEntity.Data.attrs t = ((RelativeLayoutCustom) c).getAttrs();
                setRespostaButtonSelectLoad(t, c);
            } else if (view instanceof ButtonSelectIconGroupCustom) {
                ButtonSelectIconGroupCustom c = (ButtonSelectIconGroupCustom) view;
                AtualizacaoCadastralEntity.Data.attrs t = ((RelativeLayoutCustom) c).getAttrs();
                setRespostaButtonSelectIconLoad(t, c);
            } else if (view instanceof AnexoCustomAtualizacaoNew) {
                AnexoCustomAtualizacaoNew edt = (AnexoCustomAtualizacaoNew) view;
                AtualizacaoCadastralEntity.Data.attrs t = ((RelativeLayoutCustom) edt).getAttrs();
                setAnexoLoad(t, edt);
            } else if (view instanceof EditTextCustomDropDownNew) {
                EditTextCustomDropDownNew edt = (EditTextCustomDropDownNew) view;
                AtualizacaoCadastralEntity.Data.attrs t = ((RelativeLayoutCustom) edt).getAttrs();
                setEditTextCustomDropDownNewLoad(t, edt);
            }
        }
    }

    /**
     * Shows or hides the first child of the six handled types whose attribute code equals
     * attrCode, then stops; attachment, drop-down and CEP views are never matched.
     */
    public void setVisibilityAttr(String attrCode, int visibility) {
        int count = mContainerFields.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = mContainerFields.getChildAt(index);

            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edt = (EditTextCustomAtualizacao) view;
                if (attrCode.equals(edt.getAttrCode())) {
                    edt.setVisibility(visibility);
                    break;
                }
            } else if (view instanceof RadioGroupCustom) {
                RadioGroupCustom check = (RadioGroupCustom) view;
                if (attrCode.equals(check.getAttrCode())) {
                    check.setVisibility(visibility);
                    break;
                }
            } else if (view instanceof CheckBoxGroupCustom) {
                CheckBoxGroupCustom check = (CheckBoxGroupCustom) view;
                if (attrCode.equals(check.getAttrCode())) {
                    check.setVisibility(visibility);
                    break;
                }
            } else if (view instanceof SpinnerCustomAtualizacao) {
                SpinnerCustomAtualizacao edt = (SpinnerCustomAtualizacao) view;
                if (attrCode.equals(edt.getAttrCode())) {
                    edt.setVisibility(visibility);
                    break;
                }
            } else if (view instanceof ButtonSelectGroupCustom) {
                ButtonSelectGroupCustom c = (ButtonSelectGroupCustom) view;
                if (attrCode.equals(c.getAttrCode())) {
                    c.setVisibility(visibility);
                    break;
                }
            } else if (view instanceof ButtonSelectIconGroupCustom) {
                ButtonSelectIconGroupCustom c = (ButtonSelectIconGroupCustom) view;
                if (attrCode.equals(c.getAttrCode())) {
                    c.setVisibility(visibility);
                    break;
                }
            }
        }
    }

    /**
     * Returns getIdsSelecionado of the first checkbox group with that attribute code, or "" when
     * none exists.
     */
    public String getIdCheckBoxCustom(String attrCode) {
        String id = "";
        int count = mContainerFields.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = mContainerFields.getChildAt(index);

            if (view instanceof CheckBoxGroupCustom) {
                CheckBoxGroupCustom check = (CheckBoxGroupCustom) view;
                if (check.getAttrs().attrCode.equals(attrCode)) {
                    id = check.getIdsSelecionado();
                    break;
                }
            }
        }

        return id;
    }

    /**
     * Returns the selected id of the first spinner with that attribute code, or 0 when none
     * exists.
     */
    public long getIdSpinnerCustom(String attrCode) {
        long id = 0l;
        int count = mContainerFields.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = mContainerFields.getChildAt(index);

            if (view instanceof SpinnerCustomAtualizacao) {
                SpinnerCustomAtualizacao check = (SpinnerCustomAtualizacao) view;
                if (check.getAttrs().attrCode.equals(attrCode)) {
                    id = check.getIdSelecionado();
                    break;
                }
            }
        }

        return id;
    }

    /**
     * Option names in their original order; null options give an empty list.
     */
    private List<String> createListString(AtualizacaoCadastralEntity.Data.attrs field) {

        List<String> items = new ArrayList<>();

        if (field.options == null) {
            return items;
        }

        for (AtualizacaoCadastralEntity.Data.attrs.options obj : field.options) {

            items.add(obj.optionName);
        }

        return items;
    }

    /**
     * Wraps each option name as a GuiaMedicoEntity.Data with an empty first argument, keeping the
     * order so item positions line up with attr.options.
     */
    private List<GuiaMedicoEntity.Data> createListGuiaMedicoEntity(AtualizacaoCadastralEntity.Data.attrs field) {

        List<GuiaMedicoEntity.Data> items = new ArrayList<>();

        if (field.options == null) {
            return items;
        }

        for (AtualizacaoCadastralEntity.Data.attrs.options obj : field.options) {

            items.add(new GuiaMedicoEntity.Data("", obj.optionName));
        }

        return items;
    }

    private void setTextoComplementar(int index) {

    }

    /**
     * As written it returns false, so only getAttrReq makes a field required in
     * validaCampoObrigatorio.
     */
    private boolean verificaTelaObrigatoria() {

        return false;
    }

    /**
     * Returning "" means fields without resposta start empty and loadView empties them again.
     */
    public String getRespostaCompartilhada(AtualizacaoCadastralEntity.Data.attrs field) {
        return "";
    }

    /**
     * Returning 0 makes createSpinnerCustom select the first item when there is no saved answer.
     */
    public int inicilizaSpinner(AtualizacaoCadastralEntity.Data.attrs field) {
        return 0;
    }

    @Override
    public void onClickSelect(int indice, AtualizacaoCadastralEntity.Data.attrs attrs) {

    }

    @Override
    public void onClickList(EditTextCustomDropDownNew edt, List<GuiaMedicoEntity.Data> items, String texto, int indice) {

    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> items, String texto, int indice) {

    }

    /**
     * Selection reported by the filter adapter: fills the field and closes the dialog; a null obj
     * leaves both untouched.
     */
    @Override
    public void onClick(EditTextCustomDropDownNew edt, GuiaMedicoEntity.Data obj, String texto, int indice) {

        if (obj != null) {

            setFiltro(edt, obj, texto);

            if (mFiltrosFragment != null)
                mFiltrosFragment.dismiss();
        }
    }

    /**
     * Forwards to the open dialog, so openFiltrosDialogFragment must have run first; before that
     * mFiltrosFragment is null.
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data obj, String texto, int indice) {
        mFiltrosFragment.onClick(obj, texto, indice);
    }

    @Override
    public boolean pularTela() {

        return false;
    }

    /**
     * Chooser shown by onClickSelecionarImagem, kept in a field so its click handler can dismiss
     * it.
     */
    private CameraFragmentNew mCameraFragment;


    /**
     * Path and name of the file being attached; createImageFile sets them before the camera
     * starts, and gallery and document results replace them.
     */
    private String mCurrentFilePath;
    private String mCurrentFileName;
    /**
     * Which entry of mListAnexo receives the next camera, gallery or document result; set before
     * each request is launched.
     */
    private int mCurrentIndexFile;
    /**
     * Attachment views in creation order; each view's index is its position in this list.
     */
    private List<AnexoCustomAtualizacaoNew> mListAnexo;

    /**
     * Passes mListAnexo.size() as the view's index before adding it, so the third attachment built
     * gets index 2 and later reports that index back to onClickSelecionarImagem.
     */
    private AnexoCustomAtualizacaoNew createAnexoCustom(AtualizacaoCadastralEntity.Data.attrs attrs, int posicao) {

        if (mListAnexo == null) {
            mListAnexo = new ArrayList<>();
        }

        AnexoCustomAtualizacaoNew anexo = new AnexoCustomAtualizacaoNew(getActivity(),
                mListAnexo.size(), posicao, attrs, this);

        if (attrs.hidden == 1) {
            anexo.setVisibility(View.GONE);
        }

        if (attrs.readOnly == 1) {
            anexo.setEnable(false);
        }

        if (!TextUtils.isEmpty(attrs.attrHint)) {
            anexo.setHint(attrs.attrHint);
        }

        mListAnexo.add(anexo);

        return anexo;
    }

    /**
     * Ignores an empty path or an indice outside mListAnexo; otherwise hands path, name and MIME
     * type to that attachment view.
     */
    public void setImageImageSelected(String path, String nome, String mimetype, int indice) {

        if (!TextUtils.isEmpty(path)) {

            if (mListAnexo != null && mListAnexo.size() > 0) {
                if (indice >= 0 && indice < mListAnexo.size() ) {
                    AnexoCustomAtualizacaoNew anexo = mListAnexo.get(indice);

                    if (anexo != null) {
                        anexo.setImageImageSelected(path, nome, mimetype);
                    }
                }
            }
        }
    }

    /**
     * Proceeds only while mListAnexo holds fewer than four attachment views; a null list or four
     * or more shows the limite_arquivos warning. Camera and storage permissions must both be
     * granted, otherwise they are requested with code 99 and nothing opens.
     */
    @Override
    public void onClickSelecionarImagem(int indice) {

        if (mListAnexo != null && mListAnexo.size() < 4) {

            if (Globals.checkPermission(getActivity(), Manifest.permission.CAMERA) &&
                    Globals.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mCameraFragment = new CameraFragmentNew();
                mCameraFragment.setActivity(mActivity);
                mCameraFragment.setCameraClick(new CameraFragmentNew.iCameraClick() {
                    @Override
                    public void onClick(int id) {

                        // Chooser ids: 0 camera, 1 gallery, 2 document; the chooser is dismissed
                        // for any id, including unknown ones.
                        if (id == 0) {
                            dispatchTakePictureIntent(indice);
                        } else if (id == 1) {
                            onPickPhoto(indice);
                        } else if (id == 2) {
                            onPickDoc(indice);
                        }

                        mCameraFragment.dismiss();
                    }
                });
                mCameraFragment.show(getFragmentManager(), "CameraFragment");
            } else {
                Globals.requestPermissions((ProgressAppCompatActivity) getActivity(),
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            }

        } else {
            ShowWarningMessage warning = new ShowWarningMessage(mActivity,
                    getString(R.string.limite_arquivos));
        }
    }

    /**
     * Runs only when some app can handle ACTION_IMAGE_CAPTURE. The index is saved and
     * createImageFile records the target path before launch, because the camera writes into the
     * FileProvider URI and onActivityResult reads the result back from mCurrentFilePath.
     */
    private void dispatchTakePictureIntent(int indice) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            File photoFile = null;
            mCurrentIndexFile = indice;

            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(mActivity,
                        getString(R.string.authorities_file_provider),
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Names the file from the current time in yyyyMMdd_HHmmss form and creates it in the app's
     * external Pictures directory. mCurrentFileName keeps the prefix string, while createTempFile
     * builds the name on disk from the prefix, a generated part and the ".jpg" suffix;
     * mCurrentFilePath holds that real absolute path.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_.jpg";

        mCurrentFileName = imageFileName;
        File storageDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Opens the gallery picker for a single photo, with no file preselected. The picked photo's
     * path later replaces mCurrentFilePath.
     */
    private void onPickPhoto(int indice) {

        // createImageFile is called for its side effect on mCurrentFilePath and mCurrentFileName;
        // the empty file it creates is deleted right after.
        File file = null;
        try {
            file = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList<String> paths = new ArrayList<>();
        if (file != null) {
            file.delete();
        }

        mCurrentIndexFile = indice;

        // The picker returns to onActivityResult with REQUEST_GALLERY, limited to one image with
        // camera, video and select-all turned off.
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(paths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle("Selecione uma foto")
                .enableVideoPicker(false)
                .enableCameraSupport(false)
                .showGifs(true)
                .showFolderView(true)
                .enableSelectAll(false)
                .enableImagePicker(true)
                .withOrientation(-1)
                .pickPhoto(this, REQUEST_GALLERY);
    }

    private void onPickDoc(int indice) {

        Intent chooseFile;
        chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.setType("*/*");
        String[] mimetypes = {"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/msword",
                "application/pdf",
                "text/plain",
                "image/jpeg",
                "image/jpg",
                "image/png"
        };

        chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

            chooseFile.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.getExternalStorageDirectory());

        startActivityForResult(chooseFile, REQUEST_FILE);
    }

    /**
     * Reads DISPLAY_NAME from the first row the content provider returns; the result is null when
     * the query yields no cursor or no rows. try-with-resources closes the cursor.
     */
    private String getFileDisplayName(Uri uri) {
        String displayName = null;
        try (Cursor cursor =
                     getContext().getContentResolver()
                             .query(uri, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {

                displayName =
                        cursor.getString(
                                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        }

        return displayName;
    }

    /**
     * Copies the document behind uri into CertCache under its display name and returns the copy's
     * absolute path, or null when the stream can't be opened or the folder can't be created. An
     * earlier copy with the same name is overwritten.
     */
    private String writeFileContent(Uri uri) throws IOException {

        InputStream input = getContext().getContentResolver().openInputStream(uri);

        if (input != null) {
            File cacheDir = new File(getContext().getExternalFilesDir(null), FILE_BROWSER_CACHE_DIR);
            boolean success = true;
            if (!cacheDir.exists()) {
                success = cacheDir.mkdirs();
            }

            if (success) {
                // getName drops any directory part of the display name, and a null name becomes
                // the literal "null" through String.valueOf.
                String displayName = new File(String.valueOf(getFileDisplayName(uri))).getName();
                File target = new File(cacheDir, displayName);
                // Rejects a target whose canonical path falls outside cacheDir, closing the stream
                // and returning null so nothing is written elsewhere.
                if (!target.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                    input.close();
                    return null;
                }
                String file = target.getAbsolutePath();
                try (OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int size;
                    // Copies in 1024-byte chunks until read reports the end of the stream; the
                    // finally block closes input even when writing fails.
                    while ((size = input.read(buffer)) > 0) {
                        output.write(buffer, 0, size);
                    }
                    output.flush();
                } finally {
                    input.close();
                }
                return file;
            }

            // Reached when the folder could not be created; the stream is closed and null
            // returned.
            input.close();
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {

                    // The camera wrote into mCurrentFilePath; when getSizeFile reports more than
                    // 10000 the photo is refused with tamanho_maximo_do_anexo instead of being
                    // attached.
                    if (FileUtilsHelper.getSizeFile(mCurrentFilePath) <= 10000) {
                        setImageImageSelected(mCurrentFilePath,
                                mCurrentFileName,
                                FileUtilsHelper.getMimeTypeFromExtension("jpg"),
                                mCurrentIndexFile);
                    } else {
                        ShowWarningMessage warning = new ShowWarningMessage(getActivity(),
                                getString(R.string.tamanho_maximo_do_anexo));
                    }
                }
                break;

            case REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK) {

                    if (intent != null) {
                        List<String> photoPaths = new ArrayList<>();

                        // The picker puts the chosen paths under "SELECTED_PHOTOS" and only the
                        // first is used: for "/pics/a.png" the name is "a.png" and the extension
                        // "png" picks the MIME type.
                        photoPaths.addAll(intent.getStringArrayListExtra("SELECTED_PHOTOS"));

                        if (photoPaths.size() > 0) {
                            mCurrentFilePath = photoPaths.get(0);
                            mCurrentFileName = mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf("/") + 1);
                            if (FileUtilsHelper.getSizeFile(mCurrentFilePath) <= 10000) {
                                setImageImageSelected(mCurrentFilePath, mCurrentFileName,
                                        FileUtilsHelper.getMimeTypeFromExtension(
                                                mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf(".")
                                                        + 1)), mCurrentIndexFile);
                            } else {
                                ShowWarningMessage warning = new ShowWarningMessage(getActivity(),
                                        getString(R.string.tamanho_maximo_do_anexo));
                            }
                        }
                    }
                }

                break;
            case REQUEST_FILE:
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {

                        // Copying a content URI can take a while, so it runs on
                        // CopyFileToAppDirTask and the attachment is set in its onPostExecute.
                        new CopyFileToAppDirTask().execute(intent.getData());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Copies the picked document off the main thread with writeFileContent while the host's
     * progress wheel is shown, so the host must be a ProgressAppCompatActivity.
     */
    private class CopyFileToAppDirTask extends AsyncTask<Uri, Void, String> {
        /**
         * Holds the IOException caught in doInBackground so onPostExecute, on the main thread, can
         * report its message.
         */
        private IOException mErro;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ProgressAppCompatActivity) getActivity()).showProgressWheel();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            try {
                return writeFileContent(uris[0]);
            } catch (IOException e) {
                mErro = e;
                return null;
            }
        }

        /**
         * A null path hides the progress wheel and, after an IOException, shows its message. The
         * attachment stays as it was.
         */
        @Override
        protected void onPostExecute(String filepath) {
            ((ProgressAppCompatActivity) getActivity()).hideProgressWheel();
            if (filepath == null && mErro != null) {
                Globals.toastError(getActivity(), mErro.getMessage());
            }

            // Applies the same 10000 size limit and the same name and extension extraction as the
            // gallery result.
            if (filepath != null) {

                mCurrentFilePath = filepath;
                mCurrentFileName = mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf("/") + 1);
                if (FileUtilsHelper.getSizeFile(mCurrentFilePath) <= 10000) {
                    setImageImageSelected(mCurrentFilePath, mCurrentFileName,
                            FileUtilsHelper.getMimeTypeFromExtension(
                                    mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf(".")
                                            + 1)), mCurrentIndexFile);
                } else {
                    ShowWarningMessage warning = new ShowWarningMessage(getActivity(),
                            getString(R.string.tamanho_maximo_do_anexo));
                }
            }
        }
    }

    /**
     * Compares the pager's current page with the last one: on the last page Next shows the enviar
     * text and its tag becomes false; on other pages the tag is true and the text is left as it
     * is.
     */
    public void setVisibility() {

        int index = mActivity.mViewPager.getCurrentItem();
        int last = mActivity.mPagerAdapter.getCount() - 1;

        if (mNext != null) {

            if (index == last) {
                mNext.setVisibility(View.VISIBLE);
                mNext.setText(getString(R.string.enviar));
                mNext.setTag(false);
            } else {
                mNext.setVisibility(View.VISIBLE);
                mNext.setTag(true);
            }

            mNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks this page as final without consulting the pager; does nothing while mNext is not yet
     * bound.
     */
    public void setLast() {
        if (mNext != null) {

            mNext.setVisibility(View.VISIBLE);
            mNext.setText(getString(R.string.enviar));
            mNext.setTag(false);
        }
    }
}
