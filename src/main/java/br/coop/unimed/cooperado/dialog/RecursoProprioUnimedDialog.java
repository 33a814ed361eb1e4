package br.coop.unimed.cooperado.dialog;

import br.coop.unimed.cooperado.R;

/**
 * Explains the Unimed badge shown on a provider: the provider is one of the cooperative's own
 * resources (hospital, clinic, laboratory or service it runs itself).
 * Only the layout differs from UrgenciaEmergenciaDialog.
 */
public class RecursoProprioUnimedDialog extends UrgenciaEmergenciaDialog {

    public RecursoProprioUnimedDialog() {
    }

    public static RecursoProprioUnimedDialog newInstance() {
        return new RecursoProprioUnimedDialog();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_recurso_proprio_unimed;
    }
}
