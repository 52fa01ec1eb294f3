package com.obvotec.agylia.agylia.CustomUi;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.obvotec.agylia.agylia.ViewIds;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PDF viewer as HomeActivityController.viewContent opens a PDF item's file. */
@RunWith(RobolectricTestRunner.class)
public class PDFViewerTest {
    @Test
    public void aPdfFileOpensWithOnePagePerPageOfTheDocument() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "content/f1/guide.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n"
                + "2 0 obj\n<< /Type /Pages /Kids [3 0 R 3 0 R 3 0 R] /Count 3 >>\nendobj\n"
                + "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>\nendobj\n"
                + "trailer\n<< /Root 1 0 R >>\n%%EOF\n").getBytes(ISO_8859_1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewer.class)
                .putExtra("FILE", pdf.getPath()).putExtra("TITLE", "Guide");
        PDFViewer viewer = Robolectric.buildActivity(PDFViewer.class, intent).setup().get();

        assertEquals("Guide", viewer.getTitle().toString());
        ViewGroup pages = (ViewGroup) ((ViewGroup) viewer.findViewById(ViewIds.pdfView)).getChildAt(0);
        assertEquals(3, pages.getChildCount());
    }
}
