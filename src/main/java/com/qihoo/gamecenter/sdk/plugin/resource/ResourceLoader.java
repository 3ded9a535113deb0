package com.qihoo.gamecenter.sdk.plugin.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

/**
 * The login and registration views' images by file name, such as "Mdpi/input_box_.9.png", read
 * from images/ beside this class. One set of images is shipped, so the skin key picks nothing. A
 * name without an image gives null; every call decodes anew, so each Drawable is a new one that
 * one view can own. Callers use several names for the same jobs:
 * <ul>
 * <li>getDrawable, load: the image;</li>
 * <li>setBackground, applySkin, applyDrawable, setDrawable: the view's background;</li>
 * <li>setButtonBackground, applyStateSkin, applyStateDrawable, applyStateBackground,
 * setStateDrawable, applyDrawables(View, ...): a background by state (normal, pressed,
 * disabled);</li>
 * <li>setImage; setImageSelector, setStateImages: an ImageView's image, plain or by state;</li>
 * <li>setCompoundDrawables, setTextDrawables, applyCompoundDrawables, applyDrawables(TextView,
 * ...): a TextView's left, top and right images.</li>
 * </ul>
 */
public class ResourceLoader {
    private final Resources resources;

    private ResourceLoader(Context context) {
        this.resources = context.getResources();
    }

    public static ResourceLoader getInstance(Context context) {
        return new ResourceLoader(context);
    }

    public Drawable getDrawable(String fileName, String skinKey) {
        if (fileName == null) {
            return null;
        }
        try (InputStream in = ResourceLoader.class.getResourceAsStream("images/" + fileName)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Drawable load(String fileName, String skinKey) {
        return getDrawable(fileName, skinKey);
    }

    /**
     * Pressed shows pressed, a disabled view shows other, anything else normal. A null drawable
     * leaves its state to the next match.
     */
    public static void setStateDrawables(View view, Drawable normal, Drawable pressed, Drawable other) {
        view.setBackgroundDrawable(stateList(normal, pressed, other));
    }

    private static StateListDrawable stateList(Drawable normal, Drawable pressed, Drawable other) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_pressed }, pressed);
        states.addState(new int[] { -android.R.attr.state_enabled }, other);
        states.addState(new int[0], normal);
        return states;
    }

    private StateListDrawable stateList(String normal, String pressed, String other, String skinKey) {
        return stateList(getDrawable(normal, skinKey), getDrawable(pressed, skinKey), getDrawable(other, skinKey));
    }

    public void setBackground(View view, String fileName, String skinKey) {
        view.setBackgroundDrawable(getDrawable(fileName, skinKey));
    }

    public void applySkin(View view, String fileName, String skinKey) {
        setBackground(view, fileName, skinKey);
    }

    public void applyDrawable(View view, String fileName, String skinKey) {
        setBackground(view, fileName, skinKey);
    }

    public void setDrawable(View view, String fileName, String skinKey) {
        setBackground(view, fileName, skinKey);
    }

    public void setButtonBackground(View view, String normal, String pressed, String other, String skinKey) {
        view.setBackgroundDrawable(stateList(normal, pressed, other, skinKey));
    }

    public void applyStateSkin(View view, String normal, String pressed, String other, String skinKey) {
        setButtonBackground(view, normal, pressed, other, skinKey);
    }

    public void applyStateDrawable(View view, String normal, String pressed, String other, String skinKey) {
        setButtonBackground(view, normal, pressed, other, skinKey);
    }

    public void applyStateBackground(View view, String normal, String pressed, String other, String skinKey) {
        setButtonBackground(view, normal, pressed, other, skinKey);
    }

    public void setStateDrawable(View view, String normal, String pressed, String other, String skinKey) {
        setButtonBackground(view, normal, pressed, other, skinKey);
    }

    public void applyDrawables(View view, String normal, String pressed, String other, String skinKey) {
        setButtonBackground(view, normal, pressed, other, skinKey);
    }

    public void setImage(ImageView view, String fileName, String skinKey) {
        view.setImageDrawable(getDrawable(fileName, skinKey));
    }

    public void setImageSelector(ImageView view, String normal, String pressed, String other, String skinKey) {
        view.setImageDrawable(stateList(normal, pressed, other, skinKey));
    }

    public void setStateImages(ImageView view, String normal, String pressed, String other, String skinKey) {
        setImageSelector(view, normal, pressed, other, skinKey);
    }

    /** The back arrows (padded, FIT_XY): their image, not their background. */
    public void setStateDrawable(ImageView view, String normal, String pressed, String other, String skinKey) {
        setImageSelector(view, normal, pressed, other, skinKey);
    }

    public void applyDrawables(ImageView view, String normal, String pressed, String other, String skinKey) {
        setImageSelector(view, normal, pressed, other, skinKey);
    }

    public void setCompoundDrawables(TextView view, String left, String top, String right, String skinKey) {
        view.setCompoundDrawablesWithIntrinsicBounds(getDrawable(left, skinKey), getDrawable(top, skinKey),
                getDrawable(right, skinKey), null);
    }

    public void setTextDrawables(TextView view, String left, String top, String right, String skinKey) {
        setCompoundDrawables(view, left, top, right, skinKey);
    }

    public void applyCompoundDrawables(TextView view, String left, String top, String right, String skinKey) {
        setCompoundDrawables(view, left, top, right, skinKey);
    }

    public void applyDrawables(TextView view, String left, String top, String right, String skinKey) {
        setCompoundDrawables(view, left, top, right, skinKey);
    }
}
