package com.renrofen.sdk.wrapper;

import com.renrofen.sdk.model.AbstractUser;

/**
 * Wrapper class for a AbstractUser
 */
public class ModelWrapper {

    private AbstractUser model;

    /**
     * Instantiate the ModelWrapper
     *
     * @param model the wrapped user
     */
    public ModelWrapper(AbstractUser model) {
        // Stored as given without copying. Null is accepted, and getModel returns this same
        // reference.
        this.model = model;
    }

    /**
     * Retrieve the user
     *
     * @return the user of the wrapper
     */
    public AbstractUser getModel() {
        return model;
    }

}
