package com.evbevio.cyrivel.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Long pictures of the diary pages for sharing: parts of the page drawn one under another, the
 * diary list with all its items (also those scrolled out of sight).
 */
public class ScreenShotUtils {

    public interface AfterScreenshotHandler {
        void done(Bitmap bitmap);

        void error(String message);
    }

    /**
     * The story header, every item of the story list and the QR code block, one under another.
     */
    public static void getShareDiaryStoryBitmap(View header, RecyclerView list, View code, AfterScreenshotHandler handler) {
        try {
            int width = list.getWidth() > 0 ? list.getWidth() : header.getWidth();
            List<Bitmap> parts = new ArrayList<>();
            parts.add(drawView(header, width));
            RecyclerView.Adapter adapter = list.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.onBindViewHolder(holder, i);
                    parts.add(drawView(holder.itemView, width));
                }
            }
            parts.add(drawView(code, width));
            handler.done(stack(parts, width, 1f));
        } catch (RuntimeException | OutOfMemoryError e) {
            handler.error(String.valueOf(e.getMessage()));
        }
    }

    /**
     * The moment's cover, its text block and the QR code block one under another, at the width
     * of the page and scaled by scale.
     */
    public static void getShareDiaryMomentBitmap(View page, View cover, View shot, View code, float scale,
                                                 AfterScreenshotHandler handler) {
        try {
            int width = page.getWidth() > 0 ? page.getWidth() : cover.getWidth();
            List<Bitmap> parts = new ArrayList<>();
            parts.add(drawView(cover, width));
            parts.add(drawView(shot, width));
            parts.add(drawView(code, width));
            handler.done(stack(parts, width, scale));
        } catch (RuntimeException | OutOfMemoryError e) {
            handler.error(String.valueOf(e.getMessage()));
        }
    }

    /**
     * The view drawn at the given width; a view not laid out yet (or hidden) is measured first.
     */
    private static Bitmap drawView(View view, int width) {
        if (view.getWidth() != width || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap stack(List<Bitmap> parts, int width, float scale) {
        int height = 0;
        for (Bitmap part : parts) {
            height += part.getHeight();
        }
        Bitmap result = Bitmap.createBitmap(Math.max((int) (width * scale), 1), Math.max((int) (height * scale), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        int top = 0;
        for (Bitmap part : parts) {
            canvas.drawBitmap(part, 0, top, null);
            top += part.getHeight();
        }
        return result;
    }
}
