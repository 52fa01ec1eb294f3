/*
 * Shows a PDF in an activity, taking the document and an optional title from the starting Intent's
 * extras. onCreate turns on the action bar's up button, inflates the layout and gives the PDFView
 * either a byte array ("BYTES") or a file path ("FILE"). onSupportNavigateUp makes that up button
 * act like back.
 */
package com.obvotec.agylia.agylia.CustomUi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obvotec.agylia.agylia.LayoutIds;
import com.obvotec.agylia.agylia.ViewIds;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

@Keep
public final class PDFViewer extends AppCompatActivity {

    public final void loadPdf() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        this.setContentView(LayoutIds.pdfViewer);
        PDFView pdfView = findViewById(ViewIds.pdfView);
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("TITLE");
        if (title != null) {
            this.setTitle(title);
        }

        // This is read even when it goes unused; it matters only when the Intent carries no
        // "BYTES" extra.
        String file = intent.getStringExtra("FILE");
        PDFView.Configurator configurator;
        // When both extras are present, the byte array wins and "FILE" is ignored.
        if (intent.hasExtra("BYTES")) {
            byte[] bytes = intent.getByteArrayExtra("BYTES");
            // the listener is registered but does nothing
            configurator = pdfView.fromBytes(bytes).onLoad(pageCount -> { });
        } else {
            configurator = pdfView.fromFile(new File(file));
        }

        // Nothing is rendered until load is called, after the source has been chosen.
        configurator.load();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like the back button, and returning true marks the
        // navigation as handled.
        this.onBackPressed();
        return true;
    }
}
