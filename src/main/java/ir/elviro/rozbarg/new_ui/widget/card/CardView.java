/*
 * LinearLayout whose background is a rounded, shadowed shape built by ViewUtils from the card
 * color, shadow color, corner radius and elevation. Views inflated from XML read these from
 * attributes with resource defaults. The code-only constructor skips that step, so all four values
 * stay 0 when the background is built.
 */
package ir.elviro.rozbarg.new_ui.widget.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ir.elviro.rozbarg.R;

public class CardView extends LinearLayout {
	int cardColor;
	float elevation;
	float cardCornerRadios;
	int shadowColor;

	public CardView(Context context) {
		super(context, null);
		initBackground();
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributeFromXml(context, attrs);
		initBackground();
	}

	public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setAttributeFromXml(context, attrs);
		initBackground();
	}

	private void initBackground() {
		// Elevation is truncated to whole pixels, and the shadow is always placed toward the
		// bottom.
		setBackground(ViewUtils.generateBackgroundWithShadow(this, cardColor, cardCornerRadios, shadowColor, (int) elevation,
				Gravity.BOTTOM));
	}

	/**
	 * Reads android:color, outlineSpotShadowColor, dialogCornerRadius and elevation from the
	 * CardView styleable, each defaulting to a resource value. Any exception falls back to the
	 * same defaults, and the TypedArray is recycled in every case.
	 */
	private void setAttributeFromXml(Context context, AttributeSet attrs) {
		TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CardView, 0, 0);
		try {
			cardColor = styledAttributes.getColor(
					R.styleable.CardView_android_color,
					context.getResources().getColor(R.color.white));
			shadowColor = styledAttributes.getColor(
					R.styleable.CardView_android_outlineSpotShadowColor,
					context.getResources().getColor(R.color.shadow_color));
			cardCornerRadios = styledAttributes.getDimension(R.styleable.CardView_android_dialogCornerRadius,
					context.getResources().getDimension(R.dimen.raduios));
			elevation = styledAttributes.getDimension(R.styleable.CardView_android_elevation,
					context.getResources().getDimension(R.dimen.elevation));
		} catch (Exception e) {
			cardColor = context.getResources().getColor(R.color.white);
			shadowColor = context.getResources().getColor(R.color.shadow_color);
			cardCornerRadios = context.getResources().getDimension(R.dimen.raduios);
			elevation = context.getResources().getDimension(R.dimen.elevation);
		} finally {
			styledAttributes.recycle();
		}
	}
}
