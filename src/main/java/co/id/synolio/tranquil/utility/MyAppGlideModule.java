package co.id.synolio.tranquil.utility;

import V1.a_2;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * Image loads can then pass a Firebase StorageReference as the model.
 */
public class MyAppGlideModule extends a_2 {

    @Override
    public void a(Context context, Glide builder, Registry registry)
    {
        // lets Glide load StorageReference models as InputStream
        registry.d(StorageReference.class, InputStream.class, new V2.a_2.a_3());
    }
}
