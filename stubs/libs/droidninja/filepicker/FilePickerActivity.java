// Stand-in for FilePicker (droidninja.filepicker), which is not served by any registry here.
// It holds only the members this app calls.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen without UI (register it with a translucent theme) that opens the system picker
 * (ACTION_GET_CONTENT, openable, with the requested MIME types and multiple selection when the
 * max count is not 1), copies each picked file into the app cache and returns their paths as a
 * String ArrayList extra under the key FilePickerBuilder asked for. The result's data is the first
 * picked Uri. Cancelling returns RESULT_CANCELED.
 */
public class FilePickerActivity extends Activity {
    static final String KEY_PHOTOS = "SELECTED_PHOTOS";
    static final String KEY_DOCS = "SELECTED_DOCS";
    static final String EXTRA_MIME_TYPES = "droidninja.filepicker.MIME_TYPES";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_TITLE = "droidninja.filepicker.TITLE";
    static final String EXTRA_ORIENTATION = "droidninja.filepicker.ORIENTATION";
    static final String EXTRA_RESULT_KEY = "droidninja.filepicker.RESULT_KEY";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, -1);
        if (orientation != -1) setRequestedOrientation(orientation);
        if (savedInstanceState != null) return;
        String[] types = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (types == null || types.length == 0) {
            pick.setType("*/*");
        } else if (types.length == 1) {
            pick.setType(types[0]);
        } else {
            pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, -1) != 1);
        startActivityForResult(Intent.createChooser(pick, getIntent().getStringExtra(EXTRA_TITLE)), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null) uris.add(data.getData());
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, -1);
        while (max > 0 && uris.size() > max) uris.remove(uris.size() - 1);
        new Thread(() -> {
            ArrayList<String> paths = new ArrayList<>();
            for (Uri uri : uris) {
                String path = copyToCache(uri);
                if (path != null) paths.add(path);
            }
            runOnUiThread(() -> {
                Intent result = new Intent();
                result.putStringArrayListExtra(getIntent().getStringExtra(EXTRA_RESULT_KEY), paths);
                if (!uris.isEmpty()) result.setData(uris.get(0));
                setResult(RESULT_OK, result);
                finish();
            });
        }).start();
    }

    /** Copies the content of uri to cache/filepicker/<display name>; returns its path or null. */
    private String copyToCache(Uri uri) {
        String name = null;
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(0);
        } catch (RuntimeException ignored) {
        }
        if (name == null) name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        File dir = new File(getCacheDir(), "filepicker");
        File out = new File(dir, new File(name).getName());
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
