package com.batch.android.lifecycle;

/**
 * Transformers can implement this.
 */
public interface Transformer {

    /**
     * Apply a transformation to the given input.
     *
     * @param input transformation input.
     *
     * @return The transformed element
     */
    Transformable transform(Transformable input);

}
