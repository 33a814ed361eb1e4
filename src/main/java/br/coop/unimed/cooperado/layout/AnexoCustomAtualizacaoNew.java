/*
 * Form field for attaching one file to a registration update item, with error highlighting. The
 * owner supplies an attachment index and a caller, and tapping the attach icon sends that index to
 * onClickSelecionarImagem. A chosen file given to setImageImageSelected clears the error look and
 * records its path and type. It also shows the file's name and either a Glide preview or a file
 * icon. setError turns the label, the hint and the border of container_edit_text_custom red, or
 * back to their default colors, and the delete icon hides the preview and clears the stored path
 * and type.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;
import br.coop.unimed.cooperado.helper.Validacao;

import com.bumptech.glide.Glide;

import java.io.File;

public class AnexoCustomAtualizacaoNew extends RelativeLayoutCustom {
    private final IAnexoCustomAtualizacaoCaller mCaller;
    private TextView mTvNomeArquivo, mTvHint;
    private RelativeLayout mRlContainerAnexo, container_edit_text_custom;
    private int mIndiceListaAnexos;

    private ImageView mImgAnexo, mImgDelete, mImgFoto;
    private String mMimeTypeFile;
    private String mPathFile;

    public AnexoCustomAtualizacaoNew(Context context, int indiceListaAnexos, AtualizacaoCadastralEntity.Data.attrs attr, IAnexoCustomAtualizacaoCaller caller) {
        super(context);
        // context, marginTop, attr and textView come from RelativeLayoutCustom, and are assigned
        // before init because init reads attr and marginTop.
        this.context = context;
        marginTop = 0;
        this.mIndiceListaAnexos = indiceListaAnexos;
        this.attr = attr;
        this.mCaller = caller;
        init();
    }

    public AnexoCustomAtualizacaoNew(Context context, int indiceListaAnexos, int marginTop, AtualizacaoCadastralEntity.Data.attrs attr, IAnexoCustomAtualizacaoCaller caller) {
        super(context);
        this.context = context;
        this.marginTop = marginTop;
        this.mIndiceListaAnexos = indiceListaAnexos;
        this.attr = attr;
        this.mCaller = caller;
        init();
    }

    /**
     * Infla o layout e configura os componentes
     */
    private void init() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_anexar_arquivo_atualizacao_new, this, true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginTop, 0, 0);
        v.setLayoutParams(params);

        textView = v.findViewById(R.id.label);
        // attrReq == 1 marks a required field with an asterisk after its name.
        textView.setText(attr.attrReq == 1 ? attr.attrName + "*" : attr.attrName);

        mTvHint = v.findViewById(R.id.txt_hint);
        container_edit_text_custom = v.findViewById(R.id.container_edit_text_custom);
        mRlContainerAnexo = v.findViewById(R.id.rl_container_anexo);
        mTvNomeArquivo = v.findViewById(R.id.txt_nome_arquivo);
        mImgFoto = v.findViewById(R.id.img_foto);
        mImgAnexo = v.findViewById(R.id.img_anexo);
        mImgAnexo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored index tells the caller which attachment slot is being filled.
                mCaller.onClickSelecionarImagem(mIndiceListaAnexos);
            }
        });

        mImgDelete = v.findViewById(R.id.img_anexo_delete);
        mImgDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAnexo();
            }
        });

    }

    private void deleteAnexo() {
        mRlContainerAnexo.setVisibility(GONE);
        // Path and type are cleared together, so after a delete getPathFile returns an empty
        // string.
        if (!TextUtils.isEmpty(mPathFile)) {
            mPathFile = null;
            mMimeTypeFile = null;
        }
    }

    /**
     * Set label text
     */
    public void setLabel(String text) {
        if (text != null)
            textView.setText(text);
    }

    /**
     * Get entered data
     *
     * @return sempre vazio
     */
    @Override
    public String getDados() {
        String mPathFile = "";
        TextUtils.isEmpty(mPathFile);
        return mPathFile;
    }

    /**
     * Retorna a tag equivalente ao campo
     *
     * @return Tag do campo
     */
    public String getAttrCode() {
        return attr.attrCode;
    }

    /**
     * Seta se o arquivo é editável
     */
    public void setEnable(boolean enable) {
        // Only the attach icon is disabled, so deleting stays possible.
        mImgAnexo.setEnabled(enable);
    }

    /**
     * Set imagem
     */
    public void setImageImageSelected(String pathFile, String documentName, String documentType) {
        if (!TextUtils.isEmpty(pathFile)) {
            // The error look is cleared for any non-empty path before the file is checked, so a
            // path to a missing file still clears it while the previous attachment is kept.
            setError(false);
            File file = new File(pathFile);
            if (file.exists()) {
                mMimeTypeFile = documentType;
                mPathFile = file.getAbsolutePath();

                mTvNomeArquivo.setText(TextUtils.isEmpty(documentName) ? "" : documentName);
                mRlContainerAnexo.setVisibility(VISIBLE);

                // An image type, as judged by validaImagem, gets a thumbnail loaded by Glide;
                // other types, such as a PDF, get the generic file icon.
                if (Validacao.validaImagem(documentType)) {
                    Glide.with(context).load(mPathFile).into(mImgFoto);
                } else {
                    mImgFoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_arquivo_svg));
                }
            }
        }
    }

    public void setHint(String hint) {
        if (mTvHint != null) {
            mTvHint.setText(hint);
        }
    }

    /**
     * @return caminho do arquivo
     */
    public String getPathFile() {
        // Never null: an unset or deleted path comes back as an empty string.
        return mPathFile != null ? mPathFile : "";
    }


    @Override
    public void setError(boolean error) {
        // The container background must be a GradientDrawable for the cast to work. Its border is
        // redrawn with width 1, red for an error and light grey otherwise, while the label and
        // hint switch between red and dark text.
        if (error) {
            textView.setTextColor(context.getResources().getColor(R.color.background_color_red));
            mTvHint.setTextColor(context.getResources().getColor(R.color.background_color_red));
            ((GradientDrawable) container_edit_text_custom.getBackground()).setStroke(1,
                    context.getResources().getColor(R.color.background_color_red));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            mTvHint.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            ((GradientDrawable) container_edit_text_custom.getBackground()).setStroke(1,
                    context.getResources().getColor(R.color.grey_light_1));
        }
    }

    public interface IAnexoCustomAtualizacaoCaller {
        void onClickSelecionarImagem(int position);
    }
}
