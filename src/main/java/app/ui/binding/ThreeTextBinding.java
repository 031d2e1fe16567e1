/*
 * Abstract data-binding class that holds three text views as public final fields. The protected
 * constructor assigns them once, after ViewDataBinding is set up with the component, the root view
 * and the local field count. This class has no inflate helpers, so a subclass supplies the views.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ThreeTextBinding extends ViewDataBinding {

    public final AppCompatTextView labelOne;
    public final AppCompatTextView labelTwo;
    public final AppCompatTextView labelThree;

    protected ThreeTextBinding(Object bindingComponent, View view, int localFieldCount, AppCompatTextView labelOne, AppCompatTextView labelTwo, AppCompatTextView labelThree) {
        super(bindingComponent, view, localFieldCount);
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }
}
