/*
 * Toolbar view that inflates a default layout and fills two slots: a left part with an icon and a
 * title, and a right menu area to which buttons are appended. Both shorter constructors chain to
 * the three-argument one, which sets up both slots, so setTitle, setIconResource and
 * addRightMenuButton can be used right after construction. The build helpers create
 * PopMenuImageView instances from an icon resource and an optional tint resource. The MenuType
 * overload picks the built-in icon and tint for potto, for pedometer, or for any other type.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.pop.R;

/**
 * DefaultMenuItem을 만들어주려 할 때는 `buildDefaultMenuItemView`를 사용 할 수 있습니다.
 */
public class PopToolbar extends FrameLayout {
    /**
     * Child containers inflated into the toolbar's placeholders. rightMenuLayout receives every
     * button added through addRightMenuButton.
     */
    private ViewGroup leftLayout;
    private ViewGroup rightMenuLayout;

    private ImageView iconView;
    private TextView titleView;

    public PopToolbar(Context context) {
        this(context, null);
    }

    public PopToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every constructor inflates the layout and initialises the child fields.
        inflate(context, R.layout.bz_view_pop_toolbar_default, this);

        initLeftLayout(context);
        initRightLayout(context);
    }

    private void initLeftLayout(Context context) {
        ViewGroup viewGroup = this.findViewById(R.id.toolbarLeftLayout);

        // Inflated with no parent and then added as a child of the placeholder found above.
        leftLayout = (ViewGroup) inflate(context, R.layout.bz_view_pop_toolbar_default_left, null);
        viewGroup.addView(leftLayout);

        // Looked up on the placeholder after the add, so the icon and title views come from the
        // left layout that was just attached.
        iconView = viewGroup.findViewById(R.id.imageIcon);
        titleView = viewGroup.findViewById(R.id.textTitle);
    }

    private void initRightLayout(Context context) {
        ViewGroup viewGroup = findViewById(R.id.toolbarRightMenuLayout);

        rightMenuLayout = (ViewGroup) inflate(context, R.layout.benefit_pop_default_toolbar_menu, null);
        viewGroup.addView(rightMenuLayout);
    }

    /**
     * Appends buttons in call order. Nothing removes them, so each call makes the menu grow.
     */
    public void addRightMenuButton(PopMenuImageView menuButton) {
        rightMenuLayout.addView(menuButton);
    }

    public void setIconResource(int resource) {
        iconView.setImageResource(resource);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public PopMenuImageView buildPopMenuItemView(Context context, int itemImageResId) {
        // Passes RESOURCE_ID_NOT_SET as the tint to mean that no tint resource was given.
        return buildPopMenuItemView(context, itemImageResId, PopMenuImageView.RESOURCE_ID_NOT_SET);
    }

    public PopMenuImageView buildPopMenuItemView(Context context, int itemImageResId, int tintResId) {
        return new PopMenuImageView(context, itemImageResId, tintResId);
    }

    /**
     * BuzzAdPop에서 제공하는 기본적인 icon, tintColor을 이용하여 {@link PopMenuImageView} 를 생성합니다.
     */
    public PopMenuImageView buildDefaultMenuItemView(MenuType menuType, Context context) {
        PopMenuImageView defaultImageView;

        // Potto and Pedometer share the bzv_status_best tint. Inquiry, like any other type, falls
        // through to the bzv_ic_circle_question icon with the bzv_gray_light tint.
        if (menuType == MenuType.Potto) {
            defaultImageView = buildDefaultMenuItemView(context, R.drawable.benefit_pop_ic_potto_ball, R.color.bzv_status_best);
        } else if (menuType == MenuType.Pedometer) {
            defaultImageView = buildDefaultMenuItemView(context, R.drawable.benefit_pop_ic_pedometer_footprint, R.color.bzv_status_best);
        } else {
            defaultImageView = buildDefaultMenuItemView(context, R.drawable.bzv_ic_circle_question, R.color.bzv_gray_light);
        }

        return defaultImageView;
    }

    /**
     * icon 리소스 id를 이용하여 PopMenuImageView를 생성합니다.
     */
    public PopMenuImageView buildDefaultMenuItemView(Context context, int id) {
        return buildDefaultMenuItemView(context, id, PopMenuImageView.RESOURCE_ID_NOT_SET);
    }

    /**
     * icon 리소스 id와 이미지의 tintColor 리소스 id를 이용하여 PopMenuImageView를 생성합니다.
     */
    public PopMenuImageView buildDefaultMenuItemView(Context context, int id, int tintResId) {
        // Both id-based buildDefaultMenuItemView overloads end here and forward to
        // buildPopMenuItemView, so the default builders and the plain builders produce the same
        // kind of view.
        return buildPopMenuItemView(context, id, tintResId);
    }

    /**
     * Package-private, so only code in this package, such as DefaultPopToolbarHolder, can call the
     * MenuType builder.
     */
    enum MenuType {
        Inquiry,
        Potto,
        Pedometer,
    }
}
