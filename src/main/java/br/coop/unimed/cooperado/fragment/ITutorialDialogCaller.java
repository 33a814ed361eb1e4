/*
 * Tutorial dialog callbacks for advancing a page or skipping; Parcelable.
 */
package br.coop.unimed.cooperado.fragment;

import android.os.Parcelable;

public interface ITutorialDialogCaller extends Parcelable {
    void movePageTutorial();
    void pularTutorial();
}
