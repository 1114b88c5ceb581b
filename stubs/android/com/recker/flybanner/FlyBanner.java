package com.recker.flybanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Stand-in for the FlyBanner library (no registry serves it): a banner of network images with a
 * dot row placed left, centre or right, built on the ConvenientBanner stand-in.
 */
public class FlyBanner extends ConvenientBanner<String> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagesUrl(List<String> urls) {
        setPages(new CBViewHolderCreator<Holder<String>>() {
            @Override
            public Holder<String> createHolder() {
                return new Holder<String>() {
                    private ImageView imageView;

                    @Override
                    public View createView(Context context) {
                        imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        return imageView;
                    }

                    @Override
                    public void UpdateUI(Context context, int position, String data) {
                        Glide.with(context).load(data).into(imageView);
                    }
                };
            }
        }, urls).startTurning(3000);
    }

    public void setPoinstPosition(int position) {
        setPageIndicator(new int[]{android.R.drawable.radiobutton_off_background, android.R.drawable.radiobutton_on_background});
        setPageIndicatorAlign(PageIndicatorAlign.values()[position]);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                listener.onItemClick(position);
            }
        });
    }
}
