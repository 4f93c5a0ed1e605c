package batterysaver.cleaner.speedbooster.phonecooler.ad.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adkit.ad.entity.strategy.NativeAd;

/**
 * Card view that shows a native ad by its title.
 */
public class BaseCardView extends FrameLayout {

    public BaseCardView(Context context, NativeAd nativeAd) {
        super(context);
        TextView title = new TextView(context);
        title.setText(nativeAd.getTitle());
        addView(title);
    }
}
