package kdev.drabdulwahid.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import kdev.drabdulwahid.R;

public class MyImageView extends AppCompatImageView
{
    // The pending load, cleared when the view is reused so its bitmap cannot land after a
    // newer one.
    private Target<Bitmap> pendingLoad;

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
     * Loads the URL as a bitmap, caching the source image, and sets the placeholder when loading
     * fails or an earlier load of this view is cleared.
     */
    private void loadImageWithPlaceholder(final Context context, final String imageUrl, final int placeholderId)
    {
        if (pendingLoad != null)
        {
            // Clearing also releases the earlier bitmap, so the placeholder takes its place.
            Glide.clear(pendingLoad);
            setImageResource(placeholderId);
        }
        pendingLoad = Glide.with(context)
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
