/*
 * Compound view holding one title text view, inflated from the title_custom layout into itself.
 * Its text comes from the first attribute of the TitleCustom styleable, or later from setTitle.
 * Constructors must store context and attrs before init, because inflation uses the context and
 * the attribute lookup uses attrs. The context-only constructor leaves attrs null.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.coop.unimed.cooperado.R;

public class TitleCustom extends ConstraintLayout {
    Context context;
    TextViewCustom textView;
    AttributeSet attrs;

    public TitleCustom(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TitleCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    public TitleCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    private void init() {
        LayoutInflater imageTextPostLayoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the returned view is this layout, so the lookup finds the child
        // just added.
        View vv = imageTextPostLayoutInflater.inflate(R.layout.title_custom, this, true);
        textView = vv.findViewById(R.id.title_custom_title);
        applyXmlAttributes(attrs);
    }

    private void applyXmlAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleCustom);
        // Index 0 is the first attribute declared in the TitleCustom styleable; the array is
        // recycled right after this single read.
        String title = a.getString(0);
        a.recycle();
        // An absent or empty title hides the text view entirely instead of showing blank space.
        if(!TextUtils.isEmpty(title)) {
            textView.setText(title);
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * Null or empty titles are ignored, and visibility is never changed here, so a title hidden at
     * inflation stays GONE even after this sets text.
     */
    public void setTitle(String title) {
        if(textView != null && !TextUtils.isEmpty(title)){
            textView.setText(title);
        }
    }



}
