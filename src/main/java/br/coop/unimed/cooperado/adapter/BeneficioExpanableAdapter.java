/*
 * Backs an expandable list of benefits. Each group header shows a benefit's name with a plus or
 * minus icon, and expanding it reveals one detail row for the same benefit with its description,
 * phone and address. Groups and their child both read mData by group position, so a child is the
 * group's own entry rather than a separate item. Taps on the phone or address text are passed to
 * the IBeneficioAdapterCaller given at construction. setData refills mData in place and notifies
 * the list every time.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.BeneficioEntity;

import java.util.List;

public class BeneficioExpanableAdapter extends BaseExpandableListAdapter
{
    private Context mContext;
    private List<BeneficioEntity.Data> mData;
    private IBeneficioAdapterCaller mCaller;

    public BeneficioExpanableAdapter(Context context, List<BeneficioEntity.Data> dados, IBeneficioAdapterCaller caller)
    {
        this.mContext = context;
        this.mData = dados;
        this.mCaller = caller;
    }

    /**
     * Returns the group's own entry for any child position, because the single child row shows the
     * details of its group.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon)
    {
        return this.mData.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final BeneficioEntity.Data beneficio = (BeneficioEntity.Data) getChild(groupPosition, childPosition);

        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        // Recycled rows are reused as they are, and every field below is rewritten.
        if (convertView == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_list_beneficio_detalhes, null);
        }

        TextView txtBeneficioDescricao = (TextView) convertView.findViewById(R.id.beneficio_descricao);
        txtBeneficioDescricao.setText(beneficio.descricao);

        TextView txtTelefone = (TextView) convertView.findViewById(R.id.txt_telefone);
        ImageView imgTelefone = (ImageView) convertView.findViewById(R.id.img_telefone);
        // This layout has no label view, so null is passed. The phone text and icon are hidden
        // when the benefit has no phone.
        setTextVisibility(null, txtTelefone, imgTelefone, beneficio.telefone);
        // A new listener is set on each bind. It reads the text currently shown instead of
        // capturing beneficio, so a recycled row reports the value it displays now.
        txtTelefone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCaller.onClickTelefone(((TextView)v).getText().toString());
            }
        });

        TextView txtEndereco = (TextView) convertView.findViewById(R.id.txt_endereco);
        ImageView imgEndereco = (ImageView) convertView.findViewById(R.id.img_endereco);
        // Works like the phone row: hidden when there is no address, and a tap passes the shown
        // address text to the caller.
        setTextVisibility(null, txtEndereco, imgEndereco, beneficio.endereco);
        txtEndereco.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCaller.onClickEndereco(((TextView)v).getText().toString());
            }
        });

        return convertView;
    }

    /**
     * Each group has exactly one child while the list is non-empty, whatever groupPosition is.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        if(this.mData.size() > 0)
        {
            return 1;
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return this.mData.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return this.mData.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        final BeneficioEntity.Data beneficio = (BeneficioEntity.Data) getGroup(groupPosition);

        if (convertView == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_list_beneficio, null);
        }

        TextView txtBeneficioNome = (TextView) convertView.findViewById(R.id.beneficio_nome);
        txtBeneficioNome.setTypeface(Typeface.createFromAsset(this.mContext.getAssets(), "fonts/UnimedSans-Bold.otf"), Typeface.BOLD);
        txtBeneficioNome.setText(beneficio.nome);

        // The icon follows the expansion state passed in by the list, so it is set on every bind:
        // plus when collapsed, minus when expanded.
        if (!isExpanded)
        {
            ((ImageView)convertView.findViewById(R.id.open_beneficio)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_content_add));
        }
        else
        {
            ((ImageView)convertView.findViewById(R.id.open_beneficio)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_content_remove));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids are plain positions, which change whenever the data changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * When text is non-empty, shows the value, its optional label and its icon together and tints
     * the icon grey with SRC_IN. For null or empty text, all three are set to GONE so they take no
     * space. A null rotulo is allowed and skipped.
     */
    private void setTextVisibility(TextView rotulo, TextView valor, ImageView icone, String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            valor.setText(text);
            valor.setVisibility(View.VISIBLE);
            if (rotulo != null)
            {
                rotulo.setVisibility(View.VISIBLE);
            }
            icone.setVisibility(View.VISIBLE);
            icone.setColorFilter(ContextCompat.getColor(mContext, R.color.background_color_grey), PorterDuff.Mode.SRC_IN);
        }
        else
        {
            valor.setVisibility(View.GONE);
            if (rotulo != null)
            {
                rotulo.setVisibility(View.GONE);
            }
            icone.setVisibility(View.GONE);
        }
    }

    /**
     * A null list keeps the current contents, but the list is still told to redraw.
     */
    public void setData(List<BeneficioEntity.Data> data)
    {
        if (data != null)
        {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }
}
