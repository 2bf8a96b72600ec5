package tellador.photo.slideshow.musicc.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import photo.slideshow.utils.Utils;

/**
 * Drags the sticker image: its margins and those of both handles move by the finger's travel, so
 * the handles stay at the image's corners. A touch also selects it: its handles show, the other
 * stickers' hide.
 */
public class StickerViewOnTouchListener implements View.OnTouchListener {

    private final View mPushView;
    private final View mPushDelete;
    private float lastX, lastY;

    public StickerViewOnTouchListener(View pushView, View pushDelete) {
        mPushView = pushView;
        mPushDelete = pushDelete;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every sticker's handles are hidden, this one's included, and then only this
                // one's are shown again.
                for (StickerData sticker : Utils.clgstickerviewsList) {
                    sticker.singlefview.hidePushView();
                }
                mPushView.setVisibility(View.VISIBLE);
                mPushDelete.setVisibility(View.VISIBLE);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The casts drop the fraction: a 2.7 px move moves 2 px now and carries 0.7 into
                // the next event.
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                // Only whole pixels are consumed, so slow drags do not lose their fractions.
                lastX += dx;
                lastY += dy;
                // All three views get the same shift through their margins, which stay unrotated,
                // so this works at any rotation.
                move(v, dx, dy);
                move(mPushView, dx, dy);
                move(mPushDelete, dx, dy);
                break;
            default:
                break;
        }
        // Returning true keeps the MOVE events of this gesture coming here.
        return true;
    }

    private static void move(View view, int dx, int dy) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin += dx;
        lp.topMargin += dy;
        view.setLayoutParams(lp);
    }
}
