package com.lanvino.common.uiframework.annotations;

import com.lanvino.common.controller.settings.ESetting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that {@link AnnotationParser#parseViews} sets to the view with {@link #id()} and,
 * when recolouring, colours from the {@link #back()} (background) and {@link #fore()} (text, image,
 * toolbar title) settings.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject {
    int id();

    ESetting back() default ESetting.None;

    ESetting fore() default ESetting.None;

    /** The pressed state shows a lighter colour. */
    boolean fade() default false;

    /** The parts coloured: {@code ColoringHelper.TAG_BACKGROUND} and/or {@code TAG_FOREGROUND} bits; 0 = every part set. */
    int tag() default 0;

    /** Coloured at all. */
    boolean col() default true;

    /** back and fore swapped. */
    boolean inv() default false;
}
