/*
 * Registers the app's Glide configuration and stops Glide from scanning the manifest for modules.
 */
package br.coop.unimed.cooperado.layout;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {

   @Override
   public boolean isManifestParsingEnabled() {
      return false;
   }
}
