package kdev.drabdulwahid.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import kdev.drabdulwahid.R;

public class MyImageView extends AppCompatImageView
{

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(final Context context, final String imageUrl)
    {
        // FIT_CENTER shows the placeholder unstretched while loading; a successful load switches
        // to FIT_XY, so this resets a reused view.
        setScaleType(ScaleType.FIT_CENTER);
        loadImageWithPlaceholder(context, imageUrl, R.drawable.ic_pl_img);
    }

    /**
     * Loads the URL as a bitmap, caching the source image, and sets the placeholder only when
     * loading fails.
     */
    private void loadImageWithPlaceholder(final Context context, final String imageUrl, final int placeholderId)
    {
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable)
                    {
                        super.onLoadFailed(e, errorDrawable);
                        // Failure restores FIT_CENTER so the placeholder is not stretched to the
                        // view's bounds.
                        setScaleType(ScaleType.FIT_CENTER);
                        setImageResource(placeholderId);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim)
                    {
                        setScaleType(ScaleType.FIT_XY);
                        // Clears any earlier resource before the bitmap is set, so the placeholder
                        // does not stay behind it.
                        setImageResource(0);
                        setImageBitmap(bitmap);
                    }
                });
    }

}
