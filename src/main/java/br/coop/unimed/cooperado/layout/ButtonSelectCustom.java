/*
 * Toggle button for one option of a registration update attribute. The selected state is kept as a
 * Boolean tag on the inner button view. setSelecionado writes the tag, background and text color;
 * a click flips the tag and then reports the button's position to the caller; isChecked reads the
 * tag back.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

public class ButtonSelectCustom extends LinearLayout {
    private AtualizacaoCadastralEntity.Data.attrs.options option;
    private Context context;
    private IButtonSelectCustomCaller caller;
    private int position;
    private TextView txtLabel;
    private LinearLayout llButton;

    public ButtonSelectCustom(Context context, int position, AtualizacaoCadastralEntity.Data.attrs.options option, IButtonSelectCustomCaller caller) {
        super(context);
        this.position = position;
        this.context = context;
        this.option = option;
        this.caller = caller;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_button_select_custom, this, true);
        llButton = view.findViewById(R.id.button);
        txtLabel = view.findViewById(R.id.label);
        txtLabel.setText(option.optionName);
        // Setting the initial state here puts a Boolean in the tag before any click or isChecked
        // call, since casting a missing tag to boolean would throw.
        setSelecionado(false);
        llButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(boolean) llButton.getTag()) {
                    setSelecionado(true);
                } else {
                    setSelecionado(false);
                }
                // The caller is notified after the state changes, so isChecked already returns the
                // new value inside onClick.
                caller.onClick(position);
            }
        });

    }

    public void setSelecionado(boolean isSelecionado) {
        llButton.setTag(isSelecionado);
        llButton.setBackgroundResource(isSelecionado ? R.drawable.shape_button_selecao_pressed : R.drawable.shape_button_selecao);
        txtLabel.setTextColor(context.getResources().getColor(isSelecionado ? R.color.text_color_white : R.color.background_button_selectio));
    }

    public boolean isChecked() {
        return (boolean) llButton.getTag();
    }

    public interface IButtonSelectCustomCaller {
        void onClick(int position);
    }
}
