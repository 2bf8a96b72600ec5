/*
 * A sticker view made of an image (mView), a corner handle (mPushView) and a delete handle
 * (mPushDelete), all placed with FrameLayout margins inside an inflated layout. Sizes and
 * drawables come from XML attributes or from setDrawable. setViewToAttr turns them into margins:
 * on the first measure with the parent's size, or at once against a fixed 1000x1000 box. The
 * delete handle hides the whole view and drops matching entries from the shared
 * Utils.clgstickerviewsList. The position and size getters read back mView's current layout
 * params.
 */
package tellador.photo.slideshow.musicc.sticker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fotoeditor.R;

import photo.slideshow.utils.Utils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StickerSingleFingerView extends LinearLayout {

    private Drawable mImageDrawable;
    /**
     * These hold the sticker's size in pixels and become mView's layout width and height. They
     * stay 0 unless an attribute or setDrawable sets them.
     */
    private float mImageWidth;
    private float mImageHeight;
    private Drawable mPushImageDrawable;
    private Drawable mPushDeleteDrawable;
    private float mPushImageWidth;
    private float mPushImageHeight;
    /**
     * When true, mLeft and mTop are ignored and the image is centred in the given box.
     */
    private boolean mCenterInParent = true;
    private int mLeft = 0;
    private int mTop = 0;
    /**
     * This is the pixel size of one dp, used to scale the attribute defaults.
     */
    private float _1dp;
    /**
     * This flag makes the measure-time layout run only once, so later measures do not move a
     * sticker the user has placed.
     */
    private boolean hasSetParamsForView = false;

    public ImageView mPushView;
    public ImageView mPushDelete;
    public ImageView mView;

    public StickerSingleFingerView(Context context) {
        this(context, null);
    }

    /**
     * The sticker is padded by 200 px per side on screens wider than 720 px, and by 100 px
     * otherwise. For example, a 300x200 drawable on a 1080-wide screen becomes 500x400. It is then
     * centred in a 1000x1000 box at margins (250, 300), which replaces any earlier placement.
     */
    public void setDrawable(Drawable bm) {
        mImageDrawable = bm;

        if(Utils.getScreenWidth()>720){
            mImageWidth = mImageDrawable.getIntrinsicWidth() + 200;
            mImageHeight = mImageDrawable.getIntrinsicHeight() + 200;
        }else{
            mImageWidth = mImageDrawable.getIntrinsicWidth() + 100;
            mImageHeight = mImageDrawable.getIntrinsicHeight() + 100;
        }

        setViewToAttr(1000, 1000);
    }


    public Drawable getBitmapDrawable(){
        return  mImageDrawable;
    }

    /**
     * This reports the inner image's rotation, not this layout's own.
     */
    @Override
    public float getRotation() {
       return mView.getRotation();
    }
    /**
     * The bitmap is copied out of the drawing cache before the cache is disabled, then scaled to
     * 100x100 and rotated by mView's angle truncated to whole degrees. The rotated result is the
     * bounding box, so at 45 degrees it is about 141x141, not 100x100.
     */
    public Bitmap getBitmapImage(){
        mView.setDrawingCacheEnabled(true);
        mView.buildDrawingCache(true);
        Bitmap bmap = Bitmap.createBitmap(mView.getDrawingCache());
        int contRot = (int)mView .getRotation();

        mView.setDrawingCacheEnabled(false);

        Matrix mtx = new Matrix();

        mtx.postRotate(contRot);
        Bitmap scalebmap = Bitmap.createScaledBitmap( bmap , 100 , 100 , true);
        return Bitmap.createBitmap(scalebmap , 0, 0, scalebmap .getWidth(), scalebmap .getHeight(), mtx, true);
    }

    public float getImageX(){
        // The cast requires mView's params to be FrameLayout.LayoutParams. The same holds for the
        // other getters and for setViewToAttr.
        FrameLayout.LayoutParams viewLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
        return viewLP.leftMargin;
    }
    public float getImageY(){
        FrameLayout.LayoutParams viewLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
        return viewLP.topMargin;
    }
    public int getImageWidth(){
        FrameLayout.LayoutParams viewLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
        return viewLP.width;
    }
    public int getImageHeight(){
        FrameLayout.LayoutParams viewLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
        return viewLP.height;
    }

    public StickerSingleFingerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerSingleFingerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // _1dp is computed first because parseAttr uses it for its defaults. Layout is deferred to
        // onMeasure, since the parent's size is not known yet.
        _1dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
                .getDisplayMetrics());
        parseAttr(context, attrs);

        View root = View.inflate(context, R.layout.test_image_view_with_delete, null);
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPushView = root.findViewById(love.photo.slideshow.musicc.R.id.push_view);
        mPushDelete = root.findViewById(R.id.push_delete);
        mView = root.findViewById(love.photo.slideshow.musicc.R.id.view);



        mPushView.setOnTouchListener(new PushBtnTouchListener(mView));
        // The handle acts on ACTION_DOWN only but returns true for every event, so the gesture
        // never reaches views below. The sticker is hidden before the list update, so it stays
        // hidden even if the update throws. Matching compares each entry's pos with the
        // StickerTagView stored as this view's tag.
        mPushDelete.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    StickerSingleFingerView.this.setVisibility(View.INVISIBLE);
                    StickerTagView tag = (StickerTagView) StickerSingleFingerView.this.getTag();

                    try {
                        for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                            int actualpos = Utils.clgstickerviewsList.get(i).pos;
                            if (actualpos == tag.getPos()) {
                                Utils.clgstickerviewsList.remove(i);
                            }
                        }
                    } catch (Exception e) {
                    }

                }

                return true;
            }
        });
        mView.setOnTouchListener(new StickerViewOnTouchListener(mPushView, mPushDelete));
    }

    /**
     * The loop visits only attributes actually set in XML, so each getDimension default applies
     * only when a set attribute has no usable value. Fields with no attribute keep their initial
     * values. The TypedArray is recycled once every index has been read.
     */
    private void parseAttr(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    love.photo.slideshow.musicc.R.styleable.SingleFingerView);
            if (typedArray != null) {
                int indexCount = typedArray.getIndexCount();
                // attribute indices within the SingleFingerView styleable
                for (int i = 0; i < indexCount; i++) {
                    int attr = typedArray.getIndex(i);
                    if (attr == love.photo.slideshow.musicc.R.styleable.SingleFingerView_centerInParent) {
                        mCenterInParent = typedArray.getBoolean(attr, true);
                    } else if (attr == love.photo.slideshow.musicc.R.styleable.SingleFingerView_image) {
                        mImageDrawable = typedArray.getDrawable(attr);
                    } else if (attr == love.photo.slideshow.musicc.R.styleable.SingleFingerView_image_height) {
                        mImageHeight = typedArray.getDimension(attr, 200 * _1dp);
                    } else if (attr == love.photo.slideshow.musicc.R.styleable.SingleFingerView_image_width) {
                        mImageWidth = typedArray.getDimension(attr, 200 * _1dp);
                    } else if (attr == love.photo.slideshow.musicc.R.styleable.SingleFingerView_push_image) {
                        mPushImageDrawable = typedArray.getDrawable(attr);
                    } else if (attr == love.photo.slideshow.musicc.R.styleable.SingleFingerView_push_delete) {
                        mPushDeleteDrawable = typedArray.getDrawable(attr);
                    } else if (attr == love.photo.slideshow.musicc.R.styleable.SingleFingerView_push_image_width) {
                        mPushImageWidth = typedArray.getDimension(attr, 50 * _1dp);
                    } else if (attr == love.photo.slideshow.musicc.R.styleable.SingleFingerView_push_image_height) {
                        mPushImageHeight = typedArray.getDimension(attr, 50 * _1dp);
                    } else if (attr == love.photo.slideshow.musicc.R.styleable.SingleFingerView_left) {
                        mLeft = (int) typedArray.getDimension(attr, 0 * _1dp);
                    } else if (attr == love.photo.slideshow.musicc.R.styleable.SingleFingerView_top) {
                        mTop = (int) typedArray.getDimension(attr, 0 * _1dp);
                    }
                }
                typedArray.recycle();
            }
        }
    }


    /**
     * pWidth and pHeight are the box the image is centred in. Handle sizes come from the
     * push_image_width and push_image_height attributes and are 0 if those are unset.
     */
    private void setViewToAttr(int pWidth, int pHeight) {
        if (mImageDrawable != null) {

            mView.setBackgroundDrawable(mImageDrawable);
        }
        if (mPushDeleteDrawable != null) {
            mPushDelete.setBackgroundDrawable(mPushDeleteDrawable);

        }
        if (mPushImageDrawable != null) {
            mPushView.setBackgroundDrawable(mPushImageDrawable);
        }


        FrameLayout.LayoutParams viewLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
        viewLP.width = (int) mImageWidth;
        viewLP.height = (int) mImageHeight;
        int left = 0;
        int top = 0;
        if (mCenterInParent) {
            left = pWidth / 2 - viewLP.width / 2;
            top = pHeight / 2 - viewLP.height / 2;
        } else {
            // Only positive offsets are applied, so zero or negative attribute values leave the
            // image at 0.
            if (mLeft > 0) {
                left = mLeft;
            }
            if (mTop > 0) {
                top = mTop;
            }
        }




        viewLP.leftMargin = left;
        viewLP.topMargin = top;
        mView.setLayoutParams(viewLP);


        FrameLayout.LayoutParams pushViewLP = (FrameLayout.LayoutParams) mPushView.getLayoutParams();
        pushViewLP.width = (int) mPushImageWidth;
        pushViewLP.height = (int) mPushImageHeight;
        // The handle is centred horizontally and vertically on the image's bottom-right corner.
        // For example, with the image at (250, 300) sized 500x400 and a 100x100 handle: 250+500-50
        // gives 700, and 300+400-50 gives 650.
        pushViewLP.leftMargin = (int) (viewLP.leftMargin + mImageWidth - mPushImageWidth / 2f);
        pushViewLP.topMargin = (int) (viewLP.topMargin + mImageHeight - mPushImageHeight / 2f);
        mPushView.setLayoutParams(pushViewLP);

        FrameLayout.LayoutParams pushDeleteViewLP = (FrameLayout.LayoutParams) mPushDelete.getLayoutParams();
        pushDeleteViewLP.width = (int) mPushImageWidth;
        pushDeleteViewLP.height = (int) mPushImageHeight;
        // The delete handle straddles the right edge and sits half a handle below the top. With
        // the numbers above it lands at (700, 350).
        pushDeleteViewLP.leftMargin = (int) (viewLP.leftMargin + viewLP.width - mPushImageWidth / 2f);
        pushDeleteViewLP.topMargin = (int) (viewLP.topMargin + mPushImageHeight / 2f);
        mPushDelete.setLayoutParams(pushDeleteViewLP);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setParamsForView(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * For MATCH_PARENT the measured spec size is used. Any other layout value, including
     * WRAP_CONTENT's negative constant, is passed to setViewToAttr unchanged. Nothing happens
     * until layout params are attached.
     */
    private void setParamsForView(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            if (!hasSetParamsForView) {
                hasSetParamsForView = true;
                int width, height;
                if (getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                    width = MeasureSpec.getSize(widthMeasureSpec);
                } else {
                    width = getLayoutParams().width;
                }
                if (getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                    height = MeasureSpec.getSize(heightMeasureSpec);
                } else {
                    height = getLayoutParams().height;
                }
                setViewToAttr(width, height);
            }
        }
    }
    /**
     * A touch-down that reaches this layout, rather than a child, hides both handles. The event is
     * still passed on to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hidePushView();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    public void hidePushView() {
        // GONE also removes the handles from layout, not just from view.
        mPushView.setVisibility(View.GONE);
        mPushDelete.setVisibility(View.GONE);
    }

    public void showPushView() {
        mPushView.setVisibility(View.VISIBLE);
        mPushDelete.setVisibility(View.VISIBLE);
    }

}
