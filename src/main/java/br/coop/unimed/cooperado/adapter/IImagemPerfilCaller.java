/*
 * Callback contract that receives an int through onClickImage; because it extends Parcelable,
 * every implementer must also be Parcelable.
 */
package br.coop.unimed.cooperado.adapter;

import android.os.Parcelable;

public interface IImagemPerfilCaller extends Parcelable {

    void onClickImage(int position);

}
