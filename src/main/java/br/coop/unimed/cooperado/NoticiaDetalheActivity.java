/*
 * Shows one news item received in the intent, with a banner image, its date and its HTML
 * description in a WebView, and shares a screenshot of the screen. onCreate reads the item and
 * configures the WebView, and onResume calls init to fill the views, so the content is reloaded on
 * every resume. Choosing share disables the menu item and stitches bitmaps of the toolbar, the
 * image and date block and the web view block into one tall bitmap. That bitmap is inserted into
 * the MediaStore and offered through an ACTION_SEND chooser. The item is enabled again on the next
 * onResume, or at once if the insert fails.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import br.coop.unimed.cooperado.entity.NoticiaEntity;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.thread.DownloadFileUrlThread;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NoticiaDetalheActivity extends ProgressAppCompatActivity {

    private TextView mTxtData;
    private WebView mWebView;
    private SimpleDraweeView mImage;
    private NoticiaEntity.Data mNoticia;
    private int mPosition = 0;
    private String mLink;
    private VideoView mVideoView;
    private MediaController mMediaControls;
    private DownloadFileUrlThread mDownloadThread;
    private MenuItem share;

    /**
     * Draws a view at its current laid-out size into a new ARGB bitmap, painting its background
     * drawable or plain white first so transparent areas come out opaque. Only a null view returns
     * null; a view with zero width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        // Get the view's background
        Drawable bgDrawable = view.getBackground();
        Canvas canvas = new Canvas(returnedBitmap);
        if (bgDrawable != null) {
            // has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            // does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        // return the bitmap
        return returnedBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created so that drawing the web view later renders the
        // whole document and not only its visible part, which the share screenshot needs;
        // setContentView below is what inflates the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_noticia_detalhes, getString(R.string.detalhes_noticia));
        // Null when the extra is missing; init then leaves every view untouched.
        mNoticia = (NoticiaEntity.Data) getIntent().getSerializableExtra("Noticia");

        mImage = (SimpleDraweeView) findViewById(R.id.img_banner);
        mTxtData = (TextView) findViewById(R.id.txt_data);
        mWebView = (WebView) findViewById(R.id.web_view);

        mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript

        // TEXT_AUTOSIZING exists only from KitKat, so older versions fall back to NORMAL.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }

    /**
     * Only the first attachment is used for the banner, and only when validaImagem accepts its
     * content type; a non-image first attachment or an empty or null list shows ic_banner instead.
     */
    private void init() {
        if (mNoticia != null) {
            if (mNoticia.arquivos != null && mNoticia.arquivos.size() > 0) {
                NoticiaEntity.Data.Arquivos arquivos = mNoticia.arquivos.get(0);
                if (Validacao.validaImagem(arquivos.contentType))
                    mImage.setImageURI(Uri.parse(arquivos.url));
                else
                    mImage.setImageResource(R.drawable.ic_banner);
            } else {
                mImage.setImageResource(R.drawable.ic_banner);
            }

            mTxtData.setText(mNoticia.dtNoticia);

            // A null description becomes empty, so only the style is loaded; the appended rule
            // caps images, iframes and videos at the page width so wide embedded media does not
            // force horizontal scrolling.
            String descricao = (mNoticia.descricao != null ? mNoticia.descricao : "")
                    + "<style>img,iframe,video{max-width:100% !important;}</style>";
            mWebView.loadDataWithBaseURL("", getHtmlData(descricao), "text/html", "utf-8", "about:blank");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the web view reloads its HTML each time, for example after
        // returning from the share chooser.
        init();
        // share stays null until the options menu is created; this re-enables it after a share
        // that reached the chooser.
        if(share!=null){
            share.setEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.compartilhar, menu);
        // The share item is taken to be the first item of the compartilhar menu.
        share = menu.getItem(0);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Disabled so repeated taps do not start another capture; it is re-enabled only when
            // the insert fails or in onResume.
            share.setEnabled(false);
            compartilhaImage();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    private void compartilhaImage() {

        Bitmap b = getWholeListViewItemsToBitmap();
        // insertImage returns null when the insert fails; the item is then enabled again and
        // nothing is shared.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, "title", null);
        if (path == null) {
            share.setEnabled(true);
            return;
        }
        Uri uri = Uri.parse(path);

        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("image/png");
        intentShare.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intentShare, "Share"));
    }

    /**
     * Measures the view in UNSPECIFIED mode so it takes its full content height rather than its
     * on-screen height, lays it out at that size from 0,0 and returns the same view, now ready to
     * be drawn whole.
     */
    public View getScreenBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache(true);

        return view;
    }

    /**
     * Same drawing as getBitmapFromView but with no null check; it also turns off the drawing
     * cache that getScreenBitmap enabled.
     */
    public Bitmap getBitmapWebView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        // Get the view's background
        Drawable bgDrawable = view.getBackground();
        Canvas canvas = new Canvas(returnedBitmap);
        if (bgDrawable != null) {
            // has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            // does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }

        // draw the view on the canvas
        view.draw(canvas);

        view.setDrawingCacheEnabled(false);

        // return the bitmap
        return returnedBitmap;
    }

    /**
     * Stacks the part bitmaps top to bottom: with a 56 px toolbar, a 300 px image and date block
     * and a 1200 px web block, the result is 1556 px tall and the parts are drawn at y 0, 56 and
     * 356.
     */
    public Bitmap getWholeListViewItemsToBitmap() {
        final CardView cardView = (CardView) findViewById(R.id.card_view_tipo3);
        List<Bitmap> array = new ArrayList<>();
        int totalHeight = 0;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            totalHeight += toolbar.getHeight();
            Bitmap b = getBitmapFromView(toolbar);
            if (b != null)
                array.add(b);
        }
        final View ll = findViewById(R.id.ll_img_data);
        if (ll != null) {
            totalHeight += ll.getHeight();
            Bitmap b = getBitmapFromView(ll);
            if (b != null)
                array.add(b);
        }
        View ll2 = findViewById(R.id.ll_web_view);
        // Relaid out first so its height is the full web content and not the visible window.
        ll2 = getScreenBitmap(ll2);
        if (ll2 != null) {
            totalHeight += ll2.getHeight();
            Bitmap b = getBitmapWebView(ll2);
            if (b != null)
                array.add(b);
        }

        // The width comes from the toolbar, so this step needs the toolbar to be present; parts
        // narrower than it leave the rest of their row unpainted.
        Bitmap bigBitmap = Bitmap.createBitmap(toolbar.getMeasuredWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bigBitmap);
        Paint paint = new Paint();
        int iHeight = 0;

        for (int i = 0; i < array.size(); i++) {
            Bitmap bmp = array.get(i);
            bigCanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            // Each part is recycled right after being drawn, since only the combined bitmap is
            // returned.
            bmp.recycle();
        }

        return bigBitmap;
    }

    /**
     * Wraps the body in a full HTML page whose head limits image width, loads a font face from the
     * app's asset fonts and justifies the body text.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style>"
                + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/UnimedSans-Regular.otf\")}"
                + "body {font-family: MyFont;text-align: justify;}"
                + "</style></head>";
        String html = head + "<body>" + bodyHTML + "</body></html>";
        return html;
    }
}
