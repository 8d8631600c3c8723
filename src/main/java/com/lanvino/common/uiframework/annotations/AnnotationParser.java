package com.lanvino.common.uiframework.annotations;

import android.view.View;
import android.view.ViewGroup;

import com.lanvino.common.uiframework.coloring.ColoringHelper;

import java.lang.reflect.Field;

/** Binds {@link Inject} fields to their views and colours them. */
public final class AnnotationParser {

    private AnnotationParser() {
    }

    /**
     * Sets every {@link Inject} field of target, declared in its class or any superclass (private
     * too), to the view of that id under root (null when missing). With recolor, each found view
     * whose {@link Inject#col()} is set is coloured from its settings.
     */
    public static void parseViews(Object target, ViewGroup root, boolean recolor) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Inject inject = field.getAnnotation(Inject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.id());
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot set " + field, e);
                }
                if (recolor && inject.col() && view != null) {
                    ColoringHelper.colorView(view, inject.inv() ? inject.fore() : inject.back(),
                            inject.inv() ? inject.back() : inject.fore(), inject.fade(), inject.tag());
                }
            }
        }
    }
}
