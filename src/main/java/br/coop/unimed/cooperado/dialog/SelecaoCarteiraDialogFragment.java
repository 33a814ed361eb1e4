package br.coop.unimed.cooperado.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.CarteiraLoginAdapter;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.entity.PlanoBeneficiarioEntity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the beneficiary's cards (one row per plan) so the user picks the one the
 * guide search should use. The chosen row goes back to the caller as a LoginEntity.Contratos whose
 * carteira is the card number and whose plano is the plan name, which is what the callers match
 * against PlanoBeneficiarioEntity.Data.
 */
public class SelecaoCarteiraDialogFragment extends BottomSheetDialogFragment {

    /**
     * The caller is Parcelable only so it can be declared as anonymous class with the Parcelable
     * methods; it carries no state, so it is kept in a field and not in the arguments. A recreated
     * sheet has no caller and just closes on selection.
     */
    public interface iCarteiraDialogCaller extends Parcelable {
        void onClick(LoginEntity.Contratos selecionado, boolean flagItem);
    }

    private iCarteiraDialogCaller mCaller;
    private CarteiraLoginAdapter mAdapter;

    public SelecaoCarteiraDialogFragment() {
    }

    public static SelecaoCarteiraDialogFragment newInstance(PlanoBeneficiarioEntity planos, iCarteiraDialogCaller caller) {
        SelecaoCarteiraDialogFragment fragment = new SelecaoCarteiraDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("planos", planos);
        fragment.setArguments(args);
        fragment.mCaller = caller;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_selecao_carteira, container, false);

        PlanoBeneficiarioEntity planos = null;
        if (getArguments() != null) {
            planos = (PlanoBeneficiarioEntity) getArguments().getSerializable("planos");
        }

        // The plan name is the row title: all cards of one CPF belong to the same person, so the
        // beneficiary name would not tell them apart. An empty status hides the status label.
        List<LoginEntity.Contratos> contratos = new ArrayList<>();
        if (planos != null && planos.Data != null) {
            for (PlanoBeneficiarioEntity.Data plano : planos.Data) {
                contratos.add(new LoginEntity.Contratos(plano.carteira, plano.nomePlano, plano.nomePlano, "", false));
            }
        }

        mAdapter = new CarteiraLoginAdapter(getActivity(), contratos);
        RecyclerView recyclerView = view.findViewById(R.id.rv_carteiras);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.button_selecionar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginEntity.Contratos selecionado = mAdapter.getContratoSelecionado();
                if (selecionado == null) {
                    new ShowWarningMessage(getActivity(), getString(R.string.selecione_uma_das_opcoes));
                    return;
                }
                if (mCaller != null) {
                    mCaller.onClick(selecionado, true);
                }
                dismiss();
            }
        });

        return view;
    }
}
