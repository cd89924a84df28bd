/*
 * Read-only description of one ad layout element. Alignment, padding, visibility, clickability,
 * orientation and text alignment are given as DynamicValue, alongside sizes, background, shadow,
 * border, shape, action, decor, media, animation and text styles. The list getters return raw
 * List, so their element types are not fixed here.
 */
package app.model;

import expr.DynamicValue;

import java.util.List;

public interface AdLayoutSpec {
    DynamicValue getAlignment();

    SizeSpec getWidth();

    SizeSpec getHeight();

    DynamicValue getPadding();

    DynamicValue getVisibility();

    DynamicValue getClickable();

    DynamicValue getOrientation();

    DynamicValue getTextAlignment();

    BackgroundStyle getBackgroundStyle();

    BorderSpec getShadow();

    BorderSpec getBorder();

    ShapeSpec getShape();

    ActionSpec getAction();

    String getText();

    DecorSpec getDecor();

    MediaSpec getMedia();

    MotionSpec getAnimation();

    List getTexts();

    TextStyleSpec getTitleStyle();

    TextStyleSpec getLabelStyle();

    List getTags();

    List getLinks();

    List getIcons();

    List getImages();

    List getFooters();

    List getToggles();
}
