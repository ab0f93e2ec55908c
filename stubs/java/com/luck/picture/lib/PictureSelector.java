/* Stand-in for the unserved library PictureSelector 2.2.x (package com.luck.picture.lib): only the members this app calls. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the picker. openGallery(..)...forResult(code) opens the system content picker
 * (ACTION_GET_CONTENT) for a result; obtainMultipleResult turns its answer into LocalMedia items
 * with a readable file path (a content item without one is copied into the cache folder). The
 * external* calls open the file in a viewer app (ACTION_VIEW).
 */
public final class PictureSelector {
    private static final String TAG = "PictureSelector";

    /** Used by the static obtainMultipleResult to read content uris. */
    private static Context appContext;
    /** The selection passed with the last request: it is kept and the new picks are added to it. */
    private static List<LocalMedia> lastSelection = new ArrayList<>();
    private static int lastMaxSelect;
    private static int lastSelectionMode = PictureConfig.MULTIPLE;
    /** File path of each picked item mapped to the content uri it came from, for viewing it. */
    private static final Map<String, Uri> sources = new HashMap<>();

    private final WeakReference<Activity> activity;

    private PictureSelector(Activity activity) {
        this.activity = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts a gallery request for the given kind (PictureMimeType.ofAll(), ofImage() ...). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** Starts a preview request with the given theme (only kept: the system viewer has its own). */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, PictureMimeType.ofImage()).theme(themeStyleId);
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    /**
     * The items of a picker result: the single data uri or every ClipData item. With multiple
     * selection the items of the request's selectionMedia come first and the new picks are added
     * (no item twice, at most maxSelectNum); with single selection only the pick is returned.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        if (data.getData() != null && !uris.contains(data.getData())) {
            uris.add(data.getData());
        }

        List<Uri> taken = new ArrayList<>();
        if (lastSelectionMode == PictureConfig.MULTIPLE) {
            for (LocalMedia media : lastSelection) {
                result.add(media);
                taken.add(sourceOf(media.getPath()));
            }
        }
        for (Uri uri : uris) {
            if (lastSelectionMode != PictureConfig.MULTIPLE && !result.isEmpty()) {
                break;
            }
            if (lastSelectionMode == PictureConfig.MULTIPLE && lastMaxSelect > 0 && result.size() >= lastMaxSelect) {
                break;
            }
            if (taken.contains(uri)) {
                continue;
            }
            LocalMedia media = toMedia(uri);
            if (media != null) {
                result.add(media);
                taken.add(uri);
            }
        }
        return result;
    }

    // ---- used by PictureSelectionModel ----

    Activity getActivity() {
        return activity.get();
    }

    static void rememberRequest(List<LocalMedia> selection, int maxSelect, int selectionMode) {
        lastSelection = selection == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selection);
        lastMaxSelect = maxSelect;
        lastSelectionMode = selectionMode;
    }

    /** Opens a viewer app for the file (its source content uri when known). */
    void view(String path, String type) {
        Activity host = activity.get();
        if (host == null || path == null) {
            return;
        }
        Uri uri = sources.get(path);
        if (uri == null) {
            uri = path.startsWith("content:") || path.startsWith("http") || path.startsWith("file:")
                    ? Uri.parse(path) : Uri.fromFile(new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            host.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open " + uri, e);
            Toast.makeText(host, "No app can open this file", Toast.LENGTH_SHORT).show();
        }
    }

    // ---- reading a picked uri ----

    private static Uri sourceOf(String path) {
        Uri uri = path == null ? null : sources.get(path);
        if (uri != null) {
            return uri;
        }
        return path == null ? null : Uri.fromFile(new File(path));
    }

    private static LocalMedia toMedia(Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equals(scheme) || scheme == null) {
            String path = uri.getPath();
            return new LocalMedia(path, typeOf(null, uri, path));
        }
        if (appContext == null) {
            return new LocalMedia(uri.toString(), typeOf(null, uri, uri.getPath()));
        }
        ContentResolver resolver = appContext.getContentResolver();
        String type = typeOf(resolver, uri, uri.getPath());
        String path = dataColumn(resolver, uri);
        if (path == null || !new File(path).canRead()) {
            path = copyToCache(resolver, uri, type);
        }
        if (path == null) {
            path = uri.toString();
        }
        sources.put(path, uri);
        return new LocalMedia(path, type);
    }

    private static String typeOf(ContentResolver resolver, Uri uri, String path) {
        String type = null;
        if (resolver != null) {
            try {
                type = resolver.getType(uri);
            } catch (RuntimeException e) {
                type = null;
            }
        }
        if (type == null && path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
            }
        }
        return type != null ? type : "image/jpeg";
    }

    private static String dataColumn(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "no file path for " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(ContentResolver resolver, Uri uri, String type) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File folder = new File(appContext.getCacheDir(), "picked");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, System.currentTimeMillis() + "_" + sources.size()
                + (extension != null ? "." + extension : ""));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "cannot copy " + uri, e);
            file.delete();
            return null;
        }
    }
}
