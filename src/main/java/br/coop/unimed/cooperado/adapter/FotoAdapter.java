/*
 * Builds one photo row per FotoHolder directly inside a given LinearLayout container, without
 * ListView recycling. loadView clears the container and inflates every row again from mData. A
 * non-null holder gets its name, a Glide thumbnail when Validacao.validaImagem accepts the name (a
 * generic file icon otherwise), and a delete button that reports position and holder to
 * IFotoCaller.onClickExcluir. A null holder gives an empty slot whose button calls onClickFoto
 * with its position. getPhoto and rotateBitmap decode a downsampled bitmap and turn it upright
 * from its EXIF orientation.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.EnvioDocumentoActivity.FotoHolder;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.Validacao;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.List;

public class FotoAdapter {
	public List<
			FotoHolder>
			mData;
	public Context					mContext;
	public LayoutInflater			mInflater;
	public IFotoCaller				mCaller;
	public LinearLayout				mContainer;
	
	public FotoAdapter(Context context,
			List<
					FotoHolder>
					data,
			LinearLayout container, IFotoCaller caller) {
		mContext = context;
		mData = data;
		mCaller = caller;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContainer = container;
	}
	
	/**
	 * Rebuilds every row from scratch. With no container it does nothing, and a null or empty
	 * mData leaves the container empty.
	 */
	public void loadView() {
		if (mContainer == null) {
			return;
		}
		
		mContainer.removeAllViews();
		int index = 0;
		// index is each holder's position in mData and is stored on its buttons for the callbacks.
		if (mData != null && mData.size() > 0) {
			for (FotoHolder data : mData) {
				View v = addLayout(index, data);
				mContainer.addView(v);
				index++;
			}
		}
	}
	
	/**
	 * Inflates a detached row for one slot. Which controls are wired depends on whether the slot
	 * holds a FotoHolder.
	 */
	private View addLayout(int position,
			FotoHolder actual) {
		View convertView = mInflater.inflate(
				R.layout.layout_list_foto,
				null,
				false);
		
		if (actual != null) {
			// The photo controls become visible only when the holder has a file path.
			if (!TextUtils.isEmpty(actual.pathFoto)) {
				LinearLayout containerControleFotos = (LinearLayout) convertView
						.findViewById(R.id.container_controle_fotos);
				containerControleFotos.setVisibility(View.VISIBLE);
			}
			
			TextView descricao = (TextView) convertView
					.findViewById(R.id.txt_nome);
			descricao.setText(actual.nameFoto);
			
			ImageButton excluirFoto = (ImageButton) convertView
					.findViewById(R.id.delete_foto);
			// Keyed tags let one button carry both the holder and its position. The position is
			// the index at load time, so loadView must run again after the list changes for
			// callbacks to report current positions.
			excluirFoto.setTag(R.id.tag_entity, actual);
			excluirFoto.setTag(R.id.tag_position, position);
			excluirFoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCaller.onClickExcluir(
							(Integer) v.getTag(R.id.tag_position),
							(FotoHolder) v.getTag(R.id.tag_entity));
				}
			});
			
			ImageButton tirarFoto = (ImageButton) convertView
					.findViewById(R.id.tirar_foto);
			// Only names accepted as images get a loaded thumbnail; other files show the generic
			// icon.
			if (Validacao.validaImagem(actual.nameFoto)) {
				Glide.with(mContext).load(actual.pathFoto).into(tirarFoto);
			} else {
				tirarFoto.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.ic_file));
			}
			tirarFoto.setTag(R.id.tag_entity, actual);
			tirarFoto.setTag(R.id.tag_position, position);
			tirarFoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			ImageButton editarFoto = (ImageButton) convertView
					.findViewById(R.id.editar_foto);
			editarFoto.setTag(R.id.tag_entity, actual);
			editarFoto.setTag(R.id.tag_position, position);
			// The edit button is hidden for every filled slot.
			editarFoto.setVisibility(View.GONE);
			editarFoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			// A null holder is an empty slot. Its button only reports the position to onClickFoto,
			// with no holder.
			ImageButton tirarFoto = (ImageButton) convertView
					.findViewById(R.id.tirar_foto);
			tirarFoto.setTag(R.id.tag_position, position);
			tirarFoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCaller.onClickFoto(
							(Integer) v.getTag(R.id.tag_position),
							null);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Refills mData in place but does not redraw; call loadView afterwards to update the
	 * container.
	 */
	public void setData(
			List<
					FotoHolder>
					data) {
		mData.clear();
		mData.addAll(data);
	}
	
	/**
	 * Decodes the file at a reduced size for the thumbnail dimensions and returns null for a null
	 * path.
	 */
	private Bitmap getPhoto(String foto) {
		if (foto == null) {
			return null;
		}
		
		Resources r = mContext.getResources();
		int WIDTH = r.getDimensionPixelSize(R.dimen.miniatura_foto_width);
		int HEIGHT = r.getDimensionPixelSize(R.dimen.miniatura_foto_height);
		int inSampleSize = 1;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the image size into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(foto,
				options);
		int photoW = options.outWidth;
		int photoH = options.outHeight;
		
		// The sample factor is the smaller of the width and height ratios. For example, a
		// 4000×3000 file with a 200×150 thumbnail gives min(20, 20) = 20.
		if (WIDTH > 0 || HEIGHT > 0) {
			inSampleSize = Math.min(photoW / WIDTH,
					photoH / HEIGHT);
		}
		
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		options.inPurgeable = true;
		
		Bitmap bd = BitmapFactory.decodeFile(foto,
				options);
		return rotateBitmap(bd,
				foto);
	}
	
	/**
	 * Returns src unchanged for normal or unlisted orientations and when the EXIF data cannot be
	 * read. Otherwise it returns src rotated by 90, 180 or 270 degrees.
	 */
	private Bitmap rotateBitmap(Bitmap src,
			String file) {
		Bitmap bitmap = src;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(file);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					bitmap = FileHelper.rotateBitmap(src,
							180f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					bitmap = FileHelper.rotateBitmap(src,
							90f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					bitmap = FileHelper.rotateBitmap(src,
							270f);
					break;
				default:
					bitmap = src;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
}
