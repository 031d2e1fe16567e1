/*
 * FrameLayout that creates a TextureView at construction and adds it as its child. It also holds a
 * Client set through setClient, an interface that declares no methods.
 */
package com.quasadex.bookshelf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {

    public interface Client {

    }

    private final TextureView textureView;

    private VideoView.Client client;

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textureView = new TextureView(context);
        addView(textureView);
    }

    public void setClient(VideoView.Client client) {
        this.client = client;
    }
}
