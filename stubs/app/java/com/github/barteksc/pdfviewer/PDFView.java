/*
 * Stand-in for android-pdf-viewer's PDFView (com.github.barteksc:android-pdf-viewer, not served):
 * a PDF renderer is not rebuilt. It loads the file or bytes it is given, counts the pages from the
 * document's page tree (the /Count of the catalogue's /Pages node, in plain or compressed object
 * streams), tells the load listener, and shows one plain numbered placeholder per page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A ScrollView of placeholders, where the library's PDFView is a RelativeLayout that draws the
 * rendered pages itself.
 */
public class PDFView extends ScrollView {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b(.*?)endobj", Pattern.DOTALL);

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GRAY);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(null, bytes);
    }

    public class Configurator {
        private final File file;
        private final byte[] bytes;
        private OnLoadCompleteListener onLoad;

        Configurator(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        /**
         * Runs on the calling thread and calls loadComplete before returning, where the library
         * decodes the document in a background task and calls the listener later.
         */
        public void load() {
            int pages;
            try {
                pages = countPages(bytes != null ? bytes : read(file));
            } catch (IOException e) {
                Log.e("PDFView", "Unable to load the PDF", e);
                return;
            }
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            int gap = (int) (8 * getResources().getDisplayMetrics().density);
            // One white box numbered from 1 stands for each page, 60 gaps tall with 8 dp gaps,
            // where the library shows the rendered page.
            for (int page = 1; page <= pages; page++) {
                TextView placeholder = new TextView(getContext());
                placeholder.setText(String.valueOf(page));
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.WHITE);
                placeholder.setTextColor(Color.BLACK);
                LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 60 * gap);
                size.setMargins(gap, gap, gap, 0);
                column.addView(placeholder, size);
            }
            removeAllViews();
            addView(column);
            if (onLoad != null) onLoad.loadComplete(pages);
        }
    }

    private static byte[] read(File file) throws IOException {
        byte[] content = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(content);
        }
        return content;
    }

    /** The page tree's page count: trailer (or xref stream) /Root, its /Pages node, that node's /Count. */
    public static int countPages(byte[] pdf) throws IOException {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("Not a PDF");
        Map<String, String> objects = new HashMap<>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            objects.put(object.group(1) + " " + object.group(2), object.group(3));
        }
        for (String body : objects.values().toArray(new String[0])) {
            if (body.contains("/ObjStm")) unpackObjectStream(body, objects);
        }
        String catalog = objects.get(lastReference(text, "/Root"));
        String tree = catalog == null ? null : objects.get(lastReference(catalog, "/Pages"));
        Matcher count = Pattern.compile("/Count\\s+(\\d+)").matcher(tree == null ? "" : tree);
        if (!count.find()) throw new IOException("No page tree");
        return Integer.parseInt(count.group(1));
    }

    private static String lastReference(String text, String key) {
        Matcher reference = Pattern.compile(key + "\\s+(\\d+)\\s+(\\d+)\\s+R").matcher(text);
        String last = null;
        while (reference.find()) last = reference.group(1) + " " + reference.group(2);
        return last;
    }

    /** Adds the objects of a (Flate-compressed) object stream: N pairs "number offset", then the objects from /First. */
    private static void unpackObjectStream(String body, Map<String, String> objects) throws IOException {
        int start = body.indexOf("stream") + 6;
        while (body.charAt(start) == '\r' || body.charAt(start) == '\n') start++;
        byte[] data = body.substring(start, body.lastIndexOf("endstream")).getBytes(StandardCharsets.ISO_8859_1);
        if (body.contains("/FlateDecode")) {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                while (!inflater.finished() && !inflater.needsInput()) out.write(buffer, 0, inflater.inflate(buffer));
            } catch (DataFormatException e) {
                throw new IOException(e);
            }
            data = out.toByteArray();
        }
        String content = new String(data, StandardCharsets.ISO_8859_1);
        Matcher n = Pattern.compile("/N\\s+(\\d+)").matcher(body);
        Matcher first = Pattern.compile("/First\\s+(\\d+)").matcher(body);
        if (!n.find() || !first.find()) return;
        String[] header = content.substring(0, Integer.parseInt(first.group(1))).trim().split("\\s+");
        int count = Integer.parseInt(n.group(1));
        for (int i = 0; i < count; i++) {
            int from = Integer.parseInt(first.group(1)) + Integer.parseInt(header[2 * i + 1]);
            int to = i + 1 < count ? Integer.parseInt(first.group(1)) + Integer.parseInt(header[2 * i + 3]) : content.length();
            if (!objects.containsKey(header[2 * i] + " 0")) objects.put(header[2 * i] + " 0", content.substring(from, to));
        }
    }
}
