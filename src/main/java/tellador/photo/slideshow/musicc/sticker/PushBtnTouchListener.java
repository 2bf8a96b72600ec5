package tellador.photo.slideshow.musicc.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import love.photo.slideshow.musicc.R;

/**
 * Turns and sizes the sticker image about its centre while its bottom-right handle is dragged.
 * The angle follows the finger around the centre and the size follows the finger's distance from
 * it, both measured against the start of the drag; the push handle stays on the image's rotated
 * bottom-right corner and the delete handle at its top-right, where setViewToAttr first put them.
 */
public class PushBtnTouchListener implements View.OnTouchListener {

    /**
     * This is the sticker image; v in onTouch is the push handle being dragged.
     */
    private final View mView;
    private float centerRawX, centerRawY;
    private float centerX, centerY;
    private float startAngle, startDistance, startRotation;
    private int startWidth, startHeight;

    public PushBtnTouchListener(View view) {
        mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View parent = (View) mView.getParent();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mView.getLayoutParams();
                startWidth = lp.width;
                startHeight = lp.height;
                startRotation = mView.getRotation();
                // The centre in parent coordinates stays fixed for the whole drag, so resizing
                // keeps the sticker in place.
                centerX = lp.leftMargin + startWidth / 2f;
                centerY = lp.topMargin + startHeight / 2f;
                int[] location = new int[2];
                parent.getLocationOnScreen(location);
                // Raw event coordinates are screen-based, and the handle itself moves during the
                // drag, so the centre is converted to screen coordinates once here.
                centerRawX = location[0] + parent.getPaddingLeft() + centerX;
                centerRawY = location[1] + parent.getPaddingTop() + centerY;
                startAngle = angle(event);
                startDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger that starts 100 px from the centre and is now 150 px away gives 1.5,
                // turning a 200x100 sticker into 300x150.
                float scale = distance(event) / startDistance;
                int width = Math.round(startWidth * scale);
                int height = Math.round(startHeight * scale);
                // Only the change in the finger's angle is added. atan2 jumps by 360 degrees
                // across the left side, which is the same rotation on screen.
                float rotation = startRotation + angle(event) - startAngle;

                FrameLayout.LayoutParams viewLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
                viewLP.width = width;
                viewLP.height = height;
                // The margins are moved back by half the new size to hold the centre: centre 200
                // with width 300 gives left 50.
                viewLP.leftMargin = Math.round(centerX - width / 2f);
                viewLP.topMargin = Math.round(centerY - height / 2f);
                mView.setLayoutParams(viewLP);
                mView.setRotation(rotation);

                // (width/2, height/2) is the bottom-right corner before rotation.
                placeHandle(v, width / 2f, height / 2f, rotation);
                View delete = ((View) mView.getParent()).findViewById(R.id.push_delete);
                // y is the top edge (-height/2) moved down by the delete handle's own height.
                placeHandle(delete, width / 2f, delete.getLayoutParams().height - height / 2f, rotation);
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    private float angle(MotionEvent event) {
        // Screen y points down, so a positive angle turns clockwise, the same way as
        // View.setRotation.
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centerRawY, event.getRawX() - centerRawX));
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - centerRawX, event.getRawY() - centerRawY);
    }

    /**
     * Centres a handle on the point (x, y), given relative to the image centre before rotation.
     */
    private void placeHandle(View handle, float x, float y, float rotation) {
        double rad = Math.toRadians(rotation);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) handle.getLayoutParams();
        // A plain 2D rotation about the centre, then half the handle's size is taken off. At 90
        // degrees the point (50, 25) moves to (-25, 50).
        lp.leftMargin = Math.round(centerX + x * cos - y * sin - lp.width / 2f);
        lp.topMargin = Math.round(centerY + x * sin + y * cos - lp.height / 2f);
        handle.setLayoutParams(lp);
    }
}
