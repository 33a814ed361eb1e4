// Stand-in for FilePicker (droidninja.filepicker), which is not served by any registry here.
// It holds only the members this app calls.
package droidninja.filepicker;

import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import droidninja.filepicker.models.sort.SortingTypes;

/**
 * Collects picker settings and starts {@link FilePickerActivity}, which lets the system document
 * picker choose the files and returns them as local file paths: under "SELECTED_PHOTOS" for
 * pickPhoto and "SELECTED_DOCS" for pickFile (as a String ArrayList extra of the result Intent).
 * Settings that only shaped the original picker screen (theme, folder view, camera tile, select-all,
 * sort order, preselected files) are kept but have no effect on the system picker.
 */
public class FilePickerBuilder {
    private int mMaxCount = -1;
    private String mTitle;
    private int mOrientation = -1;
    private boolean mImages = true;
    private boolean mVideos = false;
    private boolean mGifs = true;
    private boolean mDocs = true;
    private final Set<String> mFileTypes = new LinkedHashSet<>();
    private ArrayList<String> mSelected = new ArrayList<>();
    private int mTheme;
    private boolean mCamera = true;
    private boolean mFolderView = true;
    private boolean mSelectAll = false;
    private SortingTypes mSort = SortingTypes.name;

    /** A new builder with default settings. */
    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /** At most this many files are returned; 1 turns off multiple selection. */
    public FilePickerBuilder setMaxCount(int maxCount) { mMaxCount = maxCount; return this; }

    /** Title of the system chooser. */
    public FilePickerBuilder setActivityTitle(String title) { mTitle = title; return this; }

    /** Screen orientation while picking (ActivityInfo.SCREEN_ORIENTATION_*). */
    public FilePickerBuilder withOrientation(int orientation) { mOrientation = orientation; return this; }

    public FilePickerBuilder enableImagePicker(boolean enabled) { mImages = enabled; return this; }

    public FilePickerBuilder enableVideoPicker(boolean enabled) { mVideos = enabled; return this; }

    /** With false, GIF images are not offered. */
    public FilePickerBuilder showGifs(boolean show) { mGifs = show; return this; }

    /** With true, the usual document types (PDF, Word, Excel, PowerPoint, text) are offered. */
    public FilePickerBuilder enableDocSupport(boolean enabled) { mDocs = enabled; return this; }

    /** Also offers files with these extensions (e.g. ".pdf"); the title named the group. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        for (String ext : extensions) {
            String mime = mimeOf(ext);
            if (mime != null) mFileTypes.add(mime);
        }
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selected) { mSelected = selected; return this; }

    public FilePickerBuilder setActivityTheme(int theme) { mTheme = theme; return this; }

    public FilePickerBuilder enableCameraSupport(boolean enabled) { mCamera = enabled; return this; }

    public FilePickerBuilder showFolderView(boolean show) { mFolderView = show; return this; }

    public FilePickerBuilder enableSelectAll(boolean enabled) { mSelectAll = enabled; return this; }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) { mSort = type; return this; }

    /** Picks images (and videos when enabled); the paths come back under "SELECTED_PHOTOS". */
    public void pickPhoto(Fragment fragment, int requestCode) {
        Set<String> types = new LinkedHashSet<>();
        if (mImages) {
            if (mGifs) types.add("image/*");
            else for (String t : new String[]{"image/jpeg", "image/png", "image/webp", "image/bmp"}) types.add(t);
        }
        if (mVideos) types.add("video/*");
        start(fragment, requestCode, types, FilePickerActivity.KEY_PHOTOS);
    }

    /** Picks documents of the enabled types; the paths come back under "SELECTED_DOCS". */
    public void pickFile(Fragment fragment, int requestCode) {
        Set<String> types = new LinkedHashSet<>(mFileTypes);
        if (mDocs) {
            for (String ext : new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"}) {
                String mime = mimeOf(ext);
                if (mime != null) types.add(mime);
            }
        }
        start(fragment, requestCode, types, FilePickerActivity.KEY_DOCS);
    }

    private void start(Fragment fragment, int requestCode, Set<String> types, String resultKey) {
        Intent intent = new Intent(fragment.requireContext(), FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, mMaxCount)
                .putExtra(FilePickerActivity.EXTRA_TITLE, mTitle)
                .putExtra(FilePickerActivity.EXTRA_ORIENTATION, mOrientation)
                .putExtra(FilePickerActivity.EXTRA_RESULT_KEY, resultKey);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** MIME type of an extension such as ".pdf" or "PDF", or null when unknown. */
    private static String mimeOf(String extension) {
        String ext = extension.replace(".", "").toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) return mime;
        switch (ext) {
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "txt": return "text/plain";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "bmp": return "image/bmp";
            case "tif": case "tiff": return "image/tiff";
            default: return null;
        }
    }
}
