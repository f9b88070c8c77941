/*
 * Gives typed access to the views of the camera fragment layout and inflates that layout into a
 * binding. A concrete subclass supplies the views through the protected constructor, and callers
 * obtain one through inflate.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.renrerio.CameraKitView;
import com.renrofen.textme3.R;

public abstract class CameraBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final CameraKitView cameraView;
    @NonNull
    public final Group group;
    @NonNull
    public final ImageButton flipButton;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final FrameLayout previewFrame;
    @NonNull
    public final ImageButton captureButton;

    protected CameraBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar progressBar, CameraKitView cameraView, Group group, ImageButton flipButton, ConstraintLayout rootLayout, FrameLayout previewFrame, ImageButton captureButton) {
        // Only stores the view references; localFieldCount is passed through to ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.cameraView = cameraView;
        this.group = group;
        this.flipButton = flipButton;
        this.rootLayout = rootLayout;
        this.previewFrame = previewFrame;
        this.captureButton = captureButton;
    }

    @NonNull
    public static CameraBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the process-wide default binding component from DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with attach set to false leaves the root detached. The cast fails if
        // fragment_camera is not bound to a CameraBinding subclass.
        return (CameraBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_camera, null, false, bindingComponent);
    }
}
