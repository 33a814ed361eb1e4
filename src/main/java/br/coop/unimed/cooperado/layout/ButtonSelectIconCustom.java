/*
 * Draws one option as a clickable image and keeps its selected flag in the ImageView tag. Each
 * click is reported to the caller with an index that the caller uses to redraw the whole group. In
 * rating mode, turning off a lit icon reports the index just before it, so the caller lights only
 * the icons below.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

public class ButtonSelectIconCustom extends LinearLayout {

    private Context context;
    private ImageView imgButton;
    private AtualizacaoCadastralEntity.Data.attrs.options option;
    private int position;
    private IButtonSelectIconCustomCaller caller;

    public ButtonSelectIconCustom(Context context, int position, AtualizacaoCadastralEntity.Data.attrs.options option, IButtonSelectIconCustomCaller caller) {
        super(context);
        this.position = position;
        this.context = context;
        this.caller = caller;
        this.option = option;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_button_select_icon_custom, this, true);

        imgButton = (ImageView) view.findViewById(R.id.button);
        // Setting the tag here, before the listener exists, makes sure it holds a Boolean. The
        // casts in the listener and in isChecked need that.
        setSelecionado(false);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int next = position;
                if (!(boolean) imgButton.getTag()) {
                    setSelecionado(true);
                } else {
                    // In rating mode, unlighting the icon at position 2 reports 1, so icons 0 and
                    // 1 stay lit. Unlighting the icon at position 0 reports -1.
                    if (caller.getRating())
                        next--;
                    setSelecionado(false);
                }
                caller.onClick(next);
            }
        });
    }

    public void setSelecionado(boolean isSelected) {
        imgButton.setTag(isSelected);
        imgButton.setImageDrawable(getResources().getDrawable(getIcon(isSelected)));
    }

    private int getIcon(boolean isSelected) {
        switch (option.type) {
            default:
                return R.drawable.ic_action_delete;
        }
    }

    public boolean isChecked() {
        return (boolean) imgButton.getTag();
    }

    public interface IButtonSelectIconCustomCaller {
        void onClick(int position);

        boolean getRating();
    }

    public String getLabelResposta() {
        return option.optionName;
    }

}
