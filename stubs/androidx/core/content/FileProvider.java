/*
 * Stands in for AndroidX Core's FileProvider: only the content URI is built, from the authority
 * and the file's name; no provider serves it.
 */
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileProvider {
   public static Uri getUriForFile(Context context, String authority, File file) {
      return new Uri.Builder().scheme("content").authority(authority).appendPath(file.getName()).build();
   }
}
