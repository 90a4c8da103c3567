// Stand-in for Google Maps SDK's SupportMapFragment: an androidx Fragment whose view draws its map's
// contents as text (GoogleMap.contents), above the app's views over the map so that a screenshot shows
// them, and whose getMapAsync hands its one GoogleMap stand-in to the callback on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ContentsView(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> {
            if (map == null) {
                map = new GoogleMap(handler);
            }
            callback.onMapReady(map);
        });
    }

    /** The map's view: draws the map's contents as lines of text. */
    public final class ContentsView extends View {

        private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        private final Paint box = new Paint();

        ContentsView(Context context) {
            super(context);
            box.setColor(0xC0FFFFFF);
            setTranslationZ(100);
            paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        public List<String> contents() {
            return map == null ? new ArrayList<>() : map.contents();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            String text = String.join("\n", contents());
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, getWidth())).build();
            canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
            canvas.drawRect(0, 0, getWidth(), layout.getHeight(), box);
            layout.draw(canvas);
        }
    }
}
