/*
 * Device stand-in: the device's PDF renderer (android.graphics.pdf.PdfRenderer, on the pdfium
 * library of the system image, which Robolectric lacks). A renderer is not rebuilt: this reads the
 * document from its descriptor, counts its pages as the PDFView stand-in does and gives each page
 * the size of the document's first /MediaBox; a rendered page is plain white. Robolectric applies
 * it through the shadows of src/test/resources/robolectric.properties.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    @RealObject
    private PdfRenderer renderer;
    private int pageCount;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The descriptor stays its owner's to close.
        byte[] pdf = new FileInputStream(input.getFileDescriptor()).readAllBytes();
        pageCount = PDFView.countPages(pdf);
        Matcher box = MEDIA_BOX.matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        if (!box.find()) throw new IOException("No page size");
        width = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
        height = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Checks only the index: Android's renderer also refuses a page while another is still
        // open, or after close.
        if (index < 0 || index >= pageCount) throw new IllegalArgumentException("Invalid page index");
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] {PdfRenderer.class, int.class}, new Object[] {renderer, index});
    }

    /**
     * Releases nothing and leaves later calls working, where Android's renderer closes the
     * descriptor it took ownership of and then refuses further calls.
     */
    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer document;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            document = Shadow.extract(renderer);
        }

        @Implementation
        protected int getWidth() {
            return document.width;
        }

        @Implementation
        protected int getHeight() {
            return document.height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // Ignores the clip, transform and mode, and accepts any bitmap, where Android's
            // renderer insists on ARGB_8888.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
