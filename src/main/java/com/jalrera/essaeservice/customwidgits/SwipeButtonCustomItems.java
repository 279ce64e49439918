/*
 * Holds a SwipeButton's settings, which the button reads directly through package access. The
 * setters return this so they can be chained, and a subclass supplies onSwipeConfirm.
 * setSwipeButtonCustomItems applies the press text and colour 1 at once. The other values are read
 * while the user swipes.
 */
package com.jalrera.essaeservice.customwidgits;

/**
 * Texts, colours and the confirm distance of a SwipeButton, and what a confirmed swipe does.
 */
public abstract class SwipeButtonCustomItems {
    String buttonPressText = "";
    int gradientColor1;
    int gradientColor2;
    /**
     * Compared with the swipe's x position in pixels; the colour 2 band is narrowed when the swipe
     * is shorter than this.
     */
    int gradientColor2Width;
    int gradientColor3;
    int postConfirmationColor;
    /**
     * A fraction of the bar's width. With 0.7 on a 400-pixel bar, a release at x of 280 or more
     * confirms.
     */
    double actionConfirmDistanceFraction = 0.7;
    String actionConfirmText = "";

    public abstract void onSwipeConfirm();

    public SwipeButtonCustomItems setButtonPressText(String buttonPressText) {
        this.buttonPressText = buttonPressText;
        return this;
    }

    public SwipeButtonCustomItems setGradientColor1(int gradientColor1) {
        this.gradientColor1 = gradientColor1;
        return this;
    }

    public SwipeButtonCustomItems setGradientColor2(int gradientColor2) {
        this.gradientColor2 = gradientColor2;
        return this;
    }

    public SwipeButtonCustomItems setGradientColor2Width(int gradientColor2Width) {
        this.gradientColor2Width = gradientColor2Width;
        return this;
    }

    public SwipeButtonCustomItems setGradientColor3(int gradientColor3) {
        this.gradientColor3 = gradientColor3;
        return this;
    }

    public SwipeButtonCustomItems setPostConfirmationColor(int postConfirmationColor) {
        this.postConfirmationColor = postConfirmationColor;
        return this;
    }

    public SwipeButtonCustomItems setActionConfirmDistanceFraction(double actionConfirmDistanceFraction) {
        this.actionConfirmDistanceFraction = actionConfirmDistanceFraction;
        return this;
    }

    public SwipeButtonCustomItems setActionConfirmText(String actionConfirmText) {
        this.actionConfirmText = actionConfirmText;
        return this;
    }
}
