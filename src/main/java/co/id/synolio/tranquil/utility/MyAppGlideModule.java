/*
 * Adds to Glide's app-wide setup. registerComponents runs when Glide initialises and appends
 * FirebaseImageLoader's factory to the registry, so StorageReference sources are tried after the
 * loaders already registered for that type.
 */
package co.id.synolio.tranquil.utility;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.module.GlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

public class MyAppGlideModule extends AppGlideModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide builder, Registry registry)
    {
        // lets Glide load StorageReference models as InputStream
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
