/*
 * Abstract data-binding class that exposes four text views of one layout as public final fields.
 * The static inflate overloads go through ViewDataBinding.inflateInternal with a fixed layout id
 * and cast the result to this type. The three-argument form passes a null binding component. A
 * subclass fills the fields through the protected constructor from its mapped view array.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class TextViewsBinding extends ViewDataBinding {

    public final AppCompatTextView primaryText;
    public final AppCompatTextView secondaryText;
    public final AppCompatTextView tertiaryText;
    public final AppCompatTextView footerText;

    protected TextViewsBinding(Object bindingComponent, View view, int localFieldCount, AppCompatTextView primaryText, AppCompatTextView secondaryText, AppCompatTextView tertiaryText, AppCompatTextView footerText) {
        super(bindingComponent, view, localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.footerText = footerText;
    }

    public static TextViewsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, attachToParent, null);
    }

    public static TextViewsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // The cast requires inflateInternal to produce a binding of this class for this layout id.
        return (TextViewsBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131623989, viewGroup, attachToParent, bindingComponent);
    }
}
