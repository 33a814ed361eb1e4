/*
 * Builds a registration-update form at run time from the attribute list passed in the fragment
 * arguments, turning each attribute into one custom widget chosen by its numeric screenComp code
 * and stacking them in a LinearLayout. The order of the container's children is what ties
 * everything together: validaCampoObrigatorio walks attributes and children in step, and
 * salvarDados hands each child's value to the host activity by child position and section id.
 * Drop-down fields open a filter dialog whose choice returns through the filter callbacks, and
 * date fields open DatePickerFragment. Attachment fields launch camera, gallery or document
 * pickers, keeping the target widget index and chosen path in fields between the launch and
 * onActivityResult. loadView, setVisibilityAttr and the getId lookups let the host re-apply saved
 * answers, toggle fields and read selections by attribute code.
 */
package br.coop.unimed.cooperado.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import androidx.core.content.FileProvider;

import br.coop.unimed.cooperado.AtualizacaoCadastralActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.dialog.AbstractDialogFragment;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.helper.DatePickerFragment;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IDatePickerFragmentCaller;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.AnexoCustomAtualizacao;
import br.coop.unimed.cooperado.layout.CheckBoxGroupCustom;
import br.coop.unimed.cooperado.layout.CustomFragment;
import br.coop.unimed.cooperado.layout.EditTextCustomAtualizacao;
import br.coop.unimed.cooperado.layout.EditTextCustomDropDown;
import br.coop.unimed.cooperado.layout.ICheckBoxCustomCaller;
import br.coop.unimed.cooperado.layout.RadioGroupCustom;
import br.coop.unimed.cooperado.layout.SpinnerCustomAtualizacao;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the date-picker, checkbox-group, filter-dialog, filter-adapter and attachment
 * callbacks so that every widget and dialog this fragment creates reports its events back here.
 */
public class AtualizacaoCadastralFragment extends CustomFragment implements IDatePickerFragmentCaller,
        ICheckBoxCustomCaller, AbstractDialogFragment.IAbstractDialogFiltroCaller,
        IAbstractFiltroCaller, AnexoCustomAtualizacao.IAnexoCustomAtualizacaoCaller {

    /**
     * Filter dialog opened most recently by openFiltrosDialogFragment; both onClick callbacks use
     * it, so a dialog must have been opened before they arrive.
     */
    private AbstractDialogFragment mFiltrosFragment;
    private ScrollView mScrollView;
    /**
     * Host activity, cast in onCreateView; answers are written to it through updateData and read
     * back through getAttrsEntity.
     */
    private AtualizacaoCadastralActivity mActivity;
    /**
     * Form definition from the "ex_atualizacao" argument; when arguments are absent it stays null
     * and init builds no widgets.
     */
    private AtualizacaoCadastralEntity.Data mFormularioDinamico;
    /**
     * Parent of all generated widgets; it is assigned only inside init when a form exists, so the
     * validation, save and lookup methods that walk it need the form argument to have been
     * supplied.
     */
    private LinearLayout mContainerFields;
    /**
     * Section id from the "ex_selection_id" argument, sent with every updateData and
     * getAttrsEntity call so the activity can keep answers of each section apart.
     */
    private long mSectionId;
    /**
     * Fixed to dd/MM/yyyy in onCreateView and used both to parse the field text when the picker
     * opens and to format the chosen date, so the round trip keeps one format.
     */
    protected SimpleDateFormat mFormat;

    private static final String FORMULARIO = "formulario";

    /**
     * Attachment widgets in build order; each widget's position here equals the index given to its
     * constructor, which comes back through onClickSelecionarImagem and selects the widget again
     * in setImageImageSelected.
     */
    private List<AnexoCustomAtualizacao> mListAnexo;
    private NewCameraFragment mCameraFragment;
    /**
     * File name shown on the attachment once a pick succeeds; set at launch (camera) or on result
     * (gallery, document).
     */
    private String mCurrentFileName;
    /**
     * Path of the file being attached; the camera result reads it back because the camera writes
     * into this path rather than returning it.
     */
    private String mCurrentFilePath;
    /**
     * Attachment index recorded when a picker launches and used on the result; a second launch
     * before the first result overwrites it, so one pick is tracked at a time.
     */
    private int mCurrentIndexFile;

    /**
     * Request codes let onActivityResult tell the camera, gallery and document results apart.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_FILE = 3;


    public AtualizacaoCadastralFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_atualizacao_cadastral, container, false);
        // The host must be an AtualizacaoCadastralActivity; any other activity makes this cast
        // throw.
        mActivity = ((AtualizacaoCadastralActivity) getActivity());
        mFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormat.applyPattern("dd/MM/yyyy");
        // Without arguments both the section id and the form stay at their defaults, and init then
        // leaves the container unassigned.
        Bundle extras = getArguments();
        if (extras != null) {
            mSectionId = extras.getLong("ex_selection_id");
            mFormularioDinamico = (AtualizacaoCadastralEntity.Data) extras.getSerializable("ex_atualizacao");
        }
        mScrollView = rootView.findViewById(R.id.pendencia_list);
        // init clears the container before adding widgets, so recreating the view does not stack a
        // second copy of the form.
        init(rootView);
        mActivity.setVisibility();
        KeyboardHelper.hideKeyboard(getActivity());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Walks the attributes in order and adds one widget per recognised screenComp code; codes with
     * no case add nothing, which is why validation skips them when matching children by position.
     */
    private View init(View view) {
        if (mFormularioDinamico != null) {
            mContainerFields = view.findViewById(R.id.container_fields);
            mContainerFields.removeAllViews();
            // Counts only widgets actually added: the first receives position 0 and every later
            // one -3; for codes 99, 2 and 4 the code-2 field gets 0 and the code-4 field -3, since
            // 99 adds nothing.
            int i = 0;
            for (AtualizacaoCadastralEntity.Data.attrs attr : mFormularioDinamico.attrs) {
                switch (attr.screenComp) {
                    case 1:
                        mContainerFields.addView(createLabelCustom(attr, i++ == 0 ? 0 : -3));
                        break;
                    case 2:
                        // Substring test, so any attribute code containing FONE or CELULAR, such
                        // as TELEFONE_RES, gets the numeric phone editor instead of the plain one.
                        if (attr.attrCode.contains("FONE") || attr.attrCode.contains("CELULAR")) {
                            mContainerFields.addView(createEditCustomFone(attr, i++ == 0 ? 0 : -3));
                        } else {
                            mContainerFields.addView(createEditCustom(attr, i++ == 0 ? 0 : -3));
                        }
                        break;
                    case 3:
                        mContainerFields.addView(createEditFiltro(attr, i++ == 0 ? 0 : -3));
                        break;
                    case 4:
                        mContainerFields.addView(createRadioGroupCustom(attr, i++ == 0 ? 0 : -3));
                        break;
                    case 5:
                        mContainerFields.addView(createEditCustomDate(attr, i++ == 0 ? 0 : -3));
                        break;
                    case 9:
                        mContainerFields.addView(createEditCustomEmail(attr, i++ == 0 ? 0 : -3));
                        break;
                    case 11:
                        mContainerFields.addView(createCheckBoxGroupCustom(attr, i++ == 0 ? 0 : -3));
                        break;
                    // 6, 7 and 8 share the numeric editor
                    case 6:
                    case 7:
                    case 8:
                    case 16:
                        mContainerFields.addView(createEditCustomNumeric(attr, i++ == 0 ? 0 : -3));
                        break;
                    case 17:
                        mContainerFields.addView(createAnexoCustom(attr, i++ == 0 ? 0 : -3));
                        break;
                }
            }
        }

        return view;
    }

    /**
     * Creates a fresh filter dialog on every call, fills its fields directly before showing it,
     * and registers this fragment as caller so the tapped entry comes back through
     * onClick(GuiaMedicoEntity.Data, String, int).
     */
    public void openFiltrosDialogFragment(AtualizacaoCadastralEntity.Data.attrs attr, AbstractFiltroAdapter mAdapter) {

        this.mFiltrosFragment = new br.coop.unimed.cooperado.dialog.AbstractDialogFragment();
        this.mFiltrosFragment.mAdapter = mAdapter;
        this.mFiltrosFragment.mTituloNome = attr.attrName;
        // getContext() is used here, so this must run while the fragment is attached.
        this.mFiltrosFragment.mHint = getContext().getResources().getString(R.string.informe_texto_filtrar);
        this.mFiltrosFragment.mCaller = this;
        this.mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
    }

    /**
     * Builds a drop-down whose options are the attribute's option names; tapping the text opens
     * the filter dialog with the adapter built here, and the adapter reports a choice through
     * onClick(EditTextCustomDropDown, ...).
     */
    public EditTextCustomDropDown createEditFiltro(final AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        EditTextCustomDropDown editCustom = new EditTextCustomDropDown(getActivity(), pos, attr);
        final List<GuiaMedicoEntity.Data> list = createListGuiaMedicoEntity(attr);
        // The adapter receives both the widget and this fragment, which is how a chosen entry
        // finds its way back to the right drop-down in setFiltro.
        final AbstractFiltroAdapter adapter = new AbstractFiltroAdapter(getActivity(), list,
                2, getString(R.string.selecione_cidade),
                editCustom, AtualizacaoCadastralFragment.this);
        editCustom.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(attr, adapter);
            }
        });
        // The arrow button uses whatever adapter is stored under tag_guia_adapter on the button;
        // with no such tag the click does nothing.
        editCustom.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter adapterGuia = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (adapterGuia != null) {
                    openFiltrosDialogFragment(attr, adapterGuia);
                }
            }
        });
        // The attribute is kept as the widget's tag so later code can find which attribute a
        // widget belongs to.
        editCustom.setTag(attr);
        if (attr.hidden == 1) {
            editCustom.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            editCustom.setEnabled(false);

        }
        // A saved answer is read as a zero-based decimal index into the option list, so "2" shows
        // the name of the third option; it must be numeric and within the list size.
        if (!TextUtils.isEmpty(attr.resposta)) {
            if (editCustom.getTag().equals(attr)) {
                editCustom.setText(list.get(Integer.valueOf(attr.resposta)).nome);
            }
        }
        return editCustom;
    }

    /**
     * Shows the chosen entry's name and stores the entry and the search text as tags on the inner
     * EditText; a null entry clears the text and both tags, so a reset leaves no stale selection.
     */
    public void setFiltro(EditTextCustomDropDown editText, GuiaMedicoEntity.Data filtro, String string) {
        if (filtro != null) {
            editText.setText(filtro.nome);
            editText.getEditText().setTag(R.id.tag_abs_filtro, filtro);
            editText.getEditText().setTag(R.id.tag_search_filtro, string);
        } else {
            editText.setText("");
            editText.getEditText().setTag(R.id.tag_abs_filtro, null);
            editText.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Spinner of option names; selection starts at 0, then a saved answer (read as an index) wins,
     * otherwise the index from inicilizaSpinner is applied only when it falls within the adapter's
     * count.
     */
    private SpinnerCustomAtualizacao createSpinnerCustom(AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        final SpinnerCustomAtualizacao mSpnCustom = new SpinnerCustomAtualizacao(getActivity(), pos, attr);
        List<String> list = createListString(attr);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnCustom.setAdapter(spinnerArrayAdapter);
        mSpnCustom.setSelection(0);

        if (attr.hidden == 1) {
            mSpnCustom.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            mSpnCustom.setEnabled(false);
        }

        // A saved answer such as "1" selects the second option; the value must parse as an
        // integer.
        if (!TextUtils.isEmpty(attr.resposta)) {
            mSpnCustom.setSelection(Integer.valueOf(attr.resposta));
        } else {
            // Out-of-range initial indexes are ignored, so with three options an initializer of 5
            // leaves the selection at 0.
            int inicializaSpinner = inicilizaSpinner(attr);
            if (inicializaSpinner >= 0 && inicializaSpinner < mSpnCustom.getAdapter().getCount()) {
                mSpnCustom.setSelection(inicializaSpinner);
            }
        }
        // Each new selection forwards its position to setTextoComplementar.
        mSpnCustom.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView instanceof Spinner) {
                    setTextoComplementar(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return mSpnCustom;
    }

    /**
     * Radio group built from the option names; a saved answer is parsed as the position of the
     * option to check.
     */
    private RadioGroupCustom createRadioGroupCustom(AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        List<String> list = createListString(attr);
        RadioGroupCustom mRgpCustom = new RadioGroupCustom(getActivity(), pos, list, attr);

        if (attr.hidden == 1) {
            mRgpCustom.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            mRgpCustom.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attr.resposta)) {
            mRgpCustom.setItemSelected(Integer.valueOf(attr.resposta));
        }

        return mRgpCustom;
    }

    /**
     * Checkbox group built from the option names, with this fragment passed as
     * ICheckBoxCustomCaller; the saved answer is handed over as a string, so the widget decides
     * how several selections are encoded.
     */
    private CheckBoxGroupCustom createCheckBoxGroupCustom(AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        List<String> list = createListString(attr);
        CheckBoxGroupCustom mChkCustom = new CheckBoxGroupCustom(getActivity(), pos, list, attr, this);

        if (attr.hidden == 1) {
            mChkCustom.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            mChkCustom.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attr.resposta)) {
            mChkCustom.setItemSelected(attr.resposta);
        }
        return mChkCustom;
    }

    /**
     * Read-only text for screenComp 1: it shows the saved or shared answer and is disabled
     * whatever readOnly says.
     */
    private EditTextCustomAtualizacao createLabelCustom(AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        EditTextCustomAtualizacao editCustom = new EditTextCustomAtualizacao(getActivity(), pos, attr);
        editCustom.setEditTypeNormal();
        setRespostaEdit(attr, editCustom);
        if (attr.hidden == 1) {
            editCustom.setVisibility(View.GONE);
        }
        editCustom.setEnable(false);

        return editCustom;
    }

    /**
     * Plain text field for screenComp 2 whose code mentions neither FONE nor CELULAR.
     */
    private EditTextCustomAtualizacao createEditCustom(AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        EditTextCustomAtualizacao editCustom = new EditTextCustomAtualizacao(getActivity(), pos, attr);
        editCustom.setEditTypeNormal();
        setRespostaEdit(attr, editCustom);

        if (attr.hidden == 1) {
            editCustom.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            editCustom.setEnable(false);
        }

        return editCustom;
    }

    /**
     * Phone or mobile field: number input type, otherwise configured like the plain field.
     */
    private EditTextCustomAtualizacao createEditCustomFone(AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        EditTextCustomAtualizacao editCustom = new EditTextCustomAtualizacao(getActivity(), pos, attr);
        editCustom.setEditTypeNumber();

        if (attr.hidden == 1) {
            editCustom.setVisibility(View.GONE);
        }
        setRespostaEdit(attr, editCustom);

        if (attr.readOnly == 1) {
            editCustom.setEnable(false);
        }

        return editCustom;
    }

    /**
     * Numeric editor shared by screenComp 6, 7, 8 and 16.
     */
    private EditTextCustomAtualizacao createEditCustomNumeric(AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        EditTextCustomAtualizacao editCustom = new EditTextCustomAtualizacao(getActivity(), pos, attr);
        editCustom.setEditTypeNumber();

        if (attr.hidden == 1) {
            editCustom.setVisibility(View.GONE);
        }
        setRespostaEdit(attr, editCustom);

        if (attr.readOnly == 1) {
            editCustom.setEnable(false);
        }

        return editCustom;
    }

    /**
     * E-mail field for screenComp 9; isValidEmail later checks it by that code as well as by an
     * EMAIL attribute code.
     */
    private EditTextCustomAtualizacao createEditCustomEmail(AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        EditTextCustomAtualizacao editCustom = new EditTextCustomAtualizacao(getActivity(), pos, attr);
        editCustom.setEditTypeEmail();

        if (attr.hidden == 1) {
            editCustom.setVisibility(View.GONE);
        }
        setRespostaEdit(attr, editCustom);

        if (attr.readOnly == 1) {
            editCustom.setEnable(false);
        }
        return editCustom;
    }


    /**
     * Date field for screenComp 5, marked with a calendar icon; its text is expected in the
     * dd/MM/yyyy form produced by onDatePickerSelect.
     */
    private EditTextCustomAtualizacao createEditCustomDate(AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        EditTextCustomAtualizacao editCustom = new EditTextCustomAtualizacao(getActivity(), pos, attr);
        editCustom.setImage(R.drawable.ic_calendario);

        if (attr.hidden == 1) {
            editCustom.setVisibility(View.GONE);
        }

        setRespostaEdit(attr, editCustom);

        if (attr.readOnly == 1) {
            editCustom.setEnable(false);
        }
        return editCustom;
    }

    /**
     * Prefers the attribute's own saved answer and falls back to getRespostaCompartilhada, which
     * in this class yields an empty string, so unanswered fields start empty.
     */
    private void setRespostaEdit(AtualizacaoCadastralEntity.Data.attrs attr, EditTextCustomAtualizacao editCustom) {
        if (!TextUtils.isEmpty(attr.resposta)) {
            editCustom.setText(attr.resposta);
        } else {
            editCustom.setText(getRespostaCompartilhada(attr));
        }
    }

    /**
     * Opens the date picker preset to the date already in the field, passing the field itself as
     * target so onDatePickerSelect knows where to write.
     */
    public void onClickDate(View v) {
        EditText textView = (EditText) v;
        Calendar newCalendar = Calendar.getInstance();
        // Text that does not parse as dd/MM/yyyy, including an empty field, leaves the calendar at
        // the current date.
        try {
            newCalendar.setTime(mFormat.parse(textView.getText().toString()));
        } catch (ParseException e) {

        }
        // Request code 0 is passed through to onDatePickerSelect, which does not look at it.
        new DatePickerFragment(this, newCalendar, v, 0).show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Writes the picked date back in dd/MM/yyyy; a null target fails the instanceof test and is
     * ignored.
     */
    @Override
    public void onDatePickerSelect(Calendar calendar, Object target, int requestCode) {
        EditText editText = (EditText) target;
        if (editText instanceof EditText) {
            editText.setText(mFormat.format(calendar.getTime()));
        }
    }

    /**
     * Marks every empty required field and returns false if any was found; all fields are checked
     * without stopping early, so the user sees every missing field at once.
     */
    private boolean validaCampoObrigatorio() {
        boolean tudoOk = true;
        int index = 0;
        // verificaTelaObrigatoria returns false here, so only fields flagged required are checked.
        boolean verificaTelaObrigatoria = verificaTelaObrigatoria();
        int tamanho = mContainerFields.getChildCount();
        EditTextCustomAtualizacao editTextCustomAtualizacao;
        AnexoCustomAtualizacao anexoCustomAtualizacao;
        CheckBoxGroupCustom checkBoxGroupCustom;
        RadioGroupCustom radioGroupCustom;
        EditTextCustomDropDown editTextCustomDropDown;

        for (AtualizacaoCadastralEntity.Data.attrs attr : mFormularioDinamico.attrs) {
            // index is the child position of the current attribute's widget; it advances only for
            // codes init rendered, keeping attributes and children aligned as long as init and
            // this switch know the same codes.
            if (index >= 0 && index < tamanho) {
                switch (attr.screenComp) {
                    case 1:
                        break;
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 16:
                        // The cast relies on init having built an EditTextCustomAtualizacao for
                        // all of these codes, including the phone variant.
                        editTextCustomAtualizacao = (EditTextCustomAtualizacao) mContainerFields.getChildAt(index);
                        // Hidden (GONE) fields are never flagged, even when required.
                        if ((editTextCustomAtualizacao.getAttrReq() && editTextCustomAtualizacao.getVisibility() == View.VISIBLE) || verificaTelaObrigatoria && editTextCustomAtualizacao.getVisibility() == View.VISIBLE) {
                            // Emptiness is judged after Validacao.removeCaracteresEspeciais, so
                            // what that helper strips does not count as content.
                            if (TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(editTextCustomAtualizacao.getDados()))) {
                                editTextCustomAtualizacao.setError(true);
                                tudoOk = false;
                            } else {
                                editTextCustomAtualizacao.setError(false);
                            }
                        }
                        break;
                    case 3:
                        editTextCustomDropDown = (EditTextCustomDropDown) mContainerFields.getChildAt(index);
                        if ((editTextCustomDropDown.getAttrReq() && editTextCustomDropDown.getVisibility() == View.VISIBLE) || verificaTelaObrigatoria && editTextCustomDropDown.getVisibility() == View.VISIBLE) {
                            // Drop-downs are tested on their raw value, without stripping
                            // characters.
                            if (TextUtils.isEmpty(editTextCustomDropDown.getDados())) {
                                editTextCustomDropDown.setError(true);
                                tudoOk = false;
                            } else {
                                editTextCustomDropDown.setError(false);
                            }
                        }
                        break;
                    case 4:
                        radioGroupCustom = (RadioGroupCustom) mContainerFields.getChildAt(index);
                        if ((radioGroupCustom.getAttrReq() && radioGroupCustom.getVisibility() == View.VISIBLE) || verificaTelaObrigatoria && radioGroupCustom.getVisibility() == View.VISIBLE) {
                            if (TextUtils.isEmpty(radioGroupCustom.getDados())) {
                                radioGroupCustom.setError(true);
                                tudoOk = false;
                            } else {
                                radioGroupCustom.setError(false);
                            }
                        }
                        break;
                    case 11:
                        checkBoxGroupCustom = (CheckBoxGroupCustom) mContainerFields.getChildAt(index);
                        if ((checkBoxGroupCustom.getAttrReq() && checkBoxGroupCustom.getVisibility() == View.VISIBLE) || verificaTelaObrigatoria && checkBoxGroupCustom.getVisibility() == View.VISIBLE) {
                            if (TextUtils.isEmpty(checkBoxGroupCustom.getDados())) {
                                checkBoxGroupCustom.setError(true);
                                tudoOk = false;
                            } else {
                                checkBoxGroupCustom.setError(false);
                            }
                        }
                        break;
                    case 17:
                        anexoCustomAtualizacao = (AnexoCustomAtualizacao) mContainerFields.getChildAt(index);
                        if ((anexoCustomAtualizacao.getAttrReq() && anexoCustomAtualizacao.getVisibility() == View.VISIBLE) || verificaTelaObrigatoria && anexoCustomAtualizacao.getVisibility() == View.VISIBLE) {
                            // An attachment counts as filled only when it holds a file path.
                            if (TextUtils.isEmpty(anexoCustomAtualizacao.getPathFile())) {
                                anexoCustomAtualizacao.setError(true);
                                tudoOk = false;
                            } else {
                                anexoCustomAtualizacao.setError(false);
                            }
                        }
                        break;
                    default:
                        // init creates no view for this attr, so it takes no child index.
                        continue;
                }
            }
            // Labels (code 1) also advance index here because init gives them a widget.
            index++;
        }
        return tudoOk;
    }

    /**
     * Validates e-mail fields, found by an attribute code containing EMAIL or screenComp 9, among
     * text widgets that are required and visible or already hold text.
     */
    private boolean isValidEmail() {
        boolean tudoOk = true;
        int tamanho = mContainerFields.getChildCount();
        View view;
        for (int index = 0; index < tamanho; index++) {
            view = mContainerFields.getChildAt(index);
            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao editTextCustomAtualizacao = (EditTextCustomAtualizacao) view;
                // An optional field left empty is skipped and its error cleared; a hidden field
                // that still holds text is validated.
                if ((editTextCustomAtualizacao.getAttrReq() && editTextCustomAtualizacao.getVisibility() == View.VISIBLE) ||
                        !TextUtils.isEmpty(editTextCustomAtualizacao.getDados())) {
                    // Text fields that pass the first test but are not e-mail fields keep whatever
                    // error state they had.
                    if (editTextCustomAtualizacao.getAttrCode().contains("EMAIL") ||
                            editTextCustomAtualizacao.getAttrScreenComp() == 9) {
                        if (!Validacao.isValidaEmail(editTextCustomAtualizacao.getDados())) {
                            editTextCustomAtualizacao.setError(true);
                            tudoOk = false;
                        } else {
                            editTextCustomAtualizacao.setError(false);
                        }
                    }
                }else{
                    editTextCustomAtualizacao.setError(false);
                }
            }
        }
        return tudoOk;
    }

    /**
     * Validates phone and mobile fields through Validacao.validaTelefone; a code containing both
     * FONE and CELULAR is handled by the FONE branch, with the same outcome.
     */
    private boolean isValidFone() {
        boolean tudoOk = true;
        int tamanho = mContainerFields.getChildCount();
        View view;
        for (int index = 0; index < tamanho; index++) {
            view = mContainerFields.getChildAt(index);
            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao editTextCustomAtualizacao = (EditTextCustomAtualizacao) view;
                // Stripping special characters first means a field holding only punctuation counts
                // as empty and is skipped when optional.
                if ((editTextCustomAtualizacao.getAttrReq() && editTextCustomAtualizacao.getVisibility() == View.VISIBLE) ||
                        !TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(editTextCustomAtualizacao.getDados()))) {
                    if (editTextCustomAtualizacao.getAttrCode().contains("FONE")) {
                        if (!Validacao.validaTelefone(editTextCustomAtualizacao.getDados())) {
                            editTextCustomAtualizacao.setError(true);
                            tudoOk = false;
                        } else {
                            editTextCustomAtualizacao.setError(false);
                        }
                    } else if (editTextCustomAtualizacao.getAttrCode().contains("CELULAR")) {
                        if (!Validacao.validaTelefone(editTextCustomAtualizacao.getDados())) {
                            editTextCustomAtualizacao.setError(true);
                            tudoOk = false;
                        } else {
                            editTextCustomAtualizacao.setError(false);
                        }
                    }
                }else{
                    editTextCustomAtualizacao.setError(false);
                }
            }
        }
        return tudoOk;
    }

    /**
     * Validates any text field whose attribute code contains CEP with Validacao.validaCep, under
     * the same required-or-filled rule as the phone check.
     */
    private boolean isValidCep() {
        boolean tudoOk = true;
        int tamanho = mContainerFields.getChildCount();
        View view;
        for (int index = 0; index < tamanho; index++) {
            view = mContainerFields.getChildAt(index);
            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao editTextCustomAtualizacao = (EditTextCustomAtualizacao) view;
                if ((editTextCustomAtualizacao.getAttrReq() && editTextCustomAtualizacao.getVisibility() == View.VISIBLE) ||
                        !TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(editTextCustomAtualizacao.getDados()))) {
                    if (editTextCustomAtualizacao.getAttrCode().contains("CEP")) {
                        if (!Validacao.validaCep(editTextCustomAtualizacao.getDados())) {
                            editTextCustomAtualizacao.setError(true);
                            tudoOk = false;
                        } else {
                            editTextCustomAtualizacao.setError(false);
                        }
                    }
                }else {
                    editTextCustomAtualizacao.setError(false);
                }
            }
        }
        return tudoOk;
    }

    /**
     * Validates fields whose code contains DT_NASC with Validacao.validaDataNascimento; emptiness
     * is tested on the raw text, as in the e-mail check.
     */
    private boolean validaDataNascimento() {
        boolean tudoOk = true;
        int tamanho = mContainerFields.getChildCount();
        View view;
        for (int index = 0; index < tamanho; index++) {
            view = mContainerFields.getChildAt(index);
            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao editTextCustomAtualizacao = (EditTextCustomAtualizacao) view;
                if ((editTextCustomAtualizacao.getAttrReq() && editTextCustomAtualizacao.getVisibility() == View.VISIBLE) ||
                        !TextUtils.isEmpty(editTextCustomAtualizacao.getDados())) {
                    if (editTextCustomAtualizacao.getAttrCode().contains("DT_NASC")) {
                        if (!Validacao.validaDataNascimento(editTextCustomAtualizacao.getDados())) {
                            editTextCustomAtualizacao.setError(true);
                            tudoOk = false;
                        } else {
                            editTextCustomAtualizacao.setError(false);
                        }
                    }
                }else{
                    editTextCustomAtualizacao.setError(false);
                }
            }
        }
        return tudoOk;
    }

    /**
     * Validates fields whose code contains CPF with Validacao.isCPF; emptiness is tested after
     * special characters are stripped.
     */
    private boolean validaCPF() {
        boolean tudoOk = true;
        int tamanho = mContainerFields.getChildCount();
        View view;
        for (int index = 0; index < tamanho; index++) {
            view = mContainerFields.getChildAt(index);
            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao editTextCustomAtualizacao = (EditTextCustomAtualizacao) view;
                if ((editTextCustomAtualizacao.getAttrReq() && editTextCustomAtualizacao.getVisibility() == View.VISIBLE) ||
                        !TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(editTextCustomAtualizacao.getDados()))) {
                    if (editTextCustomAtualizacao.getAttrCode().contains("CPF")) {
                        if (!Validacao.isCPF(editTextCustomAtualizacao.getDados())) {
                            editTextCustomAtualizacao.setError(true);
                            tudoOk = false;
                        } else {
                            editTextCustomAtualizacao.setError(false);
                        }
                    }
                }else{
                    editTextCustomAtualizacao.setError(false);
                }
            }
        }
        return tudoOk;
    }

    /**
     * Validates (when key is true) and then pushes every widget's value to the activity; returns
     * false without saving on the first failing check, and true once all values are written.
     */
    @Override
    public boolean salvarDados(boolean key) {


        // Checks run in a fixed order: required fields, birth date, CPF, e-mail, phone, CEP; only
        // the first failing group is reported, and later groups are not run. With key false
        // nothing is validated.
        if (key) {
            if (!validaCampoObrigatorio()) {
                new ShowWarningMessage(getActivity(), getString(R.string.preencha_campos_sinalizados_vermelho));
                return false;
            } if (!validaDataNascimento()) {
                new ShowWarningMessage(getActivity(), getString(R.string.data_nascimento_invalida));
                return false;
            } if (!validaCPF()) {
                new ShowWarningMessage(getActivity(), getString(R.string.cpf_invalido));
                return false;
            } if (!isValidEmail()) {
                new ShowWarningMessage(getActivity(), getString(R.string.email_invalido));
                return false;
            }if (!isValidFone()) {
                new ShowWarningMessage(getActivity(), getString(R.string.fone_invalido));
                return false;
            }if (!isValidCep()) {
                new ShowWarningMessage(getActivity(), getString(R.string.cep_invalido));
                return false;
            }
        }

        EditTextCustomAtualizacao editTextCustomAtualizacao;
        RadioGroupCustom radioGroupCustom;
        CheckBoxGroupCustom checkBoxGroupCustom;
        SpinnerCustomAtualizacao spinnerCustom;
        String dados;
        int tamanho = mContainerFields.getChildCount();
        // Each value is stored under the widget's child position, not the attribute's list
        // position, so attributes with unrendered codes shift the index of the ones after them.
        for (int index = 0; index < tamanho; index++) {
            View view = mContainerFields.getChildAt(index);
            // Labels are EditTextCustomAtualizacao as well, so their shown text is saved too.
            if (view instanceof EditTextCustomAtualizacao) {
                editTextCustomAtualizacao = (EditTextCustomAtualizacao) view;
                dados = editTextCustomAtualizacao.getDados();
                mActivity.updateData(mSectionId, index, dados);
            } else if (view instanceof RadioGroupCustom) {
                radioGroupCustom = (RadioGroupCustom) view;
                dados = radioGroupCustom.getDados();
                mActivity.updateData(mSectionId, index, dados);
            } else if (view instanceof CheckBoxGroupCustom) {
                checkBoxGroupCustom = ((CheckBoxGroupCustom) view);
                dados = checkBoxGroupCustom.getDados();
                mActivity.updateData(mSectionId, index, dados);
            } else if (view instanceof SpinnerCustomAtualizacao) {
                spinnerCustom = (SpinnerCustomAtualizacao) view;
                dados = spinnerCustom.getDados();
                mActivity.updateData(mSectionId, index, dados);
            } else if (view instanceof EditTextCustomDropDown) {
                EditTextCustomDropDown editTextCustomDropDown = (EditTextCustomDropDown) view;
                dados = editTextCustomDropDown.getDados();
                mActivity.updateData(mSectionId, index, dados);
            }else if (view instanceof AnexoCustomAtualizacao) {
                AnexoCustomAtualizacao anexoCustomAtualizacao = (AnexoCustomAtualizacao) view;
                dados = anexoCustomAtualizacao.getPathFile();
                mActivity.updateData(mSectionId, index, dados);
            }
        }
        return true;
    }


    /**
     * Restores a saved answer only when the activity also holds a non-empty value for this
     * attribute code in this section; with no saved answer the shared answer is used instead.
     */
    private void setRespostaEditLoad(AtualizacaoCadastralEntity.Data.attrs attrs, EditTextCustomAtualizacao editCustom) {
        if (attrs == null) {
            return;
        }
        if (!TextUtils.isEmpty(attrs.resposta)) {
            if (!TextUtils.isEmpty(mActivity.getAttrsEntity(mSectionId, attrs.attrCode))) {
                editCustom.setText(attrs.resposta);
            }
        } else {
            editCustom.setText(getRespostaCompartilhada(attrs));
        }
    }

    /**
     * Same rule as the text restore, but the answer (saved or shared) is parsed as the option
     * position to check; an empty shared answer leaves the group as is.
     */
    private void setRespostaRadioLoad(AtualizacaoCadastralEntity.Data.attrs attrs, RadioGroupCustom rgpCustom) {
        if (attrs == null) {
            return;
        }
        if (!TextUtils.isEmpty(attrs.resposta)) {
            if (!TextUtils.isEmpty(mActivity.getAttrsEntity(mSectionId, attrs.attrCode))) {
                rgpCustom.setItemSelected(Integer.valueOf(attrs.resposta));
            }
        } else {
            String respostaCompartilhada = getRespostaCompartilhada(attrs);
            if (!TextUtils.isEmpty(respostaCompartilhada)) {
                rgpCustom.setItemSelected(Integer.valueOf(respostaCompartilhada));
            }
        }
    }

    /**
     * Restores a spinner index only when both the attribute and the activity have an answer;
     * otherwise the current selection stays.
     */
    private void setRespostaSpinnerLoad(AtualizacaoCadastralEntity.Data.attrs attrs, SpinnerCustomAtualizacao spnCustom) {
        if (attrs == null) {
            return;
        }
        if (!TextUtils.isEmpty(attrs.resposta)) {
            if (!TextUtils.isEmpty(mActivity.getAttrsEntity(mSectionId, attrs.attrCode))) {
                spnCustom.setSelection(Integer.valueOf(attrs.resposta));
            }
        }
    }

    /**
     * Restores checkbox selections only when both the attribute and the activity have an answer;
     * the answer string is handed to the widget as is.
     */
    private void setRespostaCheckBoxLoad(AtualizacaoCadastralEntity.Data.attrs attrs, CheckBoxGroupCustom checkBoxGroupCustom) {
        if (attrs == null) {
            return;
        }
        if (!TextUtils.isEmpty(attrs.resposta)) {
            if (!TextUtils.isEmpty(mActivity.getAttrsEntity(mSectionId, attrs.attrCode))) {
                checkBoxGroupCustom.setItemSelected(attrs.resposta);
            }
        }
    }

    /**
     * Re-applies stored answers to text, radio, checkbox and spinner widgets by reading each
     * widget's own attribute; drop-downs and attachments are left untouched.
     */
    @Override
    public void loadView() {
        EditTextCustomAtualizacao editTextCustom;
        RadioGroupCustom radioGroupCustom;
        CheckBoxGroupCustom checkBoxGroupCustom;
        SpinnerCustomAtualizacao spnCustom;

        int tamanho = mContainerFields.getChildCount();
        for (int index = 0; index < tamanho; index++) {
            View view = mContainerFields.getChildAt(index);
            if (view instanceof EditTextCustomAtualizacao) {
                editTextCustom = (EditTextCustomAtualizacao) view;
                setRespostaEditLoad(editTextCustom.getAttrs(), editTextCustom);
            } else if (view instanceof RadioGroupCustom) {
                radioGroupCustom = (RadioGroupCustom) view;
                setRespostaRadioLoad(radioGroupCustom.getAttrs(), radioGroupCustom);
            } else if (view instanceof CheckBoxGroupCustom) {
                checkBoxGroupCustom = ((CheckBoxGroupCustom) view);
                setRespostaCheckBoxLoad(checkBoxGroupCustom.getAttrs(), checkBoxGroupCustom);
            } else if (view instanceof SpinnerCustomAtualizacao) {
                spnCustom = (SpinnerCustomAtualizacao) view;
                setRespostaSpinnerLoad(spnCustom.getAttrs(), spnCustom);
            }
        }
    }

    /**
     * Sets the visibility of the first text, radio, checkbox or spinner widget whose attribute
     * code equals attrCode and stops; drop-downs and attachments are not searched. visible is a
     * View visibility constant such as View.GONE.
     */
    public void setVisibilityAttr(String attrCode, int visible) {
        EditTextCustomAtualizacao editTextCustom;
        RadioGroupCustom radioGroupCustom;
        CheckBoxGroupCustom checkBoxGroupCustom;
        SpinnerCustomAtualizacao spnCustom;

        int tamanho = mContainerFields.getChildCount();
        for (int index = 0; index < tamanho; index++) {
            View view = mContainerFields.getChildAt(index);
            if (view instanceof EditTextCustomAtualizacao) {
                editTextCustom = (EditTextCustomAtualizacao) view;
                if (attrCode.equals(editTextCustom.getAttrCode())) {
                    editTextCustom.setVisibility(visible);
                    return;
                }
            } else if (view instanceof RadioGroupCustom) {
                radioGroupCustom = (RadioGroupCustom) view;
                if (attrCode.equals(radioGroupCustom.getAttrCode())) {
                    radioGroupCustom.setVisibility(visible);
                    return;
                }
            } else if (view instanceof CheckBoxGroupCustom) {
                checkBoxGroupCustom = ((CheckBoxGroupCustom) view);
                if (attrCode.equals(checkBoxGroupCustom.getAttrCode())) {
                    checkBoxGroupCustom.setVisibility(visible);
                    return;
                }
            } else if (view instanceof SpinnerCustomAtualizacao) {
                spnCustom = (SpinnerCustomAtualizacao) view;
                if (attrCode.equals(spnCustom.getAttrCode())) {
                    spnCustom.setVisibility(visible);
                    return;
                }
            }
        }
    }

    /**
     * Returns the selected ids of the first checkbox group with this attribute code, or an empty
     * string when no such group exists.
     */
    public String getIdCheckBoxCustom(String attrCode) {
        CheckBoxGroupCustom checkBoxGroupCustom;
        int tamanho = mContainerFields.getChildCount();
        for (int index = 0; index < tamanho; index++) {
            View view = mContainerFields.getChildAt(index);
            if (view instanceof CheckBoxGroupCustom) {
                checkBoxGroupCustom = ((CheckBoxGroupCustom) view);
                if (checkBoxGroupCustom.getAttrs().attrCode.equals(attrCode)) {
                    return checkBoxGroupCustom.getIdsSelecionado();
                }
            }
        }
        return "";
    }

    /**
     * Returns the selected id of the first spinner with this attribute code, or 0 when none
     * exists.
     */
    public long getIdSpinnerCustom(String attrCode) {
        SpinnerCustomAtualizacao spnCustom;
        int tamanho = mContainerFields.getChildCount();
        for (int index = 0; index < tamanho; index++) {
            View view = mContainerFields.getChildAt(index);
            if (view instanceof SpinnerCustomAtualizacao) {
                spnCustom = (SpinnerCustomAtualizacao) view;
                if (spnCustom.getAttrs().attrCode.equals(attrCode)) {
                    return spnCustom.getIdSelecionado();
                }
            }
        }
        return 0;
    }

    /**
     * Option names in their original order, so an index saved as an answer maps back to the same
     * option; null options give an empty list.
     */
    private List<String> createListString(AtualizacaoCadastralEntity.Data.attrs attrs) {
        List<String> list = new ArrayList<String>();
        if (attrs.options != null) {
            for (AtualizacaoCadastralEntity.Data.attrs.options option : attrs.options) {
                list.add(option.optionName);
            }
        }
        return list;
    }

    /**
     * Wraps each option name in a GuiaMedicoEntity.Data with an empty first argument, keeping
     * option order so a saved index picks the same entry in createEditFiltro.
     */
    private List<GuiaMedicoEntity.Data> createListGuiaMedicoEntity(AtualizacaoCadastralEntity.Data.attrs attrs) {
        List<GuiaMedicoEntity.Data> listFiltro = new ArrayList<GuiaMedicoEntity.Data>();
        if (attrs.options != null) {
            for (AtualizacaoCadastralEntity.Data.attrs.options option : attrs.options) {
                GuiaMedicoEntity.Data filtro = new GuiaMedicoEntity.Data("", option.optionName);
                listFiltro.add(filtro);
            }
        }
        return listFiltro;
    }

    @Override
    public void onClick(EditTextCustomDropDown editTextCustomDropDown, GuiaMedicoEntity.Data filtro, String string, int pos) {
        setFiltro(editTextCustomDropDown, filtro, string);
        if (this.mFiltrosFragment != null) {
            this.mFiltrosFragment.dismiss();
        }
    }

    @Override
    public void onClickSelect(int pos, AtualizacaoCadastralEntity.Data.attrs attrs) {

    }

    @Override
    public void onClickList(EditTextCustomDropDown editTextCustomDropDown, List<GuiaMedicoEntity.Data> list, String string, int pos) {

    }

    /**
     * Forwarded to the open dialog, so this must only arrive after openFiltrosDialogFragment has
     * set mFiltrosFragment.
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data filtro, String string, int pos) {
        this.mFiltrosFragment.onClick(filtro, string, pos);
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> list, String string, int pos) {

    }

    /**
     * Always answers false, so this screen is never skipped.
     */
    @Override
    public boolean pularTela() {
        return false;
    }


    /**
     * Builds an attachment widget and appends it to mListAnexo; a saved path is shown in it
     * straight away.
     */
    private AnexoCustomAtualizacao createAnexoCustom(AtualizacaoCadastralEntity.Data.attrs attr, int pos) {
        if (mListAnexo == null) {
            mListAnexo = new ArrayList<>();
        }
        // mListAnexo.size() before the add is the widget's own index: the first attachment field
        // gets 0, the second 1, matching its position in the list.
        AnexoCustomAtualizacao mAnexoCustom = new AnexoCustomAtualizacao(getActivity(), mListAnexo.size(), pos, attr, this);
        if (attr.hidden == 1) {
            mAnexoCustom.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            mAnexoCustom.setEnable(false);
        }

        if (!TextUtils.isEmpty(attr.attrHint)) {
            mAnexoCustom.setHint(attr.attrHint);
        }

        mListAnexo.add(mAnexoCustom);

        if (!TextUtils.isEmpty(attr.resposta)) {
            // A saved path is shown in the widget just added to the list.
            mCurrentIndexFile = mListAnexo.size() - 1;
            mCurrentFilePath = attr.resposta;
            // The name is the text after the last '/', the extension the text after the last '.':
            // "docs/laudo.pdf" gives "laudo.pdf" and "pdf"; with no '/' the whole path becomes the
            // name.
            mCurrentFileName = mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf("/") + 1);
            String extensao = mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf(".") + 1);
            String mimeType = FileUtilsHelper.getMimeTypeFromExtension(extensao);
            setImageImageSelected(mCurrentFilePath, mCurrentFileName, mimeType, mCurrentIndexFile);
        }
        return mAnexoCustom;
    }

    /**
     * Shows a file on the attachment at index; an empty path, a missing list or an index outside
     * the list leaves everything unchanged.
     */
    public void setImageImageSelected(String mCurrentPhotoPath, String nomeArquivo, String mimeType, int index) {
        if (TextUtils.isEmpty(mCurrentPhotoPath)) {
            return;
        }
        if (mListAnexo != null && mListAnexo.size() > 0 && index >= 0 && index < mListAnexo.size()) {
            AnexoCustomAtualizacao itemAnexoCustom = mListAnexo.get(index);
            if (itemAnexoCustom != null) {
                itemAnexoCustom.setImageImageSelected(mCurrentPhotoPath, nomeArquivo, mimeType);
            }
        }
    }

    /**
     * Opens the source chooser for the attachment at indice once camera and storage permissions
     * are granted; without them it asks for both with request code 99 and opens nothing.
     */
    @Override
    public void onClickSelecionarImagem(int indice) {
        // The cap compares the number of attachment widgets in mListAnexo with 4; at 4 or more the
        // limit warning is shown instead.
        if (mListAnexo != null && mListAnexo.size() < 4) {
            if (Globals.checkPermission(getActivity(), Manifest.permission.CAMERA) &&
                    Globals.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mCameraFragment = br.coop.unimed.cooperado.fragment.NewCameraFragment.newInstance(true);
                mCameraFragment.setCameraClick(new NewCameraFragment.iCameraClick() {
                    @Override
                    public void onClick(int value) {
                        if (value == 0) {
                            dispatchTakePictureIntent(indice);
                        } else if (value == 1) {
                            onPickPhoto(indice);
                        } else if (value == 2) {
                            onPickDoc(indice);
                        }
                        mCameraFragment.dismiss();
                    }
                });
                mCameraFragment.show(getFragmentManager(), "CameraFragment");
            } else {
                Globals.requestPermissions((ProgressAppCompatActivity) getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            }
        } else {
            new ShowWarningMessage(mActivity, getString(R.string.limite_arquivos));
        }
    }

    /**
     * Launches the camera only when some app handles ACTION_IMAGE_CAPTURE; the target index is
     * stored first so the result can find its attachment.
     */
    private void dispatchTakePictureIntent(int index) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            mCurrentIndexFile = index;
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // If the file cannot be created nothing is launched, though the index has already been
            // updated.
            if (photoFile != null) {
                // The file is exposed through the FileProvider authority named in the string
                // resources; the camera writes the photo into that URI, so the result intent
                // carries no path.
                Uri photoURI = FileProvider.getUriForFile(mActivity,
                        getString(R.string.authorities_file_provider),
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Creates an empty JPEG file in the app's external pictures directory and records its name and
     * absolute path in the shared fields.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        mCurrentFileName = imageFileName + ".jpg";
        File storageDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile appends random digits and ".jpg" to the given prefix, so the file on disk
        // is named differently from mCurrentFileName, which keeps the prefix form used later as
        // the display name.
        File image = File.createTempFile(
                mCurrentFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentFilePath = image.getAbsolutePath();
        return image;
    }


    /**
     * Opens the gallery picker for a single photo, with no file preselected.
     */
    private void onPickPhoto(int index) {
        // The temporary file is created and deleted at once; the shared path and name fields still
        // point at it until the gallery result replaces them.
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        ArrayList<String> photoPaths = new ArrayList<>();
        if (photoFile != null) {
            photoFile.delete();
        }
        mCurrentIndexFile = index;
        // Single-photo picker with video, camera and select-all turned off; results come back
        // under REQUEST_GALLERY.
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(photoPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle("Selecione uma foto")
                .enableVideoPicker(false)
                .enableCameraSupport(false)
                .showGifs(true)
                .showFolderView(true)
                .enableSelectAll(false)
                .enableImagePicker(true)
                .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .pickPhoto(this, REQUEST_GALLERY);
    }

    /**
     * Single-file picker with PDF and Word extension groups registered, sorted by name; results
     * come back under REQUEST_FILE.
     */
    private void onPickDoc(int index) {
        String[] extensoes_pdf = new String[]{".pdf"};
        String[] extensoes_doc = new String[]{".doc", ".docx"};
        String[] extensoes_imagem = new String[]{".jpg", ".jpeg", ".png", ".bmp", ".TIFF"};
        ArrayList<String> docPaths = new ArrayList<>();
        mCurrentIndexFile = index;
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(docPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle("Selecione um arquivo")
                .addFileSupport("PDF", extensoes_pdf)
                .addFileSupport("Documentos", extensoes_doc)
                .enableDocSupport(false)
                .enableSelectAll(true)
                .sortDocumentsBy(SortingTypes.name)
                .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .pickFile(this, REQUEST_FILE);
    }

    /**
     * Attaches the returned file to the widget stored in mCurrentIndexFile; cancelled results do
     * nothing, and a file whose FileUtilsHelper.getSizeFile value exceeds 10000 shows a size
     * warning and leaves the attachment as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera path is the one prepared in createImageFile, and its MIME type is
                    // always looked up from "jpg".
                    if (FileUtilsHelper.getSizeFile(mCurrentFilePath) <= 10000) {
                        String extensao = "jpg";
                        String mimeType = FileUtilsHelper.getMimeTypeFromExtension(extensao);
                        setImageImageSelected(mCurrentFilePath, mCurrentFileName, mimeType, mCurrentIndexFile);
                    } else {
                        new ShowWarningMessage(getActivity(), getString(R.string.tamanho_maximo_do_anexo));
                    }
                }
                break;
            case REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The photo picker returns its choices under "SELECTED_PHOTOS"; only the first
                    // is used since the picker allows one.
                    ArrayList<String> photosPathsSelecao = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    List<String> photoPaths = new ArrayList<>();
                    photoPaths.addAll(photosPathsSelecao);
                    if (photoPaths.size() > 0) {
                        mCurrentFilePath = photoPaths.get(0);
                        mCurrentFileName = mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf("/") + 1);
                        if (FileUtilsHelper.getSizeFile(mCurrentFilePath) <= 10000) {
                            // The extension is taken after the last '.', so "foto.png" gives "png"
                            // for the MIME lookup.
                            String extensao = mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf(".") + 1);
                            String mimeType = FileUtilsHelper.getMimeTypeFromExtension(extensao);
                            setImageImageSelected(mCurrentFilePath, mCurrentFileName, mimeType, mCurrentIndexFile);
                        } else {
                            new ShowWarningMessage(getActivity(), getString(R.string.tamanho_maximo_do_anexo));
                        }
                    }
                }
                break;
            case REQUEST_FILE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<String> NormalSelectionPaths = new ArrayList<>();
                    // The document picker returns its choices under "SELECTED_DOCS"; as with
                    // photos, only the first path is attached.
                    NormalSelectionPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    if (NormalSelectionPaths.size() > 0) {
                        mCurrentFilePath = NormalSelectionPaths.get(0);
                        mCurrentFileName = mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf("/") + 1);
                        if (FileUtilsHelper.getSizeFile(mCurrentFilePath) <= 10000) {
                            String extensao = mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf(".") + 1);
                            String mimeType = FileUtilsHelper.getMimeTypeFromExtension(extensao);
                            setImageImageSelected(mCurrentFilePath, mCurrentFileName, mimeType, mCurrentIndexFile);
                        } else {
                            new ShowWarningMessage(getActivity(), getString(R.string.tamanho_maximo_do_anexo));
                        }
                    }
                }
                break;
        }
    }

    private void setTextoComplementar(int i) {
    }

    /**
     * Returning false means validaCampoObrigatorio checks only fields marked required rather than
     * every visible field.
     */
    private boolean verificaTelaObrigatoria() {
        return false;
    }


    /**
     * Yields an empty string, so fields without their own answer start empty and the radio restore
     * selects nothing.
     */
    public String getRespostaCompartilhada(AtualizacaoCadastralEntity.Data.attrs attrs) {
        return "";
    }

    /**
     * Yields 0, so a spinner without a saved answer starts on its first option.
     */
    public int inicilizaSpinner(AtualizacaoCadastralEntity.Data.attrs attrs) {
        return 0;
    }

}
