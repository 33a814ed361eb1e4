/*
 * Form field for attaching one file to a registration update item. The owner creates it with an
 * attachment index and a caller, and tapping the attach icon passes that index to
 * onClickSelecionarImagem. A chosen file handed back through setImageImageSelected has its
 * absolute path stored and its name shown, with either a preview or a file icon. The delete icon
 * hides the preview and clears the path, after which getDados and getPathFile return an empty
 * string.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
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

public class AnexoCustomAtualizacao extends RelativeLayoutCustom {
    private final IAnexoCustomAtualizacaoCaller mCaller;
    private TextView mTvNomeArquivo, mTvHint;
    private RelativeLayout mRlContainerAnexo;
    private int mIndiceListaAnexos;
    private String mPathFile;

    private ImageView mImgAnexo, mImgDelete, mImgFoto;

    public AnexoCustomAtualizacao(Context context, int indiceListaAnexos, AtualizacaoCadastralEntity.Data.attrs attr, IAnexoCustomAtualizacaoCaller caller) {
        super(context);
        // context, marginTop, attr and textView are not declared here, so they belong to
        // RelativeLayoutCustom; they are set before init because init reads attr and marginTop.
        this.context = context;
        marginTop = 0;
        this.mIndiceListaAnexos = indiceListaAnexos;
        this.attr = attr;
        this.mCaller = caller;
        init();
    }

    public AnexoCustomAtualizacao(Context context, int indiceListaAnexos, int marginTop, AtualizacaoCadastralEntity.Data.attrs attr, IAnexoCustomAtualizacaoCaller caller) {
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
        View v = inflater.inflate(R.layout.layout_anexar_arquivo_atualizacao, this, true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the top margin is set, from marginTop, which is 0 with the shorter constructor.
        params.setMargins(0, marginTop, 0, 0);
        v.setLayoutParams(params);

        textView = v.findViewById(R.id.label);
        // A required attribute (attrReq == 1) gets an asterisk, e.g. "RG" becomes "RG*".
        textView.setText(attr.attrReq == 1 ? attr.attrName + "*" : attr.attrName);

        mTvHint = v.findViewById(R.id.txt_hint);

        mRlContainerAnexo = v.findViewById(R.id.rl_container_anexo);
        mTvNomeArquivo = v.findViewById(R.id.txt_nome_arquivo);
        mImgFoto = v.findViewById(R.id.img_foto);
        mImgAnexo = v.findViewById(R.id.img_anexo);
        mImgAnexo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored index tells the caller which attachment slot the selected file
                // belongs to.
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
        // Only the preview container is hidden; the name text and image keep their old content
        // until the next selection overwrites them.
        mRlContainerAnexo.setVisibility(GONE);
        mPathFile = null;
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
     * @return caminho do arquivo anexado
     */
    @Override
    public String getDados() {
        // Gives an empty string rather than null when nothing is attached.
        return TextUtils.isEmpty(mPathFile) ? "" : mPathFile;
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
        // Only the attach icon is disabled; the delete icon stays clickable.
        mImgAnexo.setEnabled(enable);
    }

    /**
     * Set imagem
     */
    public void setImageImageSelected(String pathFile, String documentName, String documentType) {
        // An empty path or a file that does not exist leaves the previous attachment and its
        // display unchanged.
        if (!TextUtils.isEmpty(pathFile)) {
            File file = new File(pathFile);
            if (file.exists()) {
                mPathFile = file.getAbsolutePath();

                mTvNomeArquivo.setText(TextUtils.isEmpty(documentName) ? "" : documentName);
                mRlContainerAnexo.setVisibility(VISIBLE);

                // An image type, as judged by validaImagem, gets a Glide thumbnail of the file;
                // any other type gets the generic attachment icon.
                if (Validacao.validaImagem(documentType)) {
                    Glide.with(context).load(mPathFile).into(mImgFoto);
                } else {
                    mImgFoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_attach_file));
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
        return TextUtils.isEmpty(mPathFile) ? "" : mPathFile;
    }

    public interface IAnexoCustomAtualizacaoCaller {
        void onClickSelecionarImagem(int position);
    }
}
