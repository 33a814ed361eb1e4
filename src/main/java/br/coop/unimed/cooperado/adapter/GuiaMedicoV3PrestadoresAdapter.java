/*
 * Binds a paged list of Prestador entries to rows that show a name, services, specialties, areas,
 * flag icons, qualification badges and one line per address. setData merges each page into the
 * shared list and appends a trailing placeholder entry while more results remain. When getView
 * reaches an entry with the progress flag, it shows a spinner and asks the caller for the next
 * page, whose reply comes back through setData. Row clicks, favorite clicks and the services label
 * go to the caller, using the item stored as the clicked view's tag.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;

import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

import java.util.List;

public class GuiaMedicoV3PrestadoresAdapter extends ArrayAdapter<GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador> {

	/**
	 * Receives every user action from the rows and the next-page requests raised while binding a
	 * progress row.
	 */
	private IGuiaMedicoV3ResponseCaller mCaller;
	private List<GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Last Data passed to setData; getView reads its page number to ask for the following page, so
	 * setData must run before a progress row is bound.
	 */
	private GuiaMedicoV3Entity.ResponseV3Entity.Data mPage;
	private int mTipoGuia;
	/**
	 * When false, the favorite icon is hidden on each newly inflated row and never shown again for
	 * that view.
	 */
	private boolean dental = false;

	public GuiaMedicoV3PrestadoresAdapter(Context context, int tipoGuia,
										  List<GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador> data, boolean dental, IGuiaMedicoV3ResponseCaller caller) {
		// The same list object goes to ArrayAdapter and to mData, so the edits setData makes to
		// mData are what the base adapter sees.
		super(context, R.layout.layout_list_guia_medico_prestadores, data);
		this.mData = data;
		this.mCaller = caller;
		this.mContext = context;
		this.mTipoGuia = tipoGuia;
		mInflater = (LayoutInflater)this.mContext.getSystemService(this.mContext.LAYOUT_INFLATER_SERVICE);
		this.dental = dental;
	}

	/**
	 * Rebuilds a container of badge icons from the flags, one badge per true flag, in the order
	 * the flags are checked here, with ten possible badges. It is static, so it needs only a
	 * context and can fill any LinearLayout, not just this adapter's rows.
	 */
	public static void createListQualificacao(Context context, GuiaMedicoV3Entity.Flags data, LinearLayout viewList) {
		// Clearing first is needed because the container belongs to a recycled row and would
		// otherwise keep the badges of the item it showed before.
		viewList.removeAllViews();
		if (data != null ) {
			// Records whether any badge was added, so a container with flags that are all false is
			// hidden rather than left as an empty gap.
			boolean containerVisible = false;
			viewList.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			if (data.flProgAcreditacao) {
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
				ImageView imgQualificacao = (ImageView) childLayout.findViewById(R.id.img_qualificacao);
				imgQualificacao.setImageResource(R.drawable.ic_qualificacao_a);
				viewList.addView(childLayout);
				containerVisible = true;
			}
			if (data.flDoutoradoPosDoutorado) {
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
				ImageView imgQualificacao = (ImageView) childLayout.findViewById(R.id.img_qualificacao);
				imgQualificacao.setImageResource(R.drawable.ic_qualificacao_d);
				viewList.addView(childLayout);
				containerVisible = true;
			}
			if (data.flEspecialista) {
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
				ImageView imgQualificacao = (ImageView) childLayout.findViewById(R.id.img_qualificacao);
				imgQualificacao.setImageResource(R.drawable.ic_qualificacao_e);
				viewList.addView(childLayout);
				containerVisible = true;
			}
			if (data.flCertEntidades) {
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
				ImageView imgQualificacao = (ImageView) childLayout.findViewById(R.id.img_qualificacao);
				imgQualificacao.setImageResource(R.drawable.ic_qualificacao_g);
				viewList.addView(childLayout);
				containerVisible = true;
			}
			if (data.flCertIso) {
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
				ImageView imgQualificacao = (ImageView) childLayout.findViewById(R.id.img_qualificacao);
				imgQualificacao.setImageResource(R.drawable.ic_qualificacao_i);
				viewList.addView(childLayout);
				containerVisible = true;
			}
			if (data.flMestrado) {
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
				ImageView imgQualificacao = (ImageView) childLayout.findViewById(R.id.img_qualificacao);
				imgQualificacao.setImageResource(R.drawable.ic_qualificacao_m);
				viewList.addView(childLayout);
				containerVisible = true;
			}
			if (data.flComunicEventos) {
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
				ImageView imgQualificacao = (ImageView) childLayout.findViewById(R.id.img_qualificacao);
				imgQualificacao.setImageResource(R.drawable.ic_qualificacao_n);
				viewList.addView(childLayout);
				containerVisible = true;
			}
			if (data.flPosGraduacao) {
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
				ImageView imgQualificacao = (ImageView) childLayout.findViewById(R.id.img_qualificacao);
				imgQualificacao.setImageResource(R.drawable.ic_qualificacao_p);
				viewList.addView(childLayout);
				containerVisible = true;
			}
			if (data.flQualiMonitorada) {
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
				ImageView imgQualificacao = (ImageView) childLayout.findViewById(R.id.img_qualificacao);
				imgQualificacao.setImageResource(R.drawable.ic_qualificacao_q);
				viewList.addView(childLayout);
				containerVisible = true;
			}
			if (data.flResidencia) {
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
				ImageView imgQualificacao = (ImageView) childLayout.findViewById(R.id.img_qualificacao);
				imgQualificacao.setImageResource(R.drawable.ic_qualificacao_r);
				viewList.addView(childLayout);
				containerVisible = true;
			}
			// Example: flags with only flEspecialista and flMestrado true add two badges and keep
			// the container visible; with every flag false nothing is added and it is hidden.
			if (!containerVisible) {
				viewList.setVisibility(View.GONE);
			}
		} else {
			// A null flags object hides the container as well, after its old children were removed
			// above.
			viewList.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		// The count includes the trailing placeholder, so the progress row is one of the positions
		// the list asks getView for.
		return mData.size();
	}

	@Override
	public GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador getItem(int position) {
		if (mData != null)
			return mData.get(position);
		return null;
	}

	@Override
	public View getView(final int position, View layout_main_listview, ViewGroup parent) {
		RecordHolder holder = null;
		final GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador item = getItem(position);
		// Views are looked up only when a new row is inflated; recycled rows reuse the holder
		// stored on the root view's tag.
		if (layout_main_listview == null) {
			layout_main_listview = mInflater.inflate(R.layout.layout_list_guia_medico_prestadores, parent, false);
			holder = new RecordHolder();
			holder.cardPrestador=(CardView) layout_main_listview.findViewById(R.id.card_prestador);
			holder.llTodos = (LinearLayout)layout_main_listview.findViewById(R.id.ll_todos);
			holder.ll_todo_guia_consulta = (LinearLayout)layout_main_listview.findViewById(R.id.ll_todo_guia_consulta);

			holder.llTitulo = (LinearLayout)layout_main_listview.findViewById(R.id.ll_titulo);
			// The listener reads the view's tag when clicked, not the item captured now, so one
			// listener keeps serving whatever item is bound to this recycled row later.
			holder.llTitulo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador tagged = (GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador)v.getTag();
					if (tagged != null) {
						mCaller.onClick(tagged);
					}
				}
			});

			holder.llCampos = (LinearLayout)layout_main_listview.findViewById(R.id.ll_campos);
			holder.clCampos = (ConstraintLayout) layout_main_listview.findViewById(R.id.cl_campos);
			holder.progressBar = (ProgressBar)layout_main_listview.findViewById(R.id.progress_bar);

			holder.nome = (TextView) layout_main_listview.findViewById(R.id.txt_nome);
			holder.llEnderecos = (LinearLayout) layout_main_listview.findViewById(R.id.ll_enderecos);
			holder.llServicos = (LinearLayout) layout_main_listview.findViewById(R.id.ll_servicos);
			holder.lblServicos = (TextView) layout_main_listview.findViewById(R.id.txt_lbl_servicos);
			holder.servicos = (TextView) layout_main_listview.findViewById(R.id.txt_servicos);
			holder.llEspecialidades = (LinearLayout) layout_main_listview.findViewById(R.id.ll_especialidades);
			holder.especialidades = (TextView) layout_main_listview.findViewById(R.id.txt_especialidades);
			holder.llAreasAtuacao = (LinearLayout) layout_main_listview.findViewById(R.id.ll_areas_atuacao);
			holder.areasAtuacao = (TextView) layout_main_listview.findViewById(R.id.txt_areas_atuacao);
			holder.img_urg_emergencia = (ImageView) layout_main_listview.findViewById(R.id.img_urg_emergencia);
			holder.img_unimed = (ImageView)layout_main_listview.findViewById(R.id.img_unimed);
			holder.containerQualificacao = (LinearLayout)layout_main_listview.findViewById(R.id.ll_qualificacao);

			holder.imageFavorito = (ImageView) layout_main_listview.findViewById(R.id.image_favorito);
			// Hiding is done once at inflate time; nothing in the bind step shows the icon again.
			if (!dental) {
				holder.imageFavorito.setVisibility(View.GONE);
			}
			holder.llCampos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador tagged = (GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador)v.getTag();
					if (tagged != null) {
						mCaller.onClick(tagged);
					}
				}
			});

			holder.imageFavorito.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador tagged = (GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador)v.getTag();
					if (tagged != null) {
						mCaller.onClickFavorito(tagged, new IGuiaMedicoV3ResponseCaller.IGuiaMedicoReturnCaller() {
							@Override
							public void onReturnFavorito(boolean favorito) {

							}
						});
					}
				}
			});

			holder.lblServicos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the constant 3 together with the item tagged on the label during
					// binding.
					mCaller.onClickVerTodos(3, (GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador)v.getTag());
				}
			});
			// Storing the holder on the root lets the else branch recover it when this view comes
			// back for recycling.
			layout_main_listview.setTag(holder);
		} else {
			holder=(RecordHolder) layout_main_listview.getTag();
		}

		// These four listeners are set again on every bind rather than only at inflate; each reads
		// the tag assigned a few steps below.
		holder.clCampos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador tagged = (GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador)v.getTag();

				if (tagged != null) {
					mCaller.onClick(tagged);
				}
			}
		});

		holder.llServicos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador tagged = (GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador)v.getTag();

				if (tagged != null) {
					mCaller.onClick(tagged);
				}
			}
		});

		holder.llEspecialidades.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador tagged = (GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador)v.getTag();

				if (tagged != null) {
					mCaller.onClick(tagged);
				}
			}
		});

		holder.llAreasAtuacao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador tagged = (GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador)v.getTag();

				if (tagged != null) {
					mCaller.onClick(tagged);
				}
			}
		});

		// These tags are set on every bind, spinner rows included, so a recycled view never keeps
		// pointing at an item from an earlier position.
		holder.clCampos.setTag(item);
		holder.llEspecialidades.setTag(item);
		holder.llAreasAtuacao.setTag(item);
		holder.llServicos.setTag(item);

		// Sections start hidden on every bind, because a recycled view may still show sections of
		// its previous item; each one is made visible below only when it has text.
		holder.llEspecialidades.setVisibility(View.GONE);
		holder.llAreasAtuacao.setVisibility(View.GONE);
		holder.llServicos.setVisibility(View.GONE);

		// A progress row hides the content and shows only the spinner.
		if (item.progress) {
			holder.llTodos.setVisibility(View.GONE);
			// The spinner's visibility works as a guard: a view already showing it does not ask
			// again when it is rebound. Example: with mPage.page 2, the first bind of the row
			// calls newPage(3).
			if (holder.progressBar.getVisibility() != View.VISIBLE) {
				mCaller.newPage(mPage.page + 1);
			}
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			// The inflate-time listeners get their tags only for real rows; on a progress row the
			// content holding them is hidden.
			holder.llTitulo.setTag(item);
			holder.llCampos.setTag(item);
			holder.imageFavorito.setTag(item);
			holder.ll_todo_guia_consulta.setTag(item);
			holder.llTodos.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.nome.setText(item.nmPrestador);
			// The item's own services text wins; the addresses are searched only when it is null
			// or empty.
			if(item.getServicosFormatados() != null && item.getServicosFormatados().length() > 0){
				holder.llServicos.setVisibility(View.VISIBLE);
				holder.servicos.setText(item.getServicosFormatados());
			}else{
				// Each address with services text overwrites the previous one, so the last
				// matching address is shown. If none matches, the section stays hidden from the
				// reset above.
				for(GuiaMedicoV3Entity.Enderecos enderecos:item.enderecos){
					if(enderecos.getServicosFormatados() != null && enderecos.getServicosFormatados().length() > 0) {
						holder.servicos.setText(enderecos.getServicosFormatados());
						holder.llServicos.setVisibility(View.VISIBLE);
					}
				}
			}

			// Specialties and areas each show only when their formatted text is not empty.
			if(item.getEspecialidadesFormatadas().length() > 0) {
				holder.llEspecialidades.setVisibility(View.VISIBLE);
				holder.especialidades.setText(item.getEspecialidadesFormatadas());
			}

			if(item.getAreasFormatadas().length() > 0) {
				holder.llAreasAtuacao.setVisibility(View.VISIBLE);
				holder.areasAtuacao.setText(item.getAreasFormatadas());
			}
			holder.lblServicos.setTag(item);

			// With no flags object, both icons are hidden, so a recycled row cannot keep the icons
			// of its previous item.
			if (item.flags != null) {
				if (item.flags.flUrgEmerg) {
					holder.img_urg_emergencia.setVisibility(View.VISIBLE);
					try {
						// Finds the vector path named "path" in the emergency icon and fills it
						// red; any exception from this is caught, so the row still binds with the
						// icon as it was drawn.
						VectorChildFinder vector = new VectorChildFinder(mContext, R.drawable.ic_main_new_urgencia_emergencia, holder.img_urg_emergencia);
						VectorDrawableCompat.VFullPath path1 = vector.findPathByName("path");
						path1.setFillColor(mContext.getResources().getColor(R.color.background_color_red));
					} catch (Exception e) {
					}
				} else {
					holder.img_urg_emergencia.setVisibility(View.GONE);
				}

				if (item.flags.flRecursoUnimed) {
					holder.img_unimed.setVisibility(View.VISIBLE);
				} else {
					holder.img_unimed.setVisibility(View.GONE);
				}
			} else {
				holder.img_urg_emergencia.setVisibility(View.GONE);
				holder.img_unimed.setVisibility(View.GONE);
			}

			// Badges and address lines are rebuilt from scratch on every bind of a real row.
			createListQualificacao(mContext, item.flags, holder.containerQualificacao);
			createListEndereco(item, item.enderecos, holder.llEnderecos);
		}
		return layout_main_listview;
	}

	/**
	 * Merges a page into the list and keeps at most one trailing placeholder. The placeholder is
	 * added to newData itself before copying. Example with totalEncontrado 45 and pages of 20: the
	 * first call gives 20 + placeholder = 21 entries. The next call drops the placeholder and adds
	 * 20 + placeholder, giving 41. The next drops it to 40, then adds 5 + placeholder for 46.
	 * Since 46 > 45, the last entry is removed, leaving 45 with no placeholder.
	 */
	public void setData(GuiaMedicoV3Entity.ResponseV3Entity.Data data, List<GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador> newData, boolean forceReset) {
		// A null newData leaves both mPage and the list unchanged and sends no change notice.
		if (newData != null) {
			mPage = data;
			// A negative total, a forced reset or page 1 replaces the whole list instead of
			// merging into it.
			if (data.totalEncontrado < 0 || forceReset || mPage.page == 1) {
				mData.clear();
				// The placeholder is added only when this page holds fewer items than the total.
				// Example: total 10 and 10 items gives no placeholder, and a negative total never
				// gets one.
				if (newData.size() < data.totalEncontrado) {
					newData.add(newData.size(), new GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador(true));
				}
				mData.addAll(newData);
			} else {
				// Merging happens only while the list has not passed the total; the last entry
				// removed first is the placeholder added by the previous call.
				if (mData.size() <= data.totalEncontrado) {
					if (mData.size() > 0) mData.remove(mData.size() - 1);
					newData.add(newData.size(), new GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador(true));
					mData.addAll(newData);
				}
				// Once the size passes the total, the newest trailing entry is dropped, which
				// removes the placeholder after the final page.
				if (mData.size() > data.totalEncontrado) {
					mData.remove(mData.size() - 1);
				}
			}
			// Tells the list to call getView again, which binds the new placeholder and so can
			// request the next page.
			notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds one line per address showing district, city and state, and the distance in the
	 * field with the telefone id. A null or empty list hides the container after clearing it.
	 */
	private void createListEndereco(GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador item, List<GuiaMedicoV3Entity.Enderecos> enderecos, LinearLayout viewList) {
		viewList.removeAllViews();

		if (enderecos != null && enderecos.size() > 0) {
			viewList.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < enderecos.size(); i++) {
				GuiaMedicoV3Entity.Enderecos endereco = enderecos.get(i);
				LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.layout_value, null, false);
				TextView textViewEndereco = (TextView) childLayout.findViewById(R.id.txt_endereco);
				TextView textViewTelefone = (TextView) childLayout.findViewById(R.id.txt_telefone);

				// Example: bairro Centro, cidade Lins, sgEstado SP gives "Centro - Lins / SP".
				textViewEndereco.setText(endereco.bairro + " - " + endereco.cidade + " / " + endereco.sgEstado);

				// The distance value is followed by "km", so 2.5 shows as "2.5km".
				textViewTelefone.setText(endereco.distancia + "km");
				viewList.addView(childLayout);
			}
		} else {
			viewList.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the views of one inflated row; it is kept as the root view's tag so each lookup is
	 * done only once per view.
	 */
	static class RecordHolder {
		private CardView cardPrestador;
		public LinearLayout llTodos;
		public LinearLayout ll_todo_guia_consulta;
		public LinearLayout llTitulo;
		public LinearLayout llCampos;
		public ConstraintLayout clCampos;
		public ProgressBar progressBar;
		public TextView nome;
		public LinearLayout llEnderecos;
		public LinearLayout llServicos;
		public TextView lblServicos;
		public TextView servicos;
		public LinearLayout llEspecialidades;
		public TextView especialidades;
		public LinearLayout llAreasAtuacao;
		public TextView areasAtuacao;
		public ImageView img_urg_emergencia;
		public ImageView img_unimed;
		public LinearLayout containerQualificacao;
		public ImageView imageFavorito;
	}
}
