/*
 * Abstract source of a directory File for a given album name.
 */
package br.coop.unimed.cooperado.helper;

import java.io.File;

public abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);

}
