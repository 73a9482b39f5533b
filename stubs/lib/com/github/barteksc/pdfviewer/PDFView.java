// Stand-in for AndroidPdfViewer's PDFView (not served; no PDF renderer here): it loads the file, counts its
// pages, tells its listeners, and draws a plain page with the page number instead of rendering it.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GRAY);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Draws only a white sheet and the page number, where the library renders the page itself.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        int margin = getWidth() / 20;
        paint.setColor(Color.WHITE);
        canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        canvas.drawText((currentPage + 1) + " / " + pageCount, 2 * margin, 3 * margin, paint);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private OnPageErrorListener onPageError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * Ignored here, as is spacing, where the library applies both to its rendering.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator spacing(int dp) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        /**
         * Runs on the calling thread and counts pages by matching page objects in the raw file,
         * where the library decodes the file with a PDF renderer in the background.
         */
        public void load() {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), Charset.forName("ISO-8859-1"));
                if (!text.startsWith("%PDF")) {
                    throw new IOException("not a PDF file: " + file);
                }
                int count = 0;
                Matcher matcher = PAGE.matcher(text);
                while (matcher.find()) {
                    count++;
                }
                pageCount = count;
                currentPage = Math.max(0, Math.min(defaultPage, count - 1));
                invalidate();
                if (onLoad != null) {
                    onLoad.loadComplete(count);
                }
            } catch (IOException e) {
                pageCount = 0;
                invalidate();
                if (onPageError != null) {
                    onPageError.onPageError(defaultPage, e);
                }
            }
        }
    }
}
