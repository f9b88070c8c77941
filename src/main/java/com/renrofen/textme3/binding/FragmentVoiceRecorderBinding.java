/*
 * Binding for the voice recorder fragment layout, exposing its single DragDropSoundRecorder view
 * and declaring no variables. The inflate methods create the layout with no parent, leaving
 * attachment to the caller.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.renrofen.textme3.R;

public abstract class FragmentVoiceRecorderBinding extends ViewDataBinding {
    @NonNull
    public final  com.renrofen.textme3.widget.DragDropSoundRecorder voiceRecorder;

    protected FragmentVoiceRecorderBinding(Object bindingComponent, View root, int localFieldCount
        , com.renrofen.textme3.widget.DragDropSoundRecorder voiceRecorder
    ) {
        super(bindingComponent, root, localFieldCount);
        this.voiceRecorder = voiceRecorder;
    }
    @NonNull
    public static FragmentVoiceRecorderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentVoiceRecorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, no container layout parameters are applied
        // and the returned root is detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_voice_recorder, null, false, bindingComponent);
    }
}
